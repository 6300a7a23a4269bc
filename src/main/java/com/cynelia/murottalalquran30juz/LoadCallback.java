/*
 * Passes one AudioItem's download outcome to the player: results go to handleDownloadResult,
 * errors with code -3 or -1 store their message in downloadError, and all other error codes are
 * ignored.
 */
package com.cynelia.murottalalquran30juz;

final class LoadCallback implements Downloader.DownloadListener {
	final AudioItem item;
	final Audioplayer_1578907769_6a07bded43_e9e95303db audioPlayer;

	LoadCallback(Audioplayer_1578907769_6a07bded43_e9e95303db filereader, AudioItem audioitem) {
		audioPlayer = filereader;
		item = audioitem;
	}

	@Override
	public final void onResult(DownloadResult downloadresult) {
		audioPlayer.handleDownloadResult(item, downloadresult);
	}

	@Override
	public final void onError(String s, int i) {
		switch (i) {
		case -3:
		case -1:
			audioPlayer.downloadError = s;
			break;
		}
	}
}
