/*
 * Forwards one audio item's download result to the player's handleDownloadResult, and copies an
 * error message into the player's downloadMessage only when its severity is -3 or -1; every other
 * error is dropped.
 */
package com.cynelia.murottalalquran30juz;

final class AudioDownloadListener implements Downloader.DownloadListener {
    final Audioplayer_1578907770_77936de9e1_0d489af13d outer;
    final AudioItem item;
    AudioDownloadListener(Audioplayer_1578907770_77936de9e1_0d489af13d plyr, AudioItem i)
    {
        super();
        this.outer = plyr;
        this.item = i;
    }

    @Override
    public final void onResult(DownloadResult result) {
        outer.handleDownloadResult(item, result);
    }

    @Override
    public final void onError(String message, int severity) {
        // only these two status codes keep their message
        if (severity == -3 ||
                severity == -1) {
            outer.downloadMessage = message;
        }
    }
}
