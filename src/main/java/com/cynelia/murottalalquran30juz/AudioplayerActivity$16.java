package com.cynelia.murottalalquran30juz;

final class AudioplayerActivity$16
    implements Downloader.DownloadListener
{

    final AudioplayerActivity audioPlayer;

    final AudioItem item;

    /**
     * Binds the listener to one activity and the item whose download it reports.
     */
    AudioplayerActivity$16(AudioplayerActivity activity, AudioItem audioItem)
    {
        audioPlayer = activity;
        item = audioItem;
    }

    @Override
    public final void onResult(DownloadResult downloadResult)
    {
        // The result is forwarded together with the item captured when the listener was created.
        AudioplayerActivity.access$3300(audioPlayer, item, downloadResult);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Only status codes -3 and -1 update downloadMessage; all other codes are ignored.
        if (i == -3 || i == -1)
        {
            audioPlayer.downloadMessage = s;
        }
    }
}
