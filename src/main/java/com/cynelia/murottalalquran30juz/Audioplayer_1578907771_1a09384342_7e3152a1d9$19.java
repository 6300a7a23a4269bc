package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class Audioplayer_1578907771_1a09384342_7e3152a1d9$19 implements Runnable {

    final Audioplayer_1578907771_1a09384342_7e3152a1d9 outer;

    Audioplayer_1578907771_1a09384342_7e3152a1d9$19(
            Audioplayer_1578907771_1a09384342_7e3152a1d9 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // Only the dialog and a toast change here; the track fields and trackInfoLoaded are left
        // untouched.
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, 
                Toast.LENGTH_LONG).show();
    }
}
