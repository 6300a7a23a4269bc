package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager,
 * with its own track-info callbacks (ItemLoadCallback, $17, $18, $19).
 */
public class Audioplayer_1578907770_e045223780_5fd5f87e97 extends AudioplayerActivity {
    // Written by its callbacks.
    String downloadError;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    String infoFileName;
    boolean showingTrackInfo;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.getPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new ItemLoadCallback(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer_1578907770_e045223780_5fd5f87e97$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer_1578907770_e045223780_5fd5f87e97$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578907770_e045223780_5fd5f87e97$19(this);
    }

    static void handleDownloadResult(Audioplayer_1578907770_e045223780_5fd5f87e97 activity, AudioItem item, DownloadResult result) {
        activity.handleDownloadResult(item, result);
    }

    static void dismissTrackInfoLoader(Audioplayer_1578907770_e045223780_5fd5f87e97 activity) {
        activity.prepareTrackInfo();
    }

    static void fillTrackInfo(Audioplayer_1578907770_e045223780_5fd5f87e97 activity) {
        activity.applyTrackInfo();
    }

    static void prepareTrackInfoDialog(Audioplayer_1578907770_e045223780_5fd5f87e97 activity) {
        activity.finishTrackInfoLookup();
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_year_file;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoFileName);
    }
}
