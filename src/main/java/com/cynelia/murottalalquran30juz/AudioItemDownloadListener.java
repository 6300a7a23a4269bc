/*
 * Passes a finished download for one audio item to the player activity, and stores the URL of a
 * failed download on the activity when the error code is -3 or -1.
 */
package com.cynelia.murottalalquran30juz;

final class AudioItemDownloadListener implements Downloader.DownloadListener {
	
	final AudioplayerActivity activity;
	final AudioItem item;
	
	AudioItemDownloadListener(AudioplayerActivity activity, AudioItem item) {
		this.activity 					= activity;
		this.item 						= item;
	}

	@Override
	public void onResult(DownloadResult result) {
		activity.handleDownloadResult(this.item, result);
	}

	@Override
	public void onError(String url, int code) {
		if (code == -3
				|| code == -1) {
			activity.failedDownloadUrl 	= url;
		}
	}

}
