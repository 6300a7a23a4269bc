package com.cynelia.murottalalquran30juz;

/**
 * Download listener that forwards each completed download of audioItem to the outer activity.
 */
final class Audioplayer_1578907772_939ddcbd50_2c8cd1b486$16
        implements Downloader.DownloadListener {

    Audioplayer_1578907772_939ddcbd50_2c8cd1b486$16(
            Audioplayer_1578907772_939ddcbd50_2c8cd1b486 outer, AudioItem audioItem)
    {
        super();
        $outer = outer;
        this.audioItem = audioItem;
    }

    @Override
    public final void onResult(DownloadResult downloadResult) {
        Audioplayer_1578907772_939ddcbd50_2c8cd1b486.access$3300($outer, audioItem,
                downloadResult);
    }

    @Override
    public final void onError(String message, int errorCode) {
        // Only error codes -1 and -3 record a message; any other code is ignored here.
        if ((errorCode == -1) || (errorCode == -3))
            ($outer).downloadErrorMessage = message;
    }

    private final Audioplayer_1578907772_939ddcbd50_2c8cd1b486 $outer;
    private final AudioItem audioItem;
}
