package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907772_155c2d887b_1fc4600c8f$17
  implements TrackInfoListener
{
  final Audioplayer_1578907772_155c2d887b_1fc4600c8f player;
  final AudioItem item;

  Audioplayer_1578907772_155c2d887b_1fc4600c8f$17(Audioplayer_1578907772_155c2d887b_1fc4600c8f paramAudioplayer_1578907772_155c2d887b_1fc4600c8f, AudioItem paramAudioItem)
  {
    player = paramAudioplayer_1578907772_155c2d887b_1fc4600c8f;
    item = paramAudioItem;
  }

  /**
   * Track metadata arrives here. Dialog 3 is removed before dialog 2 is shown.
   */
  @Override
  public final void onTrackInfo(TrackInfo paramTrackInfo)
  {
    player.removeDialog(3);
    Audioplayer_1578907772_155c2d887b_1fc4600c8f.access$5300(player);
    player.infoTitle = item.title;
    // Null info clears artist, album and genre, so values from an earlier track are not shown.
    if (paramTrackInfo != null)
    {
      player.infoArtist = paramTrackInfo.artist;
      player.infoAlbum = paramTrackInfo.album;
      player.infoGenre = paramTrackInfo.genre;
    }
    else
    {
      player.infoArtist = "";
      player.infoAlbum = "";
      player.infoGenre = "";
    }
    player.infoComment = "";
    player.infoLocation = item.path;
    Audioplayer_1578907772_155c2d887b_1fc4600c8f.access$5100(player);
    // Set before showDialog(2).
    player.infoRequested = true;
    Audioplayer_1578907772_155c2d887b_1fc4600c8f.access$5500(player);
    player.showDialog(2);
  }
}
