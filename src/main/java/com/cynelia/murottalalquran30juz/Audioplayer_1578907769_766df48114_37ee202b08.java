package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager,
 * with its own track-info callbacks ($16-$19).
 */
public class Audioplayer_1578907769_766df48114_37ee202b08 extends AudioplayerActivity {
    // Written by its callbacks.
    String downloadStatusMessage;
    String trackImageUrl;
    boolean trackInfoReady;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager.getPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new Audioplayer_1578907769_766df48114_37ee202b08$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer_1578907769_766df48114_37ee202b08$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer_1578907769_766df48114_37ee202b08$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578907769_766df48114_37ee202b08$19(this);
    }

    void onDownloadComplete(AudioItem item, DownloadResult result) {
        handleDownloadResult(item, result);
    }

    void clearTrackInfo() {
        prepareTrackInfo();
    }

    void setCoverImage() {
        applyTrackInfo();
    }

    void completeMetadata() {
        finishTrackInfoLookup();
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_genre_image;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackImageUrl);
    }
}
