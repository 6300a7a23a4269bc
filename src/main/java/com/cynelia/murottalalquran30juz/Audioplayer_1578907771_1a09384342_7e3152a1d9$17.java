package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907771_1a09384342_7e3152a1d9$17 implements 
        TrackInfoListener {

    final Audioplayer_1578907771_1a09384342_7e3152a1d9 outer;
    final AudioItem audioItem;

    Audioplayer_1578907771_1a09384342_7e3152a1d9$17(
            Audioplayer_1578907771_1a09384342_7e3152a1d9 outer,
            AudioItem audioItem) {
        this.outer = outer;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        // Dialog 3 is removed before the fields are filled and dialog 2 is shown last.
        outer.removeDialog(3);
        Audioplayer_1578907771_1a09384342_7e3152a1d9.access$5300(outer);
        outer.trackUrl = audioItem.path;

        // A null trackInfo leaves empty strings rather than nulls, so the track text fields are
        // never null after this.
        if (trackInfo != null) {
            outer.trackTitle = trackInfo.title;
			outer.trackArtist = trackInfo.artist;
			outer.trackAlbum = trackInfo.album;
        } else {
            outer.trackTitle = "";
            outer.trackArtist = "";
            outer.trackAlbum = "";
        }
        outer.trackComment = "";
        outer.trackImage = audioItem.imageUrl;

		Audioplayer_1578907771_1a09384342_7e3152a1d9.access$5100(outer);

        // trackInfoLoaded is set only after every track field is assigned.
        outer.trackInfoLoaded = true;
        Audioplayer_1578907771_1a09384342_7e3152a1d9.access$5500(outer);
        outer.showDialog(2);
    }
}
