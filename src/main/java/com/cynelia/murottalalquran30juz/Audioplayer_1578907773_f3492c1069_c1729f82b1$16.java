package com.cynelia.murottalalquran30juz;

/**
 * This listener ties a download to the activity and the item it was started for.
 */
final class Audioplayer_1578907773_f3492c1069_c1729f82b1$16 implements Downloader.DownloadListener {
	final AudioItem item;
	final Audioplayer_1578907773_f3492c1069_c1729f82b1 owner;

    Audioplayer_1578907773_f3492c1069_c1729f82b1$16(Audioplayer_1578907773_f3492c1069_c1729f82b1 activity, AudioItem audioItem) {
        owner = activity;
        item = audioItem;
    }

    @Override
    public final void onResult(DownloadResult result)
    {
        // The result is handed back together with the item captured at construction.
        Audioplayer_1578907773_f3492c1069_c1729f82b1.access$3300(owner, item, result);
    }

    @Override
    public final void onError(String message, int code)
    {
        // Only codes -3 and -1 store the message; every other code is ignored.
        if (code == -3 || code == -1)
        {
            owner.downloadMessage = message;
        }
    }
}
