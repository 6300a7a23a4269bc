package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class Audioplayer_1578907769_da2126c579_4ab94ca199$19 implements Runnable {
    final Audioplayer_1578907769_da2126c579_4ab94ca199 p;

    Audioplayer_1578907769_da2126c579_4ab94ca199$19(final Audioplayer_1578907769_da2126c579_4ab94ca199 p) {
        this.p = p;
    }

    @Override
    public final void run() {
        p.removeDialog(3);
        // Only closes dialog 3 and shows a message; no download field is changed.
        Toast.makeText(p, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
