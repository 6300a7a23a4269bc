package com.cynelia.murottalalquran30juz;

/**
 * Download listener bound to one AudioItem, whose results are passed back to the activity together
 * with that item.
 */
final class Audioplayer_1578907772_9fa3141067_4d1c59204c$16
    implements Downloader.DownloadListener
{

    final Audioplayer_1578907772_9fa3141067_4d1c59204c this$0;
    final AudioItem val$item;

    @Override
    public final void onError(String message, int code)
    {
        // Only codes -3 and -1 record the message, and any other error code is dropped here.
        if (code == -3 || code == -1)
            this$0.lastDownloadError = message;
    }

    @Override
    public final void onResult(DownloadResult downloadResult)
    {
        Audioplayer_1578907772_9fa3141067_4d1c59204c.access$3300(this$0, val$item, downloadResult);
    }

    Audioplayer_1578907772_9fa3141067_4d1c59204c$16(Audioplayer_1578907772_9fa3141067_4d1c59204c activity, AudioItem item)
    {
        this$0 = activity;
        val$item = item;
    }
}
