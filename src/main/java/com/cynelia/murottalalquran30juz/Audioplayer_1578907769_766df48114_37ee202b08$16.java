package com.cynelia.murottalalquran30juz;

/**
 * Routes download callbacks to the activity, along with the item captured when the listener was
 * made.
 */
final class Audioplayer_1578907769_766df48114_37ee202b08$16 implements Downloader.DownloadListener {

	final Audioplayer_1578907769_766df48114_37ee202b08 outer;
	final AudioItem item;
	Audioplayer_1578907769_766df48114_37ee202b08$16(Audioplayer_1578907769_766df48114_37ee202b08 activity, AudioItem paramAudioItem) {
		outer = activity;
		item = paramAudioItem;
	}

	/**
	 * Called with the result of the download
	 * 
	 * @param result
	 *            The result of the download
	 */
	@Override
	public final void onResult(DownloadResult result) {
		outer.onDownloadComplete(item, result);
	}

	/**
	 * Called with a status message and its code
	 * 
	 * @param message
	 *            The status message
	 * @param status
	 *            The status code
	 */
	@Override
	public final void onError(String message, int status) {
		// Keep the message for status codes -3 and -1
		if (status == -3 || status == -1) {
			// Each matching code overwrites the previous message, so the last one wins.
			outer.downloadStatusMessage = message;
		}
	}

}
