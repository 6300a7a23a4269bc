package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a toast. No track fields change, so trackInfoReady keeps its previous
 * value.
 */
final class Audioplayer_1578907770_3e2200937b_a7b109e43e$19 implements Runnable {
	final Audioplayer_1578907770_3e2200937b_a7b109e43e this$0;

	Audioplayer_1578907770_3e2200937b_a7b109e43e$19(
			 Audioplayer_1578907770_3e2200937b_a7b109e43e this$0)
	{
		this.this$0 = this$0;
	}

	@Override
	public final void run() {
		this$0.removeDialog(3);
		Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

}
