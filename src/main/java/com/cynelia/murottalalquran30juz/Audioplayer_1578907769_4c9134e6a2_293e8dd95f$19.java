package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class Audioplayer_1578907769_4c9134e6a2_293e8dd95f$19 implements Runnable {

    @Override
    public final void run() {
        player.removeDialog(3);
        // A duration of 1 equals Toast.LENGTH_LONG. The dialog is removed first.
        Toast.makeText(player, R.string.unable_to_get_track_info, 1).show();
    }

    Audioplayer_1578907769_4c9134e6a2_293e8dd95f$19(Audioplayer_1578907769_4c9134e6a2_293e8dd95f audioplayer_1578907769_4c9134e6a2_293e8dd95f) {
        player = audioplayer_1578907769_4c9134e6a2_293e8dd95f;
    }

    final Audioplayer_1578907769_4c9134e6a2_293e8dd95f player;
}
