package com.cynelia.murottalalquran30juz;

/**
 * Download listener tied to one activity and one AudioItem.
 */
final class Audioplayer_1578907770_00ae2a07c3_1325aacb92$16 implements Downloader.DownloadListener {
    
    Audioplayer_1578907770_00ae2a07c3_1325aacb92$16(Audioplayer_1578907770_00ae2a07c3_1325aacb92 activity, AudioItem audioItem) {
        outer = activity;
        item = audioItem;
    }

    @Override
    public final void onResult(DownloadResult result) {
        Audioplayer_1578907770_00ae2a07c3_1325aacb92.access$3300(outer, item, result);
    }

    @Override
    public final void onError(String errorMsg, int errorNo) {

        //keep the message for these error codes only
        if (errorNo == -3 || errorNo == -1)
            outer.downloadError = errorMsg;

    }

    
    final Audioplayer_1578907770_00ae2a07c3_1325aacb92 outer;
    
    final AudioItem item;
}
