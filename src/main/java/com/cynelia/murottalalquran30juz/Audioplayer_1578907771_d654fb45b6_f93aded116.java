package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager,
 * with its own track-info callbacks ($16-$19).
 */
public class Audioplayer_1578907771_d654fb45b6_f93aded116 extends AudioplayerActivity {
    // Written by its callbacks.
    String mp3Url;
    String currentTitle;
    String currentArtist;
    String currentAlbum;
    String currentGenre;
    String currentComment;
    String currentDescription;
    boolean trackLoaded;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new Audioplayer_1578907771_d654fb45b6_f93aded116$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer_1578907771_d654fb45b6_f93aded116$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer_1578907771_d654fb45b6_f93aded116$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578907771_d654fb45b6_f93aded116$19(this);
    }

    void itemLoaded(AudioItem item, DownloadResult result) {
        handleDownloadResult(item, result);
    }

    void showNotification() {
        prepareTrackInfo();
    }

    void updateTitleBar() {
        applyTrackInfo();
    }

    void updateTimeDisplay() {
        finishTrackInfoLookup();
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(currentTitle, currentArtist, currentAlbum, currentGenre, currentComment, currentDescription);
    }
}
