package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

/** Runs if the attempt to get track info failed.
 */
final class AudioPlayerTrackErrorRunnable implements Runnable {

	private final Audioplayer_1578907771_77ab443d0b_563d278bee audioPlayer;

	AudioPlayerTrackErrorRunnable(final Audioplayer_1578907771_77ab443d0b_563d278bee audioPlayer) {
		this.audioPlayer = audioPlayer;
	}

	@Override
	public final void run() {
		// Switch off the busy dialog/progress bar
		audioPlayer.removeDialog(3);
		// Tell the user that no track info could be got
		Toast.makeText(audioPlayer,
				R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}

}
