package com.cynelia.murottalalquran30juz;

/**
 * Shows the same info dialog as AudioItemTrackInfoListener, but only title and location come from
 * the item.
 */
final class Audioplayer_1578907773_53962e9a09_03b58abfbf$18 implements Runnable {

    final Audioplayer_1578907773_53962e9a09_03b58abfbf outer;
    final AudioItem item;

    Audioplayer_1578907773_53962e9a09_03b58abfbf$18(Audioplayer_1578907773_53962e9a09_03b58abfbf audioplayer_1578907773_53962e9a09_03b58abfbf, AudioItem audioitem) {
        super();
        outer = audioplayer_1578907773_53962e9a09_03b58abfbf;
        item = audioitem;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_1578907773_53962e9a09_03b58abfbf.access$5300(outer);
        Audioplayer_1578907773_53962e9a09_03b58abfbf.access$5500(outer);
        outer.infoTitle = item.title;
        // Blanked so metadata from a previously shown track does not carry over.
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.infoLocation = item.path;
        Audioplayer_1578907773_53962e9a09_03b58abfbf.access$5100(outer);
        outer.showingTrackInfo = true;
        outer.showDialog(2);
    }
}
