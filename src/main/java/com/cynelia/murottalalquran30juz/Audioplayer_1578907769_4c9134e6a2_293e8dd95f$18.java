package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907769_4c9134e6a2_293e8dd95f$18 implements Runnable {
    /**
     * Fallback that shows only title and location. Here updateDisplay runs before the fields and
     * trackInfoAvailable are set.
     */
    @Override
    public final void run() {
        player.removeDialog(3);
        Audioplayer_1578907769_4c9134e6a2_293e8dd95f.clearTrackInfo(player);
        Audioplayer_1578907769_4c9134e6a2_293e8dd95f.updateDisplay(player);
        player.infoTitle = item.title;
        player.infoArtist = "";
        player.infoAlbum = "";
        player.infoComment = "";
        player.infoNotes = "";
        player.infoLocation = item.path;
        Audioplayer_1578907769_4c9134e6a2_293e8dd95f.refreshTrackDisplay(player);
        player.trackInfoAvailable = true;
        player.showDialog(2);
    }

    Audioplayer_1578907769_4c9134e6a2_293e8dd95f$18(Audioplayer_1578907769_4c9134e6a2_293e8dd95f audioplayer_1578907769_4c9134e6a2_293e8dd95f, AudioItem audioitem) {
        player = audioplayer_1578907769_4c9134e6a2_293e8dd95f;
        item = audioitem;
    }

    final Audioplayer_1578907769_4c9134e6a2_293e8dd95f player;
    final AudioItem item;

}
