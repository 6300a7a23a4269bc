package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907769_e4572b19ec_4cc0cb8149_PlaylistManager,
 * with its own track-info callbacks ($16-$19).
 */
public class Audioplayer_1578907769_e4572b19ec_4cc0cb8149 extends AudioplayerActivity {
    // Written by its callbacks.
    String downloadError;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoExtra;
    String infoDescription;
    boolean showTrackInfo;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907769_e4572b19ec_4cc0cb8149_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907769_e4572b19ec_4cc0cb8149_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907769_e4572b19ec_4cc0cb8149_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907769_e4572b19ec_4cc0cb8149_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907769_e4572b19ec_4cc0cb8149_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new Audioplayer_1578907769_e4572b19ec_4cc0cb8149$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer_1578907769_e4572b19ec_4cc0cb8149$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer_1578907769_e4572b19ec_4cc0cb8149$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578907769_e4572b19ec_4cc0cb8149$19(this);
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_year;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoYear, infoExtra, infoDescription);
    }
}
