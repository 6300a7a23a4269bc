package com.cynelia.murottalalquran30juz;

/**
 * Download listener for one item that passes both its results and its errors on to the player.
 */
final class Audioplayer_1578907771_58ba3bdaaa_74b710db37$16
  implements Downloader.DownloadListener
{
  final Audioplayer_1578907771_58ba3bdaaa_74b710db37 player;
  final AudioItem item;
  
  Audioplayer_1578907771_58ba3bdaaa_74b710db37$16(Audioplayer_1578907771_58ba3bdaaa_74b710db37 paramAudioplayer_1578907771_58ba3bdaaa_74b710db37, AudioItem paramAudioItem)
  {
    player = paramAudioplayer_1578907771_58ba3bdaaa_74b710db37;
    item = paramAudioItem;
  }
  
  public final void onResult(DownloadResult paramDownloadResult)
  {
    Audioplayer_1578907771_58ba3bdaaa_74b710db37 localAudioplayer_1578907771_58ba3bdaaa_74b710db37 = player;
    AudioItem localAudioItem = item;
    Audioplayer_1578907771_58ba3bdaaa_74b710db37.access$3300(localAudioplayer_1578907771_58ba3bdaaa_74b710db37, localAudioItem, paramDownloadResult);
  }
  
  public final void onError(String paramString, int paramInt)
  {
    // Only codes -3 and -1 record the message; every other error code is ignored.
    if ((paramInt != -3) && (paramInt != -1)) {
      return;
    }
    Audioplayer_1578907771_58ba3bdaaa_74b710db37 localAudioplayer_1578907771_58ba3bdaaa_74b710db37 = player;
    localAudioplayer_1578907771_58ba3bdaaa_74b710db37.errorMessage = paramString;
  }
}
