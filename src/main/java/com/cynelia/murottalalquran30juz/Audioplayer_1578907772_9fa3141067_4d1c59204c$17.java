package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907772_9fa3141067_4d1c59204c$17
    implements TrackInfoListener
{

    final Audioplayer_1578907772_9fa3141067_4d1c59204c this$0;
    final AudioItem val$item;

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        this$0.removeDialog(3);
        Audioplayer_1578907772_9fa3141067_4d1c59204c.access$5300(this$0);
        // Fields are filled before trackInfoLoaded and showDialog(2), so the dialog reads this
        // track's values.
        this$0.trackTitle = val$item.title;
        if (trackInfo != null)
        {
            this$0.trackArtist = trackInfo.artist;
            this$0.trackAlbum = trackInfo.album;
            this$0.trackGenre = trackInfo.genre;
        } else
        {
            // With no track info, these are blanked rather than keeping values from a previous
            // track.
            this$0.trackArtist = "";
            this$0.trackAlbum = "";
            this$0.trackGenre = "";
        }
        // The comment is always cleared, even when track info is present.
        this$0.trackComment = "";
        this$0.trackLocation = val$item.path;
        Audioplayer_1578907772_9fa3141067_4d1c59204c.access$5100(this$0);
        this$0.trackInfoLoaded = true;
        Audioplayer_1578907772_9fa3141067_4d1c59204c.access$5500(this$0);
        this$0.showDialog(2);
    }

    Audioplayer_1578907772_9fa3141067_4d1c59204c$17(Audioplayer_1578907772_9fa3141067_4d1c59204c activity, AudioItem item)
    {
        this$0 = activity;
        val$item = item;
    }
}
