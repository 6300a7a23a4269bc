/*
 * Download listener bound to one activity and one item: a result goes to the activity's static
 * handler along with that item, and some errors leave their message on the activity.
 */
package com.cynelia.murottalalquran30juz;

/**
 * Hands a finished download of this item to the activity's static handleDownloadResult.
 */
final class AudioPlayerTrackListener implements Downloader.DownloadListener {
    final Audioplayer_1578907773_8355d365c5_13104e8e7a activity;
    final AudioItem item;

    AudioPlayerTrackListener(Audioplayer_1578907773_8355d365c5_13104e8e7a activity,
                             AudioItem audioitem) {
        this.activity = activity;
        item = audioitem;
    }

    @Override
    public final void onResult(DownloadResult download) {
        Audioplayer_1578907773_8355d365c5_13104e8e7a.handleDownloadResult(activity, item, download);
    }

    @Override
    public final void onError(String message, int code) {
        // Only codes -3 and -1 store the message; every other code is ignored, and nothing is
        // shown here.
        if (code == -3 || code == -1) {
            activity.lastDownloadError = message;
        }
    }
}
