package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907769_4c9134e6a2_293e8dd95f$17 implements TrackInfoListener {

    /**
     * A null trackinfo clears artist, album and comment to empty strings, so no values from the
     * previous track remain.
     */
    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        // The dialog 3 instance is removed before dialog 2 is shown.
        player.removeDialog(3);
        Audioplayer_1578907769_4c9134e6a2_293e8dd95f.clearTrackInfo(player);
        player.infoTitle = item.title;
        if (trackinfo != null) {
            player.infoArtist = trackinfo.artist;
            player.infoAlbum = trackinfo.album;
            player.infoComment = trackinfo.comment;
        } else {
            player.infoArtist = "";
            player.infoAlbum = "";
            player.infoComment = "";
        }
        player.infoNotes = "";
        player.infoLocation = item.path;
        Audioplayer_1578907769_4c9134e6a2_293e8dd95f.refreshTrackDisplay(player);
        // Set before updateDisplay, so the display sees that track info is available.
        player.trackInfoAvailable = true;
        Audioplayer_1578907769_4c9134e6a2_293e8dd95f.updateDisplay(player);
        player.showDialog(2);
    }

    Audioplayer_1578907769_4c9134e6a2_293e8dd95f$17(Audioplayer_1578907769_4c9134e6a2_293e8dd95f audioplayer_1578907769_4c9134e6a2_293e8dd95f, AudioItem audioitem) {
        player = audioplayer_1578907769_4c9134e6a2_293e8dd95f;
        item = audioitem;
    }

    final Audioplayer_1578907769_4c9134e6a2_293e8dd95f player;
    final AudioItem item;

}
