/*
 * Receives looked-up track info for one item and shows it: closes dialog 3, fills the player's
 * info fields, applies them, marks track info as showing, finishes the lookup and opens dialog 2.
 */
package com.cynelia.murottalalquran30juz;

final class PlayerTrackInfoListener
  implements TrackInfoListener
{
  final Audioplayer_1578907772_0962e2ac29_78568e9f0b player;
  final AudioItem item;

  PlayerTrackInfoListener(Audioplayer_1578907772_0962e2ac29_78568e9f0b paramPlayer, AudioItem paramAudioItem)
  {
    this.player = paramPlayer;
    this.item = paramAudioItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo paramTrackInfo)
  {
    this.player.removeDialog(3);
    this.player.prepareTrackInfo();
    // Title and path always come from the item, not from the looked-up info.
    this.player.infoTitle = this.item.title;
    // Null info leaves artist, album and year blank, giving the same fields as
    // PlayerShowDialogRunnable.
    if (paramTrackInfo != null)
    {
      this.player.infoArtist = paramTrackInfo.artist;
      this.player.infoAlbum = paramTrackInfo.album;
      this.player.infoYear = paramTrackInfo.year;
    }
    else
    {
      this.player.infoArtist = "";
      this.player.infoAlbum = "";
      this.player.infoYear = "";
    }
    // The comment is blank whether or not info was found.
    this.player.infoComment = "";
    this.player.infoPath = this.item.path;
    this.player.applyTrackInfo();
    this.player.showingTrackInfo = true;
    this.player.finishTrackInfoLookup();
    this.player.showDialog(2);
  }
}
