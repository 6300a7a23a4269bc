package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907769_da2126c579_4ab94ca199$16 implements Downloader.DownloadListener {
    /**
     * Both captured once at construction; every callback uses the same audioItem.
     */
    final Audioplayer_1578907769_da2126c579_4ab94ca199 p;
    final AudioItem audioItem;

    Audioplayer_1578907769_da2126c579_4ab94ca199$16(final Audioplayer_1578907769_da2126c579_4ab94ca199 p, final AudioItem audioItem) {
        this.p = p;
        this.audioItem = audioItem;
    }

    @Override
    public final void onResult(final DownloadResult result) {
        Audioplayer_1578907769_da2126c579_4ab94ca199.access$3300(p, audioItem, result);
    }

    @Override
    public final void onError(final String fileName, final int status) {
        // remember the target file for these two statuses
        if (status == -3 || status == -1) {
            // Other statuses leave downloadPath as it was, so it keeps the last name reported with
            // one of these two.
            p.downloadPath = fileName;
        }
    }
}
