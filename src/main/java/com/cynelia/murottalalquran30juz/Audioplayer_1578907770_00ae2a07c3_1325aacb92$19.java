package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a toast instead of the info dialog.
 */
final class Audioplayer_1578907770_00ae2a07c3_1325aacb92$19 implements Runnable {

    
    Audioplayer_1578907770_00ae2a07c3_1325aacb92$19(Audioplayer_1578907770_00ae2a07c3_1325aacb92 activity) {
        outer = activity;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    
    final Audioplayer_1578907770_00ae2a07c3_1325aacb92 outer;
}
