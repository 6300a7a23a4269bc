package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907769_da2126c579_4ab94ca199_PlaylistManager,
 * with its own track-info callbacks ($16-$19).
 */
public class Audioplayer_1578907769_da2126c579_4ab94ca199 extends AudioplayerActivity {
    // Written by its callbacks.
    String downloadPath;
    String downloadUrl;
    String downloadSize;
    String downloadType;
    String downloadDate;
    String downloadStatus;
    String downloadTitle;
    boolean downloadPending;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907769_da2126c579_4ab94ca199_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907769_da2126c579_4ab94ca199_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907769_da2126c579_4ab94ca199_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907769_da2126c579_4ab94ca199_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907769_da2126c579_4ab94ca199_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new Audioplayer_1578907769_da2126c579_4ab94ca199$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer_1578907769_da2126c579_4ab94ca199$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer_1578907769_da2126c579_4ab94ca199$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578907769_da2126c579_4ab94ca199$19(this);
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_download;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(downloadUrl, downloadSize, downloadType, downloadDate, downloadStatus, downloadTitle);
    }
}
