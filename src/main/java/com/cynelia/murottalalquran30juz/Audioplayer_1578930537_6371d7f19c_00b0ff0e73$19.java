package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

/**
 * Shown when track info cannot be had.
 */
final class Audioplayer_1578930537_6371d7f19c_00b0ff0e73$19 implements java.lang.Runnable {
    final com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73 this$;
    
    Audioplayer_1578930537_6371d7f19c_00b0ff0e73$19(final com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73 $receiver) {
        this.this$ = $receiver;
    }
    
    @Override
    public final void run() {
        this.this$.removeDialog(3);
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.this$, R.string.unable_to_get_track_info, 1).show();
    }
}
