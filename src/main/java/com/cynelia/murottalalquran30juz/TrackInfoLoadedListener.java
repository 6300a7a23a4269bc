/*
 * Receives track info for one audio item and fills the player's info fields, taking title and
 * description from the item and artist, album and year from the track info, then removes dialog 3
 * and shows dialog 2.
 */
package com.cynelia.murottalalquran30juz;

final class TrackInfoLoadedListener implements com.cynelia.murottalalquran30juz.TrackInfoListener {
    final Audioplayer_1578907770_77936de9e1_0d489af13d outer;
    final AudioItem item;
    TrackInfoLoadedListener(Audioplayer_1578907770_77936de9e1_0d489af13d plyr, AudioItem i)
    {
        super();
        this.outer = plyr;
        this.item = i;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        outer.removeDialog(3);
        outer.scheduleDlgDismiss();
        outer.infoTitle = item.title;
        // A null trackInfo gives empty strings, so artist, album and year from a previously shown
        // item are not left in place.
        if (trackInfo != null) {
            outer.infoArtist = trackInfo.artist;
            outer.infoAlbum = trackInfo.album;
            outer.infoYear = trackInfo.year;
        }
        else {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoYear = "";
        }

        outer.infoComment = "";
        outer.infoDescription = item.description;
        outer.showCopyrightInfo();

        outer.infoAvailable = true;
        // updateUI runs here after the fields are filled, unlike ShowTrackInfoRunnable, which
        // calls it before writing them.
        outer.updateUI();
        outer.showDialog(2);
    }
}
