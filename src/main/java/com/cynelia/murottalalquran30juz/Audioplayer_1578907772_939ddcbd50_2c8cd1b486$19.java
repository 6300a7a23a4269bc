package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

/**
 * Removes dialog 3 and reports that track info could not be read.
 */
final class Audioplayer_1578907772_939ddcbd50_2c8cd1b486$19
        implements Runnable {

    Audioplayer_1578907772_939ddcbd50_2c8cd1b486$19(
            Audioplayer_1578907772_939ddcbd50_2c8cd1b486 outer)
    {
        super();
        $outer = outer;
    }

    @Override
    public final void run() {
        $outer.removeDialog(3);
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText($outer, R.string.unable_to_get_track_info, 1).show();
    }

    private final Audioplayer_1578907772_939ddcbd50_2c8cd1b486 $outer;
}
