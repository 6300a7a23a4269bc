package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast when track info cannot be read.
 */
final class Audioplayer_1578907770_e045223780_5fd5f87e97$19
  implements Runnable
{
  final Audioplayer_1578907770_e045223780_5fd5f87e97 activity;

  Audioplayer_1578907770_e045223780_5fd5f87e97$19(Audioplayer_1578907770_e045223780_5fd5f87e97 activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.removeDialog(3);
    // 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
  }
}
