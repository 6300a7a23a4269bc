/*
 * Runnable that closes dialog 3 and shows a long toast with the unable_to_get_track_info string,
 * using the player as the Context.
 */
package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class PlayerToastRunnable
  implements Runnable
{
  final Audioplayer_1578907772_0962e2ac29_78568e9f0b player;

  PlayerToastRunnable(Audioplayer_1578907772_0962e2ac29_78568e9f0b paramPlayer)
  {
    this.player = paramPlayer;
  }

  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
