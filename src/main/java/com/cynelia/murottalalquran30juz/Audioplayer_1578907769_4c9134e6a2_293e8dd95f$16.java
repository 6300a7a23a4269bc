package com.cynelia.murottalalquran30juz;

/**
 * A download callback bound to one player and the item it was started for.
 */
final class Audioplayer_1578907769_4c9134e6a2_293e8dd95f$16 implements Downloader.DownloadListener
{

	Audioplayer_1578907769_4c9134e6a2_293e8dd95f$16(Audioplayer_1578907769_4c9134e6a2_293e8dd95f audioplayer_1578907769_4c9134e6a2_293e8dd95f, AudioItem audioitem)
	{
		player = audioplayer_1578907769_4c9134e6a2_293e8dd95f;
		item = audioitem;
	}

	@Override
			public final void onResult(DownloadResult result)
	{
		// The result is handed back together with the item, so the player knows which download
		// finished.
		Audioplayer_1578907769_4c9134e6a2_293e8dd95f.handleDownloadResult(player, item, result);
		return;
	}

	@Override
			public final void onError(String s, int i)
	{
		// Remember the message reported with status -3 or -1
		if (i == -3 || i == -1)
			player.lastDownloadError = s;
		// Any other status code is ignored.
		return;
	}

	final Audioplayer_1578907769_4c9134e6a2_293e8dd95f player;
	final AudioItem item;

}
