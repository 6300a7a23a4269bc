package com.cynelia.murottalalquran30juz;

/** Listener for the result of a download.
 */
final class Audioplayer_1578907771_77ab443d0b_563d278bee$16 implements Downloader.DownloadListener {

	final Audioplayer_1578907771_77ab443d0b_563d278bee audioPlayer;
	final AudioItem item;

	Audioplayer_1578907771_77ab443d0b_563d278bee$16(final Audioplayer_1578907771_77ab443d0b_563d278bee audioPlayer, final AudioItem item) {
		this.audioPlayer = audioPlayer;
		this.item = item;
	}

	@Override
	public final void onResult(final DownloadResult result) {
		Audioplayer_1578907771_77ab443d0b_563d278bee.access$3300(audioPlayer, item, result);
	}

	@Override
	public final void onError(final String filename, final int errorId) {
		// Only error IDs -3 and -1 record the failed filename; every other ID is ignored. No break
		// is needed since this is the last case.
		switch (errorId) {
		case -3:
		case -1:
			audioPlayer.failedFilename = filename;
		}
	}

}
