package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907771_b44e37b8b5_558a367139$16 implements Downloader.DownloadListener {

    final Audioplayer_1578907771_b44e37b8b5_558a367139 outer;
    final AudioItem item;

    Audioplayer_1578907771_b44e37b8b5_558a367139$16(Audioplayer_1578907771_b44e37b8b5_558a367139 arg1, AudioItem item) {
        outer = arg1;
        this.item = item;
    }

    @Override
    public void onResult(DownloadResult result) {
        // Every finished download, successful or not, is passed to the outer object together with
        // its item.
        outer.downloadDone(item, result);
    }

    @Override
    public void onError(String filename, int info) {
        // Only statuses -3 and -1 record the filename. Other codes are ignored.
        if (info == -3 || info == -1) {
            outer.downloadFilename = filename;
        }
    }
}
