package com.cynelia.murottalalquran30juz;

/**
 * Fills the player's track-info fields for one item and then shows dialog 2.
 */
final class Audioplayer_1578907773_53962e9a09_03b58abfbf$17 implements TrackInfoListener {

    final Audioplayer_1578907773_53962e9a09_03b58abfbf outer;
    final AudioItem item;

    Audioplayer_1578907773_53962e9a09_03b58abfbf$17(Audioplayer_1578907773_53962e9a09_03b58abfbf audioplayer_1578907773_53962e9a09_03b58abfbf, AudioItem audioitem) {
        super();
        outer = audioplayer_1578907773_53962e9a09_03b58abfbf;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        // Dialog 3 is removed before dialog 2 is shown.
        outer.removeDialog(3);
        Audioplayer_1578907773_53962e9a09_03b58abfbf.access$5300(outer);
        outer.infoTitle = item.title;
        // When trackinfo is null, artist, album and genre are blanked, so values from a previously
        // shown track do not remain.
        if (trackinfo != null) {
            outer.infoArtist = trackinfo.artist;
            outer.infoAlbum = trackinfo.album;
            outer.infoGenre = trackinfo.genre;
        } else {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
        }
        outer.infoComment = "";
        outer.infoLocation = item.path;
        Audioplayer_1578907773_53962e9a09_03b58abfbf.access$5100(outer);
        // The flag is set before showDialog(2) is called.
        outer.showingTrackInfo = true;
        Audioplayer_1578907773_53962e9a09_03b58abfbf.access$5500(outer);
        outer.showDialog(2);
    }
}
