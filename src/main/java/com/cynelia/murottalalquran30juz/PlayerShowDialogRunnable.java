/*
 * Runnable that closes dialog 3, fills the player's track-info fields with only the item's title
 * and path, with artist, album, year and comment blank, applies them and shows dialog 2.
 */
package com.cynelia.murottalalquran30juz;

final class PlayerShowDialogRunnable
  implements Runnable
{
  final Audioplayer_1578907772_0962e2ac29_78568e9f0b player;
  final AudioItem item;

  PlayerShowDialogRunnable(Audioplayer_1578907772_0962e2ac29_78568e9f0b paramPlayer, AudioItem paramAudioItem)
  {
    this.player = paramPlayer;
    this.item = paramAudioItem;
  }

  @Override
  public final void run()
  {
      this.player.removeDialog(3);
      this.player.prepareTrackInfo();
      // Here the lookup is finished before the fields are filled, whereas PlayerTrackInfoListener
      // finishes it after applyTrackInfo.
      this.player.finishTrackInfoLookup();
      this.player.infoTitle = this.item.title;
      this.player.infoArtist = "";
      this.player.infoAlbum = "";
      this.player.infoYear = "";
      this.player.infoComment = "";
      this.player.infoPath = this.item.path;
      this.player.applyTrackInfo();
      this.player.showingTrackInfo = true;
      this.player.showDialog(2);
  }
}
