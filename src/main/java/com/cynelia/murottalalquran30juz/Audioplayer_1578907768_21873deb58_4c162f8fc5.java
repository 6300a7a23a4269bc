package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager,
 * with the base's named track-info callbacks (AudioItemDownloadListener,
 * AudioItemTrackInfoListener, AudioItemShowRunnable, TrackInfoErrorRunnable).
 */
public class Audioplayer_1578907768_21873deb58_4c162f8fc5 extends AudioplayerActivity {
    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new AudioItemDownloadListener(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new AudioItemTrackInfoListener(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new AudioItemShowRunnable(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new TrackInfoErrorRunnable(this);
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_year;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(trackTitle, trackArtist, trackAlbum, trackYear, trackComment, trackDescription);
    }
}
