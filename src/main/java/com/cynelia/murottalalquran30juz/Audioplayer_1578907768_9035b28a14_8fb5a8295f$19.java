package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

/**
 * Removes dialog 3 and shows a long toast. It does not call stopTrackInfoLoading or touch the info
 * fields.
 */
final class Audioplayer_1578907768_9035b28a14_8fb5a8295f$19 implements Runnable {
    final /* synthetic */ Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0;

    Audioplayer_1578907768_9035b28a14_8fb5a8295f$19(final Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
