package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907772_116b19b2f8_06e4047ac3$18
  implements Runnable
{
  final Audioplayer_1578907772_116b19b2f8_06e4047ac3 owner;
  final AudioItem item;

  Audioplayer_1578907772_116b19b2f8_06e4047ac3$18(Audioplayer_1578907772_116b19b2f8_06e4047ac3 paramAudioplayer_1578907772_116b19b2f8_06e4047ac3, AudioItem paramAudioItem)
  {
    this.owner = paramAudioplayer_1578907772_116b19b2f8_06e4047ac3;
    this.item = paramAudioItem;
  }

  @Override
  public final void run()
  {
    this.owner.removeDialog(3);
    Audioplayer_1578907772_116b19b2f8_06e4047ac3.clearDialogs(this.owner);
    // Unlike the track-info listener, this refreshes the player before the fields are reset and
    // before trackInfoAvailable is set.
    Audioplayer_1578907772_116b19b2f8_06e4047ac3.refreshPlayer(this.owner);
    this.owner.trackName = this.item.title;
    // No track info is available on this path, so these fields are always blank.
    this.owner.artist = "";
    this.owner.album = "";
    this.owner.duration = "";
    this.owner.url = "";
    this.owner.fileSize = this.item.fileSize;
    Audioplayer_1578907772_116b19b2f8_06e4047ac3.updateTrackView(this.owner);
    this.owner.trackInfoAvailable = true;
    this.owner.showDialog(2);
  }
}
