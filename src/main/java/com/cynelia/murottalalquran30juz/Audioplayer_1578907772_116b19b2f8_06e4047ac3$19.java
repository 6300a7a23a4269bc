package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

final class Audioplayer_1578907772_116b19b2f8_06e4047ac3$19
  implements Runnable
{
  final Audioplayer_1578907772_116b19b2f8_06e4047ac3 owner;

  Audioplayer_1578907772_116b19b2f8_06e4047ac3$19(Audioplayer_1578907772_116b19b2f8_06e4047ac3 paramAudioplayer_1578907772_116b19b2f8_06e4047ac3)
  {
    this.owner = paramAudioplayer_1578907772_116b19b2f8_06e4047ac3;
  }

  @Override
  public final void run()
  {
    this.owner.removeDialog(3);
    // The value 1 is Toast.LENGTH_LONG. Dialog 3 is closed first, so the message shows without it.
    Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
  }
}
