package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

/**
 * Dismisses dialog 3 and shows a long toast. Track fields and trackReady are left unchanged.
 */
final class Audioplayer_1578907768_4611805772_b476e84e33$19 implements Runnable {

		private final Audioplayer_1578907768_4611805772_b476e84e33 activity;

		Audioplayer_1578907768_4611805772_b476e84e33$19(
				Audioplayer_1578907768_4611805772_b476e84e33 murottal) {
			this.activity = murottal;
		}

		@Override
		public final void run() {
			activity.removeDialog(3);
			Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
		}
	}
