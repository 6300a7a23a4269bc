/*
 * Completes the track-info display for one AudioItem without any lookup data, taking title and
 * description from the item and blanking artist, album, genre and comment before showing dialog 2.
 * Unlike TrackInfoCallback, it calls finishTrackInfoLookup before filling the fields rather than
 * after.
 */
package com.cynelia.murottalalquran30juz;

final class TrackInfoReadyRunnable implements Runnable {
    final AudioItem item;
    final Audioplayer_1578907769_6a07bded43_e9e95303db audioPlayer;

    TrackInfoReadyRunnable(Audioplayer_1578907769_6a07bded43_e9e95303db audioplayer, AudioItem audioitem) {
        audioPlayer = audioplayer;
        item = audioitem;
    }

    @Override
    public final void run() {
        audioPlayer.removeDialog(3);
        audioPlayer.prepareTrackInfo();
        audioPlayer.finishTrackInfoLookup();
        audioPlayer.trackInfoTitle = item.title;
        audioPlayer.trackInfoArtist = "";
        audioPlayer.trackInfoAlbum = "";
        audioPlayer.trackInfoGenre = "";
        audioPlayer.trackInfoComment = "";
        audioPlayer.trackInfoDescription = item.description;
        audioPlayer.applyTrackInfo();
        audioPlayer.trackInfoLoaded = true;
        audioPlayer.showDialog(2);
    }
}
