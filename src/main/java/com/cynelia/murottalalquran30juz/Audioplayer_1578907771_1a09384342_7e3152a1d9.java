package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager,
 * with its own track-info callbacks ($16-$19).
 */
public class Audioplayer_1578907771_1a09384342_7e3152a1d9 extends AudioplayerActivity {
    // Written by its callbacks.
    String errorMessage;
    String trackUrl;
    String trackImage;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new Audioplayer_1578907771_1a09384342_7e3152a1d9$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer_1578907771_1a09384342_7e3152a1d9$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer_1578907771_1a09384342_7e3152a1d9$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578907771_1a09384342_7e3152a1d9$19(this);
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_file_first;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(trackUrl, trackTitle, trackArtist, trackAlbum, trackComment, trackImage);
    }
}
