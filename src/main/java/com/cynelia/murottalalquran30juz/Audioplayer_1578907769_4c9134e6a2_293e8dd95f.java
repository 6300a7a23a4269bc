package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907769_4c9134e6a2_293e8dd95f_PlaylistManager,
 * with its own track-info callbacks ($16-$19).
 */
public class Audioplayer_1578907769_4c9134e6a2_293e8dd95f extends AudioplayerActivity {
    // Written by its callbacks.
    String lastDownloadError;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoComment;
    String infoNotes;
    String infoLocation;
    boolean trackInfoAvailable;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907769_4c9134e6a2_293e8dd95f_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907769_4c9134e6a2_293e8dd95f_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907769_4c9134e6a2_293e8dd95f_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907769_4c9134e6a2_293e8dd95f_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907769_4c9134e6a2_293e8dd95f_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new Audioplayer_1578907769_4c9134e6a2_293e8dd95f$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer_1578907769_4c9134e6a2_293e8dd95f$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer_1578907769_4c9134e6a2_293e8dd95f$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578907769_4c9134e6a2_293e8dd95f$19(this);
    }

    static void handleDownloadResult(Audioplayer_1578907769_4c9134e6a2_293e8dd95f activity, AudioItem item, DownloadResult result) {
        activity.handleDownloadResult(item, result);
    }

    static void clearTrackInfo(Audioplayer_1578907769_4c9134e6a2_293e8dd95f activity) {
        activity.prepareTrackInfo();
    }

    static void refreshTrackDisplay(Audioplayer_1578907769_4c9134e6a2_293e8dd95f activity) {
        activity.applyTrackInfo();
    }

    static void updateDisplay(Audioplayer_1578907769_4c9134e6a2_293e8dd95f activity) {
        activity.finishTrackInfoLookup();
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_notes_file;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoComment, infoNotes, infoLocation);
    }
}
