package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of AudioplayerPlaylistManager, with its own track-info callbacks
 * ($16-$19).
 */
public class Audioplayer_1578907768_9035b28a14_8fb5a8295f extends AudioplayerActivity {
    // Written by its callbacks.
    String lastDownloadMessage;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    String infoLocation;
    boolean trackInfoDialogOpen;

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
        return new Audioplayer_1578907768_9035b28a14_8fb5a8295f$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer_1578907768_9035b28a14_8fb5a8295f$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer_1578907768_9035b28a14_8fb5a8295f$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578907768_9035b28a14_8fb5a8295f$19(this);
    }

    static void onDownloadResult(Audioplayer_1578907768_9035b28a14_8fb5a8295f activity, AudioItem item, DownloadResult result) {
        activity.handleDownloadResult(item, result);
    }

    static void stopTrackInfoLoading(Audioplayer_1578907768_9035b28a14_8fb5a8295f activity) {
        activity.prepareTrackInfo();
    }

    static void updateTrackInfoFields(Audioplayer_1578907768_9035b28a14_8fb5a8295f activity) {
        activity.applyTrackInfo();
    }

    static void refreshControls(Audioplayer_1578907768_9035b28a14_8fb5a8295f activity) {
        activity.finishTrackInfoLookup();
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_year_file;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoLocation);
    }
}
