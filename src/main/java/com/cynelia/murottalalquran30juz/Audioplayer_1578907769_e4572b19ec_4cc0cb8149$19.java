package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

/**
 * Closes dialog 3 and reports the failure instead of opening the info dialog.
 */
final class Audioplayer_1578907769_e4572b19ec_4cc0cb8149$19 implements Runnable {
    private /* synthetic */ Audioplayer_1578907769_e4572b19ec_4cc0cb8149 this$0;

    Audioplayer_1578907769_e4572b19ec_4cc0cb8149$19(Audioplayer_1578907769_e4572b19ec_4cc0cb8149 audioplayer_1578907769_e4572b19ec_4cc0cb8149) {
        this.this$0 = audioplayer_1578907769_e4572b19ec_4cc0cb8149;
    }

    public final void run() {
        this.this$0.removeDialog(3);
        // The value 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
