package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager,
 * with its own track-info callbacks ($16, AudioPlayerTrackInfoCallback,
 * AudioPlayerShowInfoRunnable, AudioPlayerTrackErrorRunnable).
 */
public class Audioplayer_1578907771_77ab443d0b_563d278bee extends AudioplayerActivity {
    // Written by its callbacks.
    String failedFilename;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoComment;
    String infoNotes;
    String infoPath;
    boolean infoReady;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new Audioplayer_1578907771_77ab443d0b_563d278bee$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new AudioPlayerTrackInfoCallback(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new AudioPlayerShowInfoRunnable(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new AudioPlayerTrackErrorRunnable(this);
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_notes_file;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoComment, infoNotes, infoPath);
    }
}
