package com.cynelia.murottalalquran30juz;

/**
 * Download listener bound to one audio item; the completed result is handed back to the outer
 * class together with that item.
 */
final class Audioplayer_1578907771_1a09384342_7e3152a1d9$16 implements 
        Downloader.DownloadListener {

    final Audioplayer_1578907771_1a09384342_7e3152a1d9 outer;
    final AudioItem audioItem;

    Audioplayer_1578907771_1a09384342_7e3152a1d9$16(
            Audioplayer_1578907771_1a09384342_7e3152a1d9 outer,
            AudioItem audioItem) {
        this.outer = outer;
        this.audioItem = audioItem;
    }

    @Override
    public final void onResult(DownloadResult result) {
        Audioplayer_1578907771_1a09384342_7e3152a1d9.access$3300(this.outer,
                audioItem, result);
    }

    @Override
    public final void onError(String message, int status) {
        // Only status codes -3 and -1 store the message in errorMessage; all other codes are
        // ignored.
        if (status == -3 || status == -1) {
            outer.errorMessage = message;
        }
    }
}
