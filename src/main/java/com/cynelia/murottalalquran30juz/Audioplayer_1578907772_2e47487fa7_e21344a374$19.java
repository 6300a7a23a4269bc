package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class Audioplayer_1578907772_2e47487fa7_e21344a374$19 implements Runnable {
	final Audioplayer_1578907772_2e47487fa7_e21344a374 this$0;

	Audioplayer_1578907772_2e47487fa7_e21344a374$19(Audioplayer_1578907772_2e47487fa7_e21344a374 activity) {
		super();
		this$0 = activity;
	}

	@Override
	public final void run() {
		this$0.removeDialog(3);
		// A duration of 1 equals Toast.LENGTH_LONG. The dialog is removed before the message is
		// shown.
		Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
	}
}
