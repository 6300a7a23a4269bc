package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907772_2e47487fa7_e21344a374$16 implements Downloader.DownloadListener {
	final Audioplayer_1578907772_2e47487fa7_e21344a374 this$0;
	final AudioItem val$nextItem;

	Audioplayer_1578907772_2e47487fa7_e21344a374$16(Audioplayer_1578907772_2e47487fa7_e21344a374 activity, AudioItem nextItem) {
		super();
		this$0 = activity;
		this.val$nextItem = nextItem;
	}

	@Override
	public final void onResult(DownloadResult result) {
		// Forwards the result together with the item captured when this listener was created.
		Audioplayer_1578907772_2e47487fa7_e21344a374.access$3300(this$0, this.val$nextItem, result);
	}

	@Override
	public final void onError(String errMsg, int errCode) {
		// Only error codes -3 and -1 store the message on the activity. Any other code is ignored.
		if (errCode == -3 || errCode == -1) {
			this$0.errorMessage = errMsg;
		}

	}
}
