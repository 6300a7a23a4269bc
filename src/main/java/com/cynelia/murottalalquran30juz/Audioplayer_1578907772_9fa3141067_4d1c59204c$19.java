package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class Audioplayer_1578907772_9fa3141067_4d1c59204c$19
    implements Runnable
{

    final Audioplayer_1578907772_9fa3141067_4d1c59204c this$0;

    @Override
    public final void run()
    {
        // Removes dialog 3 before showing the message so it is not left open.
        this$0.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this$0, com.cynelia.murottalalquran30juz.R.string.unable_to_get_track_info, 1).show();
    }

    Audioplayer_1578907772_9fa3141067_4d1c59204c$19(Audioplayer_1578907772_9fa3141067_4d1c59204c activity)
    {
        this$0 = activity;
    }
}
