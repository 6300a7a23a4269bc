package com.cynelia.murottalalquran30juz;

/**
 * Fallback that fills the track fields from the AudioItem alone, with artist, album, genre and
 * comment left blank.
 */
final class Audioplayer_1578907772_9fa3141067_4d1c59204c$18
    implements Runnable
{

    final Audioplayer_1578907772_9fa3141067_4d1c59204c this$0;
    final AudioItem val$item;

    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        Audioplayer_1578907772_9fa3141067_4d1c59204c.access$5300(this$0);
        Audioplayer_1578907772_9fa3141067_4d1c59204c.access$5500(this$0);
        this$0.trackTitle = val$item.title;
        this$0.trackArtist = "";
        this$0.trackAlbum = "";
        this$0.trackGenre = "";
        this$0.trackComment = "";
        this$0.trackLocation = val$item.path;
        Audioplayer_1578907772_9fa3141067_4d1c59204c.access$5100(this$0);
        // Set only after every field is assigned, just before the dialog is shown.
        this$0.trackInfoLoaded = true;
        this$0.showDialog(2);
    }

    Audioplayer_1578907772_9fa3141067_4d1c59204c$18(Audioplayer_1578907772_9fa3141067_4d1c59204c activity, AudioItem item)
    {
        this$0 = activity;
        val$item = item;
    }
}
