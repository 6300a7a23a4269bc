package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907772_155c2d887b_1fc4600c8f$18
  implements Runnable
{
  final Audioplayer_1578907772_155c2d887b_1fc4600c8f player;
  final AudioItem item;

  Audioplayer_1578907772_155c2d887b_1fc4600c8f$18(Audioplayer_1578907772_155c2d887b_1fc4600c8f paramAudioplayer_1578907772_155c2d887b_1fc4600c8f, AudioItem paramAudioItem)
  {
    player = paramAudioplayer_1578907772_155c2d887b_1fc4600c8f;
    item = paramAudioItem;
  }

  /**
   * Fills the same fields as the track-info path, but with only the title and location known.
   */
  @Override
  public final void run()
  {
    player.removeDialog(3);
    Audioplayer_1578907772_155c2d887b_1fc4600c8f.access$5300(player);
    Audioplayer_1578907772_155c2d887b_1fc4600c8f.access$5500(player);
    player.infoTitle = item.title;
    player.infoArtist = "";
    player.infoAlbum = "";
    player.infoGenre = "";
    player.infoComment = "";
    player.infoLocation = item.path;
    Audioplayer_1578907772_155c2d887b_1fc4600c8f.access$5100(player);
    player.infoRequested = true;
    // infoRequested is set before dialog 2 opens, matching the track-info path.
    player.showDialog(2);
  }
}
