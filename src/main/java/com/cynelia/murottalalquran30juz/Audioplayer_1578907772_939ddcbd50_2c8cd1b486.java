package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager,
 * with its own track-info callbacks ($16-$19).
 */
public class Audioplayer_1578907772_939ddcbd50_2c8cd1b486 extends AudioplayerActivity {
    // Written by its callbacks.
    String downloadErrorMessage;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoDetails;
    String infoComment;
    String infoDescription;
    boolean infoLoaded;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager.newLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new Audioplayer_1578907772_939ddcbd50_2c8cd1b486$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer_1578907772_939ddcbd50_2c8cd1b486$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer_1578907772_939ddcbd50_2c8cd1b486$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578907772_939ddcbd50_2c8cd1b486$19(this);
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_notes;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoDetails, infoComment, infoDescription);
    }
}
