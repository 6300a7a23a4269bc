package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class Audioplayer_1578907769_766df48114_37ee202b08$19 implements Runnable {

	final Audioplayer_1578907769_766df48114_37ee202b08 outer;
	Audioplayer_1578907769_766df48114_37ee202b08$19(Audioplayer_1578907769_766df48114_37ee202b08 activity) {
		outer = activity;
	}

	@Override
	public final void run() {
		// Failure path: closes the same dialog and shows a toast. Duration 1 is Toast.LENGTH_LONG.
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
	}

}
