package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager,
 * with its own track-info callbacks ($16-$19).
 */
public class Audioplayer_1578907771_58ba3bdaaa_74b710db37 extends AudioplayerActivity {
    // Written by its callbacks.
    String errorMessage;
    String detailsTitle;
    String detailsArtist;
    String detailsAlbum;
    String detailsGenre;
    String detailsComment;
    String detailsLocation;
    boolean detailsReady;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new Audioplayer_1578907771_58ba3bdaaa_74b710db37$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer_1578907771_58ba3bdaaa_74b710db37$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer_1578907771_58ba3bdaaa_74b710db37$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578907771_58ba3bdaaa_74b710db37$19(this);
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_genre_file;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(detailsTitle, detailsArtist, detailsAlbum, detailsGenre, detailsComment, detailsLocation);
    }
}
