package com.cynelia.murottalalquran30juz;

/**
 * Bound to one AudioItem at construction, so every result it reports refers to that item.
 */
final class Audioplayer_1578907771_d654fb45b6_f93aded116$16 implements Downloader.DownloadListener {

	final Audioplayer_1578907771_d654fb45b6_f93aded116 outer;
	final AudioItem val$item;

	Audioplayer_1578907771_d654fb45b6_f93aded116$16(Audioplayer_1578907771_d654fb45b6_f93aded116 activity, AudioItem item) {
		this.outer = activity;
		this.val$item = item;
	}

	@Override
	public final void onResult(DownloadResult result) {
		outer.itemLoaded(this.val$item, result);
	}

	@Override
	public final void onError(String mp3Url, int mode) {
		// Only these two modes record the URL on the enclosing instance. Other modes are ignored.
		if (mode == -3 || mode == -1) {
			outer.mp3Url = mp3Url;
		}
	}
}
