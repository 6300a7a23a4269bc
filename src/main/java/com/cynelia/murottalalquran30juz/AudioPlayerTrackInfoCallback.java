package com.cynelia.murottalalquran30juz;

/** Shows the info of an item together with the track info received for it.
 */
final class AudioPlayerTrackInfoCallback implements TrackInfoListener {

	final Audioplayer_1578907771_77ab443d0b_563d278bee audioPlayer;
	final AudioItem item;

	AudioPlayerTrackInfoCallback(final Audioplayer_1578907771_77ab443d0b_563d278bee audioPlayer, final AudioItem item) {
		this.audioPlayer = audioPlayer;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {
		// Switch off the busy dialog/progress bar
		audioPlayer.removeDialog(3);
		audioPlayer.prepareTrackInfo();
		// Show the track info
		audioPlayer.infoTitle = item.title;
		// With no track info, the artist, album and comment become empty, so only the title and
		// path show.
		if (trackInfo != null) {
			audioPlayer.infoArtist = trackInfo.artist;
			audioPlayer.infoAlbum = trackInfo.album;
			audioPlayer.infoComment = trackInfo.comment;
		} else {
			audioPlayer.infoArtist = "";
			audioPlayer.infoAlbum = "";
			audioPlayer.infoComment = "";
		}
		audioPlayer.infoNotes = "";
		audioPlayer.infoPath = item.path;
		audioPlayer.applyTrackInfo();
		// Set after all info fields are filled, so the dialog shown next reads complete values.
		audioPlayer.infoReady = true;
		audioPlayer.finishTrackInfoLookup();
		audioPlayer.showDialog(2);
	}

}
