/*
 * Fills the player's track-info fields for one AudioItem when a lookup reports back, after
 * removing dialog 3 and before showing dialog 2. Title and description always come from the item,
 * and the comment is always cleared.
 */
package com.cynelia.murottalalquran30juz;

final class TrackInfoCallback implements TrackInfoListener {
    final Audioplayer_1578907769_6a07bded43_e9e95303db audioPlayer;
    final AudioItem item;

    TrackInfoCallback(Audioplayer_1578907769_6a07bded43_e9e95303db audioplayer, AudioItem audioitem) {
        audioPlayer = audioplayer;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        audioPlayer.removeDialog(3);
        audioPlayer.prepareTrackInfo();
        audioPlayer.trackInfoTitle = item.title;
        // A null result still completes the lookup with blank artist, album and genre, so the
        // dialog is shown either way.
        if (trackinfo != null) {
            audioPlayer.trackInfoArtist = trackinfo.artist;
            audioPlayer.trackInfoAlbum = trackinfo.album;
            audioPlayer.trackInfoGenre = trackinfo.genre;
        } else {
            audioPlayer.trackInfoArtist = "";
            audioPlayer.trackInfoAlbum = "";
            audioPlayer.trackInfoGenre = "";
        }
        audioPlayer.trackInfoComment = "";
        audioPlayer.trackInfoDescription = item.description;
        // Runs once every field is set, before the info is marked loaded and the lookup is
        // finished.
        audioPlayer.applyTrackInfo();
        audioPlayer.trackInfoLoaded = true;
        audioPlayer.finishTrackInfoLookup();
        audioPlayer.showDialog(2);
    }
}
