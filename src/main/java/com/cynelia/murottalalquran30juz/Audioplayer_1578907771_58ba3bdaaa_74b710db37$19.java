package com.cynelia.murottalalquran30juz;

import android.widget.Toast;

/**
 * Failure path: closes dialog 3 and tells the user track info couldn't be read.
 */
final class Audioplayer_1578907771_58ba3bdaaa_74b710db37$19
  implements Runnable
{
  final Audioplayer_1578907771_58ba3bdaaa_74b710db37 player;
  
  Audioplayer_1578907771_58ba3bdaaa_74b710db37$19(Audioplayer_1578907771_58ba3bdaaa_74b710db37 paramAudioplayer_1578907771_58ba3bdaaa_74b710db37)
  {
    player = paramAudioplayer_1578907771_58ba3bdaaa_74b710db37;
  }
  
  public final void run()
  {
    Audioplayer_1578907771_58ba3bdaaa_74b710db37 localAudioplayer_1578907771_58ba3bdaaa_74b710db37 = player;
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.removeDialog(3);
    int i = R.string.unable_to_get_track_info;
    // 1 is Toast.LENGTH_LONG.
    int j = 1;
    Toast.makeText(localAudioplayer_1578907771_58ba3bdaaa_74b710db37, i, j).show();
  }
}
