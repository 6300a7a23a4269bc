package com.cynelia.murottalalquran30juz;

/**
 * Records download errors on the outer class and passes each finished download on together with
 * the item captured at construction.
 */
final class Audioplayer_1578907769_e4572b19ec_4cc0cb8149$16 implements Downloader.DownloadListener {
    final /* synthetic */ AudioItem val$a;
    final /* synthetic */ Audioplayer_1578907769_e4572b19ec_4cc0cb8149 this$0;

    Audioplayer_1578907769_e4572b19ec_4cc0cb8149$16(Audioplayer_1578907769_e4572b19ec_4cc0cb8149 audioplayer_1578907769_e4572b19ec_4cc0cb8149, AudioItem audioItem) {
        this.this$0 = audioplayer_1578907769_e4572b19ec_4cc0cb8149;
        this.val$a = audioItem;
    }

    @Override
    public final void onError(String message, int code) {
        // Only codes -3 and -1 are stored as the error message. Other codes are ignored.
        if (code == -3 || code == -1) {
            this.this$0.downloadError = message;
        }
    }

    @Override
    public final void onResult(DownloadResult downloadResult) {
        Audioplayer_1578907769_e4572b19ec_4cc0cb8149.access$3300(this.this$0, this.val$a, downloadResult);
    }
}
