/*
 * Connects the shared player activity to its own playlist manager and supplies the per-item
 * callback objects for downloads and track info. The five playlist hooks forward to static methods
 * on the manager class, so the playlist is read and written through that class. Each factory
 * returns a fresh callback bound to this activity, and also to the given item where one is passed.
 * applyTrackInfo hands the six info* fields to setTrackInfo in order, with the year in the fourth
 * slot to match the year/file label array.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907772_0962e2ac29_78568e9f0b_PlaylistManager,
 * with its own track-info callbacks (PlayerDownloadListener, PlayerTrackInfoListener,
 * PlayerShowDialogRunnable, PlayerToastRunnable).
 */
public class Audioplayer_1578907772_0962e2ac29_78568e9f0b extends AudioplayerActivity {
    // Written by its callbacks.
    String lastDownloadError;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    String infoPath;
    boolean showingTrackInfo;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907772_0962e2ac29_78568e9f0b_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907772_0962e2ac29_78568e9f0b_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907772_0962e2ac29_78568e9f0b_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907772_0962e2ac29_78568e9f0b_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907772_0962e2ac29_78568e9f0b_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new PlayerDownloadListener(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new PlayerTrackInfoListener(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new PlayerShowDialogRunnable(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new PlayerToastRunnable(this);
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_year_file;
    }

    @Override
    void applyTrackInfo() {
        // Fields that no callback has assigned yet are passed as null, since none of them has an
        // initializer.
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath);
    }
}
