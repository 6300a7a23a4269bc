/*
 * Runnable that closes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
	
	AudioplayerActivity activity;
	
	TrackInfoErrorRunnable(AudioplayerActivity activity) {
		this.activity 				= activity;
	}

	@Override
	public void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();		
	}

}
