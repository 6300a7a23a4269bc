package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager,
 * with its own track-info callbacks ($16-$19).
 */
public class Audioplayer_1578907771_b44e37b8b5_558a367139 extends AudioplayerActivity {
    // Written by its callbacks.
    String downloadFilename;
    String trackPath;
    boolean showingTrackInfo;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new Audioplayer_1578907771_b44e37b8b5_558a367139$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer_1578907771_b44e37b8b5_558a367139$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer_1578907771_b44e37b8b5_558a367139$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578907771_b44e37b8b5_558a367139$19(this);
    }

    void downloadDone(AudioItem item, DownloadResult result) {
        handleDownloadResult(item, result);
    }

    void hideAudioControls() {
        prepareTrackInfo();
    }

    void updateAudioControls() {
        applyTrackInfo();
    }

    void populateTrackInfo() {
        finishTrackInfoLookup();
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_genre_file;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackPath);
    }
}
