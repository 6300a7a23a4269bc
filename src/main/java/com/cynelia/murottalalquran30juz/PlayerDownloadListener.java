/*
 * Passes download callbacks for one AudioItem to the player: each result goes to
 * handleDownloadResult together with the item, and error messages for some status codes are stored
 * in the player's lastDownloadError.
 */
package com.cynelia.murottalalquran30juz;

final class PlayerDownloadListener implements Downloader.DownloadListener
{
	  final Audioplayer_1578907772_0962e2ac29_78568e9f0b player;
	  final AudioItem item;

	  PlayerDownloadListener(Audioplayer_1578907772_0962e2ac29_78568e9f0b paramPlayer, AudioItem paramAudioItem)
	  {
	    this.player = paramPlayer;
	    this.item = paramAudioItem;
	  }

	  @Override
	  public final void onError(String paramString, int paramInt)
	  {
	    // only the messages of status codes -3 and -1 are kept
	    if ((paramInt == -3) || (paramInt == -1))
	      this.player.lastDownloadError = paramString;
	  }

	  @Override
	  public final void onResult(DownloadResult paramDownloadResult)
	  {
	  	// The item fixed at construction travels with the result.
	  	this.player.handleDownloadResult(this.item, paramDownloadResult);
	  }
}
