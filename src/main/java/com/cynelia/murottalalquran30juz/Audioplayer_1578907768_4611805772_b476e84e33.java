package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager,
 * with its own track-info callbacks ($16-$19).
 */
public class Audioplayer_1578907768_4611805772_b476e84e33 extends AudioplayerActivity {
    // Written by its callbacks.
    String lastDownloadUrl;
    boolean trackReady;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager.getPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager.newLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new Audioplayer_1578907768_4611805772_b476e84e33$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer_1578907768_4611805772_b476e84e33$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer_1578907768_4611805772_b476e84e33$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578907768_4611805772_b476e84e33$19(this);
    }
}
