/*
 * Runnable that closes the activity's dialog 3 and shows a long toast with the
 * unable-to-get-track-info text; it holds only the activity it acts on.
 */
package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class AudioPlayerErrorRunnable implements Runnable {
    final Audioplayer_1578907773_8355d365c5_13104e8e7a activity;

    AudioPlayerErrorRunnable(Audioplayer_1578907773_8355d365c5_13104e8e7a activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        // Dialog 3 is removed before the toast shows.
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
