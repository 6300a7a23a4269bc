package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager,
 * with its own track-info callbacks ($16-$19).
 */
public class Audioplayer_1578907772_116b19b2f8_06e4047ac3 extends AudioplayerActivity {
    // Written by its callbacks.
    String errorMessage;
    String trackName;
    String artist;
    String album;
    String duration;
    String url;
    String fileSize;
    boolean trackInfoAvailable;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new Audioplayer_1578907772_116b19b2f8_06e4047ac3$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer_1578907772_116b19b2f8_06e4047ac3$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer_1578907772_116b19b2f8_06e4047ac3$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578907772_116b19b2f8_06e4047ac3$19(this);
    }

    static void handleDownloadResult(Audioplayer_1578907772_116b19b2f8_06e4047ac3 activity, AudioItem item, DownloadResult result) {
        activity.handleDownloadResult(item, result);
    }

    static void clearDialogs(Audioplayer_1578907772_116b19b2f8_06e4047ac3 activity) {
        activity.prepareTrackInfo();
    }

    static void updateTrackView(Audioplayer_1578907772_116b19b2f8_06e4047ac3 activity) {
        activity.applyTrackInfo();
    }

    static void refreshPlayer(Audioplayer_1578907772_116b19b2f8_06e4047ac3 activity) {
        activity.finishTrackInfoLookup();
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_duration_size;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(trackName, artist, album, duration, url, fileSize);
    }
}
