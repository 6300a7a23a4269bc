package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class Audioplayer_1578907773_f3492c1069_c1729f82b1$19 implements Runnable {
	final Audioplayer_1578907773_f3492c1069_c1729f82b1 owner;

    Audioplayer_1578907773_f3492c1069_c1729f82b1$19(Audioplayer_1578907773_f3492c1069_c1729f82b1 activity) {
        owner = activity;
    }

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG; the message is shown after dialog 3 has been removed.
        Toast.makeText(owner, R.string.unable_to_get_track_info, 1).show();
    }
}
