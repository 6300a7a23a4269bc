package com.cynelia.murottalalquran30juz;

/**
 * Download listener bound to one item. The finished result is passed on with that item to
 * access$3300.
 */
final class Audioplayer_1578907768_4611805772_b476e84e33$16 implements Downloader.DownloadListener {

		private final Audioplayer_1578907768_4611805772_b476e84e33 activity;

		Audioplayer_1578907768_4611805772_b476e84e33$16(
				Audioplayer_1578907768_4611805772_b476e84e33 murottal,
				AudioItem item) {
			this.activity = murottal;
			this.item = item;
		}

		@Override
		public final void onResult(DownloadResult result) {
			Audioplayer_1578907768_4611805772_b476e84e33.access$3300(activity, item, result);
		}

		@Override
		public final void onError(String urlString, int result) {
			// Only statuses -3 and -1 record the URL in lastDownloadUrl. Other statuses are
			// ignored.
			if (result == -3 || result == -1) {
				activity.lastDownloadUrl = urlString;
			}
		}
		
		final AudioItem item;
	}
