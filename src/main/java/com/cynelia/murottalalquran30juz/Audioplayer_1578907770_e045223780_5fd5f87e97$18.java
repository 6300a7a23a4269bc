package com.cynelia.murottalalquran30juz;

/**
 * Opens the track info dialog without any loaded info. Only the title and file name are filled.
 */
final class Audioplayer_1578907770_e045223780_5fd5f87e97$18
  implements Runnable
{
  final Audioplayer_1578907770_e045223780_5fd5f87e97 activity;
  final AudioItem item;

  Audioplayer_1578907770_e045223780_5fd5f87e97$18(Audioplayer_1578907770_e045223780_5fd5f87e97 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.activity.removeDialog(3);
    Audioplayer_1578907770_e045223780_5fd5f87e97.dismissTrackInfoLoader(this.activity);
    Audioplayer_1578907770_e045223780_5fd5f87e97.prepareTrackInfoDialog(this.activity);
    // Same fields as TrackInfoCallback on a null result.
    this.activity.infoTitle = this.item.title;
    this.activity.infoArtist = "";
    this.activity.infoAlbum = "";
    this.activity.infoYear = "";
    this.activity.infoComment = "";
    this.activity.infoFileName = this.item.path;
    Audioplayer_1578907770_e045223780_5fd5f87e97.fillTrackInfo(this.activity);
    this.activity.showingTrackInfo = true;
    this.activity.showDialog(2);
  }
}
