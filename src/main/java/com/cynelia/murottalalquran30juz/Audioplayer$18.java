package com.cynelia.murottalalquran30juz;

/**
 * Opens the same dialog as the track info listener, with every tag field blank. Only the item's
 * title and path are filled in.
 */
final class Audioplayer$18
    implements Runnable
{

    final Audioplayer activity;

    final AudioItem item;

    Audioplayer$18(Audioplayer activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Audioplayer.access$5300(activity);
        Audioplayer.access$5500(activity);
        activity.infoItemTitle = item.title;
        activity.infoTitle = "";
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoExtra = "";
        activity.infoPath = item.path;
        Audioplayer.access$5100(activity);
        activity.infoDialogPending = true;
        activity.showDialog(2);
    }
}
