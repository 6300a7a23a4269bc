package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager,
 * with its own track-info callbacks (LoadCallback, TrackInfoCallback, TrackInfoReadyRunnable,
 * $19).
 */
public class Audioplayer_1578907769_6a07bded43_e9e95303db extends AudioplayerActivity {
    // Written by its callbacks.
    String downloadError;
    String trackInfoTitle;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoGenre;
    String trackInfoComment;
    String trackInfoDescription;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new LoadCallback(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new TrackInfoCallback(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new TrackInfoReadyRunnable(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578907769_6a07bded43_e9e95303db$19(this);
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(trackInfoTitle, trackInfoArtist, trackInfoAlbum, trackInfoGenre, trackInfoComment, trackInfoDescription);
    }
}
