package com.cynelia.murottalalquran30juz;

/**
 * Download listener bound to one player and one item. The result is handed to the player together
 * with that item.
 */
final class Audioplayer_1578907772_155c2d887b_1fc4600c8f$16
  implements Downloader.DownloadListener
{
  final Audioplayer_1578907772_155c2d887b_1fc4600c8f player;
  final AudioItem item;

  Audioplayer_1578907772_155c2d887b_1fc4600c8f$16(Audioplayer_1578907772_155c2d887b_1fc4600c8f paramAudioplayer_1578907772_155c2d887b_1fc4600c8f, AudioItem paramAudioItem)
  {
    player = paramAudioplayer_1578907772_155c2d887b_1fc4600c8f;
    item = paramAudioItem;
  }

  @Override
  public final void onResult(DownloadResult paramDownloadResult)
  {
    Audioplayer_1578907772_155c2d887b_1fc4600c8f.access$3300(player, item, paramDownloadResult);
  }

  @Override
  public final void onError(String paramString, int paramInt)
  {
    // Only status codes -3 and -1 keep their message. All other codes are ignored.
    if ((paramInt == -3) || (paramInt == -1))
      player.lastDownloadMessage = paramString;
  }
}
