package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class Audioplayer_1578907771_b44e37b8b5_558a367139$19 implements Runnable {
    final Audioplayer_1578907771_b44e37b8b5_558a367139 outer;

    Audioplayer_1578907771_b44e37b8b5_558a367139$19(Audioplayer_1578907771_b44e37b8b5_558a367139 arg1) {
        super();
        this.outer = arg1;
    }

    @Override
	public void run() {
        // Failure path: dialog 3 is closed and only a toast is shown, with no track details.
        this.outer.removeDialog(3);
        Toast.makeText(this.outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
