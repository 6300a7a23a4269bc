package com.cynelia.murottalalquran30juz;

final class Audioplayer$16 implements Downloader.DownloadListener {
    final Audioplayer activity;

    final AudioItem item;

    Audioplayer$16(Audioplayer activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onResult(DownloadResult downloadresult)
    {
        Audioplayer.access$3300(activity, item, downloadresult);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Only statuses -3 and -1 update the message; every other status code is ignored.
        if (i == -3 || i == -1)
        {
            activity.downloadMessage = s;
        }
    }
}
