package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * The first player screen: the playlist of AudioplayerPlaylistManager, with its own track-info
 * callbacks (Audioplayer$16-$19) and info fields.
 */
public class Audioplayer extends AudioplayerActivity {
    // Written by Audioplayer$17/$18.
    String infoItemTitle;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoExtra;
    String infoPath;
    boolean infoDialogPending;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return AudioplayerPlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return AudioplayerPlaylistManager.getPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return AudioplayerPlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return AudioplayerPlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        AudioplayerPlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new Audioplayer$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer$19(this);
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.audioplayer_track_info_labels;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(infoItemTitle, infoTitle, infoArtist, infoAlbum, infoExtra, infoPath);
    }
}
