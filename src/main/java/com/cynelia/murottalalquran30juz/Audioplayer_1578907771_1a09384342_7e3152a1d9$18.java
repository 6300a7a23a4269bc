package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907771_1a09384342_7e3152a1d9$18 implements Runnable {

    final Audioplayer_1578907771_1a09384342_7e3152a1d9 outer;
    final AudioItem audioItem;

    Audioplayer_1578907771_1a09384342_7e3152a1d9$18(
            Audioplayer_1578907771_1a09384342_7e3152a1d9 outer,
            AudioItem audioItem) {
        this.outer = outer;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        // Same steps as onTrackInfo with no track info, except that access$5500 runs here before
        // the fields are filled and before trackInfoLoaded is set.
        outer.removeDialog(3);
        Audioplayer_1578907771_1a09384342_7e3152a1d9.access$5300(outer);
        Audioplayer_1578907771_1a09384342_7e3152a1d9.access$5500(outer);
        outer.trackUrl = audioItem.path;
        outer.trackTitle = "";
        outer.trackArtist = "";
        outer.trackAlbum = "";
        outer.trackComment = "";
        outer.trackImage = audioItem.imageUrl;

		Audioplayer_1578907771_1a09384342_7e3152a1d9.access$5100(outer);

        outer.trackInfoLoaded = true;
        outer.showDialog(2);
    }
}
