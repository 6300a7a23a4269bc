package com.cynelia.murottalalquran30juz;

/**
 * Download callback for one audio item; results are passed to the outer activity.
 */
final class Audioplayer_1578907770_3e2200937b_a7b109e43e$16 implements Downloader.DownloadListener {
	final Audioplayer_1578907770_3e2200937b_a7b109e43e this$0;
	final AudioItem val$item;

	Audioplayer_1578907770_3e2200937b_a7b109e43e$16(
			 Audioplayer_1578907770_3e2200937b_a7b109e43e this$0, 
			 AudioItem val$item)
	{
		this.this$0 = this$0;
		this.val$item = val$item;
	}

	@Override
	public final void onResult(DownloadResult result) {
		Audioplayer_1578907770_3e2200937b_a7b109e43e.access$3300(this$0, val$item, result);
	}

	@Override
	public final void onError(String error, int errorCode) {
		// Only error codes -3 and -1 record the message; other codes leave errorMessage unchanged.
		if (errorCode == -3 || errorCode == -1) {
			this$0.errorMessage = error;
		}
	}

}
