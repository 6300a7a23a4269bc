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
		Audioplayer_1578907771_77ab443d0b_563d278bee.access$5300(audioPlayer);
		// Show the track info
		Audioplayer_1578907771_77ab443d0b_563d278bee.access$5500(audioPlayer);
		audioPlayer.infoTitle = item.title;
		// All track fields are cleared so values left over from an earlier item are not shown with
		// this one.
		audioPlayer.infoArtist = "";
		audioPlayer.infoAlbum = "";
		audioPlayer.infoComment = "";
		audioPlayer.infoNotes = "";
		audioPlayer.infoPath = item.path;
		Audioplayer_1578907771_77ab443d0b_563d278bee.access$5100(audioPlayer);
		// Set only after every field is assigned, just before the dialog opens.
		audioPlayer.infoReady = true;
		audioPlayer.showDialog(2);
	}

}
