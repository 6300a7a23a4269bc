package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class Audioplayer_1578907769_6a07bded43_e9e95303db$19 implements Runnable {
    final Audioplayer_1578907769_6a07bded43_e9e95303db audioPlayer;

    Audioplayer_1578907769_6a07bded43_e9e95303db$19(Audioplayer_1578907769_6a07bded43_e9e95303db audioplayer) {
        audioPlayer = audioplayer;
    }

    @Override
    public final void run() {
        // Removes dialog 3 and shows a long toast. No track info fields are changed.
        audioPlayer.removeDialog(3);
        Toast toast = Toast.makeText(audioPlayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
        toast.show();
    }
}
