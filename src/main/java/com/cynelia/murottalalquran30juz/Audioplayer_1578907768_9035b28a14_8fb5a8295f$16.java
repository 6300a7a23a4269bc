package com.cynelia.murottalalquran30juz;

/**
 * Hands each download result for one item to the activity.
 */
final class Audioplayer_1578907768_9035b28a14_8fb5a8295f$16 implements Downloader.DownloadListener {
    final /* synthetic */ Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0;
    final /* synthetic */ AudioItem val$item;

    Audioplayer_1578907768_9035b28a14_8fb5a8295f$16(final Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0, final AudioItem val$item) {
        this.this$0 = this$0;
        this.val$item = val$item;
    }

    @Override
    public final void onResult(final DownloadResult result) {
        Audioplayer_1578907768_9035b28a14_8fb5a8295f.onDownloadResult(this.this$0, this.val$item, result);
    }

    @Override
    public final void onError(final String message, final int status) {
        // Only statuses -3 and -1 record the message. Other status changes are ignored.
        if (status == -3 || status == -1) {
            this.this$0.lastDownloadMessage = message;
        }
    }
}
