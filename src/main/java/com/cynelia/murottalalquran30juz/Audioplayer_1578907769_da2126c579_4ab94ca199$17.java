package com.cynelia.murottalalquran30juz;

final class Audioplayer_1578907769_da2126c579_4ab94ca199$17 implements TrackInfoListener {
    final Audioplayer_1578907769_da2126c579_4ab94ca199 p;
    final AudioItem audioItem;

    Audioplayer_1578907769_da2126c579_4ab94ca199$17(final Audioplayer_1578907769_da2126c579_4ab94ca199 p, final AudioItem audioItem) {
        this.p = p;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        // Dialog 3 is removed before the download fields are filled and dialog 2 shown.
        p.removeDialog(3);
        Audioplayer_1578907769_da2126c579_4ab94ca199.access$5300(p);
        p.downloadUrl = audioItem.path;
        // A null trackInfo resets size, type and date to empty strings rather than keeping the
        // previous download's values.
        if (trackInfo != null) {
            p.downloadSize = trackInfo.size;
            p.downloadType = trackInfo.type;
            p.downloadDate = trackInfo.year;
        }
        else {
            p.downloadSize = "";
            p.downloadType = "";
            p.downloadDate = "";
        }
        p.downloadStatus = "";
        p.downloadTitle = audioItem.title;
        Audioplayer_1578907769_da2126c579_4ab94ca199.access$5100(p);
        p.downloadPending = true;
        Audioplayer_1578907769_da2126c579_4ab94ca199.access$5500(p);
        // Shown last, after every download field and downloadPending are set.
        p.showDialog(2);
    }
}
