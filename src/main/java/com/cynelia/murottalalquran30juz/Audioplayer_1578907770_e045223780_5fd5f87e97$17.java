package com.cynelia.murottalalquran30juz;

/**
 * Fills the track info dialog from the loaded info, using blank fields when none came back.
 */
final class Audioplayer_1578907770_e045223780_5fd5f87e97$17
  implements TrackInfoListener
{
  final Audioplayer_1578907770_e045223780_5fd5f87e97 activity;
  final AudioItem item;

  Audioplayer_1578907770_e045223780_5fd5f87e97$17(Audioplayer_1578907770_e045223780_5fd5f87e97 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    // Removes dialog 3 before dialog 2 is shown.
    this.activity.removeDialog(3);
    Audioplayer_1578907770_e045223780_5fd5f87e97.dismissTrackInfoLoader(this.activity);
    this.activity.infoTitle = this.item.title;
    if (trackInfo != null)
    {
      this.activity.infoArtist = trackInfo.artist;
      this.activity.infoAlbum = trackInfo.album;
      this.activity.infoYear = trackInfo.year;
    }
    else
    {
      // A null result still opens the dialog, with the item's title and file name and the other
      // fields blank.
      this.activity.infoArtist = "";
      this.activity.infoAlbum = "";
      this.activity.infoYear = "";
    }
    // Always blank, even when track info was found.
    this.activity.infoComment = "";
    this.activity.infoFileName = this.item.path;
    Audioplayer_1578907770_e045223780_5fd5f87e97.fillTrackInfo(this.activity);
    this.activity.showingTrackInfo = true;
    Audioplayer_1578907770_e045223780_5fd5f87e97.prepareTrackInfoDialog(this.activity);
    this.activity.showDialog(2);
  }
}
