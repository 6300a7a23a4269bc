package com.cynelia.murottalalquran30juz;

/**
 * This callback fills the track fields from the received details, then shows dialog 2.
 */
final class Audioplayer_1578907773_f3492c1069_c1729f82b1$17 implements TrackInfoListener {
	final AudioItem item;
	final Audioplayer_1578907773_f3492c1069_c1729f82b1 owner;

    Audioplayer_1578907773_f3492c1069_c1729f82b1$17(Audioplayer_1578907773_f3492c1069_c1729f82b1 activity, AudioItem audioItem) {
        owner = activity;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo details)
    {
        // Dialog 3 is removed before the fields are filled.
        owner.removeDialog(3);
        Audioplayer_1578907773_f3492c1069_c1729f82b1.access$5300(owner);
        owner.trackTitle = item.title;
        // With null details, artist, album and genre become empty strings, so no values from an
        // earlier track remain.
        if (details != null)
        {
            owner.trackArtist = details.artist;
            owner.trackAlbum = details.album;
            owner.trackGenre = details.genre;
        } else
        {
            owner.trackArtist = "";
            owner.trackAlbum = "";
            owner.trackGenre = "";
        }
        owner.trackComment = "";
        owner.trackLocation = item.path;
        Audioplayer_1578907773_f3492c1069_c1729f82b1.access$5100(owner);
        // The flag is set before showDialog(2), so the dialog is built with it already true.
        owner.showingTrackDetails = true;
        Audioplayer_1578907773_f3492c1069_c1729f82b1.access$5500(owner);
        owner.showDialog(2);
    }
}
