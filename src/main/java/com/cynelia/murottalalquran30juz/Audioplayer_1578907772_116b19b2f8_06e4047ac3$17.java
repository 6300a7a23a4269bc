package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907772_116b19b2f8_06e4047ac3$17
  implements TrackInfoListener
{
  final Audioplayer_1578907772_116b19b2f8_06e4047ac3 owner;
  final AudioItem item;

  Audioplayer_1578907772_116b19b2f8_06e4047ac3$17(Audioplayer_1578907772_116b19b2f8_06e4047ac3 paramAudioplayer_1578907772_116b19b2f8_06e4047ac3, AudioItem paramAudioItem)
  {
    this.owner = paramAudioplayer_1578907772_116b19b2f8_06e4047ac3;
    this.item = paramAudioItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo paramTrackInfo)
  {
    // Dialog 3 is removed before the fields change, and dialog 2 is shown only after.
    this.owner.removeDialog(3);
    Audioplayer_1578907772_116b19b2f8_06e4047ac3.clearDialogs(this.owner);
    this.owner.trackName = this.item.title;
    if (paramTrackInfo != null)
    {
      this.owner.artist = paramTrackInfo.artist;
      this.owner.album = paramTrackInfo.album;
      this.owner.duration = paramTrackInfo.duration;
    }
    else
    {
      this.owner.artist = "";
      this.owner.album = "";
      this.owner.duration = "";
    }
    // The url is cleared for every track. Missing track info gives empty strings so no values from
    // the previous track stay on screen.
    this.owner.url = "";
    this.owner.fileSize = this.item.fileSize;
    Audioplayer_1578907772_116b19b2f8_06e4047ac3.updateTrackView(this.owner);
    // This is set after the track view is updated and before refreshPlayer runs.
    this.owner.trackInfoAvailable = true;
    Audioplayer_1578907772_116b19b2f8_06e4047ac3.refreshPlayer(this.owner);
    this.owner.showDialog(2);
  }
}
