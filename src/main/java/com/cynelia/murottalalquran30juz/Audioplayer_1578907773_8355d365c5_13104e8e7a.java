/*
 * Binds the shared player activity to its own playlist manager service and returns the
 * AudioPlayer-named callback objects from the four factory methods. The playlist methods delegate
 * to static members of that manager. Static helpers take an instance and forward to its
 * package-level steps, so other classes can drive the activity through them. applyTrackInfo passes
 * the six info fields declared here to setTrackInfo for the labels in
 * R.array.audioplayer_track_info_labels.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907773_8355d365c5_13104e8e7a_PlaylistManager,
 * with its own track-info callbacks (AudioPlayerTrackListener, AudioPlayerInfoCallback,
 * AudioPlayerTrackRunnable, AudioPlayerErrorRunnable).
 */
public class Audioplayer_1578907773_8355d365c5_13104e8e7a extends AudioplayerActivity {
    // Written by its callbacks.
    String lastDownloadError;
    String infoName;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoComment;
    String infoLocation;
    /**
     * Declared for the callbacks to write; nothing in this class reads or sets it.
     */
    boolean infoReady;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907773_8355d365c5_13104e8e7a_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907773_8355d365c5_13104e8e7a_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907773_8355d365c5_13104e8e7a_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907773_8355d365c5_13104e8e7a_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907773_8355d365c5_13104e8e7a_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new AudioPlayerTrackListener(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new AudioPlayerInfoCallback(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new AudioPlayerTrackRunnable(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new AudioPlayerErrorRunnable(this);
    }

    /**
     * Forwards to the instance's handleDownloadResult with the same item and result.
     */
    static void handleDownloadResult(Audioplayer_1578907773_8355d365c5_13104e8e7a activity, AudioItem item, DownloadResult result) {
        activity.handleDownloadResult(item, result);
    }

    static void clearInfoRequest(Audioplayer_1578907773_8355d365c5_13104e8e7a activity) {
        // clearInfoRequest forwards to prepareTrackInfo on the given activity.
        activity.prepareTrackInfo();
    }

    static void applyTrackInfo(Audioplayer_1578907773_8355d365c5_13104e8e7a activity) {
        // The static form takes the activity as an argument and forwards to the instance
        // applyTrackInfo below.
        activity.applyTrackInfo();
    }

    static void prepareInfoDialog(Audioplayer_1578907773_8355d365c5_13104e8e7a activity) {
        // prepareInfoDialog forwards to finishTrackInfoLookup on the given activity.
        activity.finishTrackInfoLookup();
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.audioplayer_track_info_labels;
    }

    @Override
    void applyTrackInfo() {
        // infoName is passed first and infoLocation last; the positions must match the order of
        // the label array.
        setTrackInfo(infoName, infoTitle, infoArtist, infoAlbum, infoComment, infoLocation);
    }
}
