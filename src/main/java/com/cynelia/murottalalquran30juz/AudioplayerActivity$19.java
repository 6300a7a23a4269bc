package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class AudioplayerActivity$19
    implements Runnable
{

    final AudioplayerActivity audioPlayer;

    AudioplayerActivity$19(AudioplayerActivity activity)
    {
        audioPlayer = activity;
    }

    @Override
    public final void run()
    {
        audioPlayer.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(audioPlayer, R.string.unable_to_get_track_info, 1).show();
    }
}
