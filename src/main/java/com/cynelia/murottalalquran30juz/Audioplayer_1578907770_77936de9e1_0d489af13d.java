/*
 * Binds the shared player activity to PlaylistManager and shows six track values, including a
 * year, through applyTrackInfo. The playlist hooks only forward to static members of
 * PlaylistManager, and the four factory methods build callbacks bound to this activity. Three
 * package-private helpers each forward to one base step: scheduleDlgDismiss runs prepareTrackInfo,
 * showCopyrightInfo runs applyTrackInfo, and updateUI runs finishTrackInfoLookup. Code that calls
 * them by these names therefore runs those steps.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of PlaylistManager, with its own track-info callbacks
 * (AudioDownloadListener, TrackInfoLoadedListener, ShowTrackInfoRunnable, TrackInfoErrorToast).
 */
public class Audioplayer_1578907770_77936de9e1_0d489af13d extends AudioplayerActivity {
    // Written by its callbacks.
    String infoTitle;
    /**
     * applyTrackInfo passes these strings in the order declared here, from infoTitle down to
     * infoDescription. Any field not yet assigned is passed as null, the Java default.
     */
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    String infoDescription;
    boolean infoAvailable;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new AudioDownloadListener(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new TrackInfoLoadedListener(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new ShowTrackInfoRunnable(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new TrackInfoErrorToast(this);
    }

    /**
     * The helper name does not match the step it runs. A caller gets prepareTrackInfo, nothing
     * else.
     */
    void scheduleDlgDismiss() {
        prepareTrackInfo();
    }

    void showCopyrightInfo() {
        applyTrackInfo();
    }

    void updateUI() {
        finishTrackInfoLookup();
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_year;
    }

    /**
     * The order is title, artist, album, year, comment, description. The year sits in fourth
     * place, where other screens put comment, notes or genre.
     */
    @Override
    void applyTrackInfo() {
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoDescription);
    }

    static final class TrackInfoErrorToast implements Runnable {
        final Audioplayer_1578907770_77936de9e1_0d489af13d outer;
        TrackInfoErrorToast(Audioplayer_1578907770_77936de9e1_0d489af13d plyr)
        {
            super();
            this.outer = plyr;
        }

        @Override
        public final void run() {
            // Only dialog 3 and a long toast change here. No info field and no infoAvailable value
            // is touched.
            outer.removeDialog(3);
            Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
