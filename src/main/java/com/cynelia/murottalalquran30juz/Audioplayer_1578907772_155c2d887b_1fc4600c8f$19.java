package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class Audioplayer_1578907772_155c2d887b_1fc4600c8f$19
  implements Runnable
{
  final Audioplayer_1578907772_155c2d887b_1fc4600c8f player;

  Audioplayer_1578907772_155c2d887b_1fc4600c8f$19(Audioplayer_1578907772_155c2d887b_1fc4600c8f paramAudioplayer_1578907772_155c2d887b_1fc4600c8f)
  {
    player = paramAudioplayer_1578907772_155c2d887b_1fc4600c8f;
  }

  /**
   * Removes dialog 3 and shows a long toast; duration 1 is Toast.LENGTH_LONG.
   */
  @Override
  public final void run()
  {
    player.removeDialog(3);
    Toast.makeText(player, R.string.unable_to_get_track_info, 1).show();
  }
}
