package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager,
 * with its own track-info callbacks ($16-$19).
 */
public class Audioplayer_1578930537_6371d7f19c_00b0ff0e73 extends AudioplayerActivity {
    // Written by its callbacks.
    String lastErrorUrl;
    String artist;
    String album;
    String narrator;
    String remark;
    String duration;
    boolean infoLoaded;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new Audioplayer_1578930537_6371d7f19c_00b0ff0e73$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer_1578930537_6371d7f19c_00b0ff0e73$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer_1578930537_6371d7f19c_00b0ff0e73$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578930537_6371d7f19c_00b0ff0e73$19(this);
    }

    static void handleDownloadResult(Audioplayer_1578930537_6371d7f19c_00b0ff0e73 activity, AudioItem item, DownloadResult result) {
        activity.handleDownloadResult(item, result);
    }

    static void clearTrackState(Audioplayer_1578930537_6371d7f19c_00b0ff0e73 activity) {
        activity.prepareTrackInfo();
    }

    static void refreshTrackView(Audioplayer_1578930537_6371d7f19c_00b0ff0e73 activity) {
        activity.applyTrackInfo();
    }

    static void resetPlayer(Audioplayer_1578930537_6371d7f19c_00b0ff0e73 activity) {
        activity.finishTrackInfoLookup();
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_reciter_duration;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(trackTitle, artist, album, narrator, remark, duration);
    }
}
