package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907769_da2126c579_4ab94ca199$18 implements Runnable {
    final Audioplayer_1578907769_da2126c579_4ab94ca199 p;
    final AudioItem audioItem;

    Audioplayer_1578907769_da2126c579_4ab94ca199$18(final Audioplayer_1578907769_da2126c579_4ab94ca199 p, final AudioItem audioItem) {
        this.p = p;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        p.removeDialog(3);
        Audioplayer_1578907769_da2126c579_4ab94ca199.access$5300(p);
        // Unlike the track-info listener, access$5500 is called here before the download fields
        // are set.
        Audioplayer_1578907769_da2126c579_4ab94ca199.access$5500(p);
        p.downloadUrl = audioItem.path;
        // No track info on this path, so size, type and date are always empty.
        p.downloadSize = "";
        p.downloadType = "";
        p.downloadDate = "";
        p.downloadStatus = "";
        p.downloadTitle = audioItem.title;
        Audioplayer_1578907769_da2126c579_4ab94ca199.access$5100(p);
        p.downloadPending = true;
        p.showDialog(2);
    }
}
