package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a toast. The current track fields are left as they were.
 */
final class Audioplayer_1578907771_d654fb45b6_f93aded116$19 implements Runnable {

	final Audioplayer_1578907771_d654fb45b6_f93aded116 outer;

	Audioplayer_1578907771_d654fb45b6_f93aded116$19(Audioplayer_1578907771_d654fb45b6_f93aded116 activity) {
		this.outer = activity;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
