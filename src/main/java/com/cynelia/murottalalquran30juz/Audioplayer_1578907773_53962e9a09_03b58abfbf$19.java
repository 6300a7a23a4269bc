package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

/**
 * Closes dialog 3 and tells the user the track info could not be fetched.
 */
final class Audioplayer_1578907773_53962e9a09_03b58abfbf$19 implements Runnable {

    final Audioplayer_1578907773_53962e9a09_03b58abfbf outer;

    Audioplayer_1578907773_53962e9a09_03b58abfbf$19(Audioplayer_1578907773_53962e9a09_03b58abfbf audioplayer_1578907773_53962e9a09_03b58abfbf) {
        super();
        outer = audioplayer_1578907773_53962e9a09_03b58abfbf;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
    }
}
