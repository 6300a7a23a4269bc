package com.cynelia.murottalalquran30juz;

/** Shows the info of an item without any track info.
 */
final class AudioPlayerShowInfoRunnable implements Runnable {

	final Audioplayer_1578907771_77ab443d0b_563d278bee audioPlayer;
	final AudioItem item;

	AudioPlayerShowInfoRunnable(final Audioplayer_1578907771_77ab443d0b_563d278bee audioPlayer, final AudioItem item) {
		this.audioPlayer = audioPlayer;
		this.item = item;
	}

	@Override
	public final void run() {
		// Switch off the busy dialog/progress bar
		audioPlayer.removeDialog(3);
		audioPlayer.prepareTrackInfo();
		// Show the track info
		audioPlayer.finishTrackInfoLookup();
		audioPlayer.infoTitle = item.title;
		// All track fields are cleared so values left over from an earlier item are not shown with
		// this one.
		audioPlayer.infoArtist = "";
		audioPlayer.infoAlbum = "";
		audioPlayer.infoComment = "";
		audioPlayer.infoNotes = "";
		audioPlayer.infoPath = item.path;
		audioPlayer.applyTrackInfo();
		// Set only after every field is assigned, just before the dialog opens.
		audioPlayer.infoReady = true;
		audioPlayer.showDialog(2);
	}

}
