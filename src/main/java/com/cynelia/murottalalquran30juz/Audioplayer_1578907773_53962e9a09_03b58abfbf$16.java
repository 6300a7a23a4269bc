package com.cynelia.murottalalquran30juz;

/**
 * Passes download results for one AudioItem back to the player.
 */
final class Audioplayer_1578907773_53962e9a09_03b58abfbf$16 implements Downloader.DownloadListener {

    final Audioplayer_1578907773_53962e9a09_03b58abfbf outer;
    final AudioItem item;

    Audioplayer_1578907773_53962e9a09_03b58abfbf$16(Audioplayer_1578907773_53962e9a09_03b58abfbf audioplayer_1578907773_53962e9a09_03b58abfbf, AudioItem audioitem) {
        super();
        outer = audioplayer_1578907773_53962e9a09_03b58abfbf;
        item = audioitem;
    }

    @Override
    public final void onResult(DownloadResult downloadresult) {
        Audioplayer_1578907773_53962e9a09_03b58abfbf.access$3300(outer, item, downloadresult);
    }

    @Override
    public final void onError(String s, int i) {
        // Only codes -3 and -1 keep their message in lastDownloadError. Other codes are dropped.
        if (i == -3 || i == -1) {
            outer.lastDownloadError = s;
        }
    }
}
