package com.cynelia.murottalalquran30juz;

/**
 * Fills the info fields from the fetched track info. A null result leaves the tag fields blank and
 * keeps the item's title and path.
 */
final class Audioplayer$17 implements TrackInfoListener {
    final Audioplayer activity;

    final AudioItem item;

    Audioplayer$17(Audioplayer activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        Audioplayer.access$5300(activity);
        activity.infoItemTitle = item.title;
        if (trackinfo != null)
        {
            activity.infoTitle = trackinfo.title;
            activity.infoArtist = trackinfo.artist;
            activity.infoAlbum = trackinfo.album;
        } else
        {
            activity.infoTitle = "";
            activity.infoArtist = "";
            activity.infoAlbum = "";
        }
        // Cleared whether or not track info was found.
        activity.infoExtra = "";
        activity.infoPath = item.path;
        Audioplayer.access$5100(activity);
        activity.infoDialogPending = true;
        Audioplayer.access$5500(activity);
        activity.showDialog(2);
    }
}
