package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class Audioplayer$19
    implements Runnable
{

    final Audioplayer activity;

    Audioplayer$19(Audioplayer activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        // Removes dialog 3 and reports that track info could not be fetched, without opening
        // dialog 2.
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
