/*
 * Connects the shared player activity to its playlist manager and fills the six info fields for
 * one AudioItem: title, artist, album, year, an always-empty extra, and description. A successful
 * lookup goes through ItemTrackInfoListener, a missing one through ItemInfoRunnable, and a failure
 * through TrackInfoErrorToast. The first two both reset with prepareTrackInfo, write every field,
 * push them through applyTrackInfo, set showTrackInfo and open dialog 2. ItemDownloadListener
 * forwards results to handleDownloadResult with its captured item, and stores the message for
 * error codes -3 and -1 in downloadError.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907769_e4572b19ec_4cc0cb8149_PlaylistManager,
 * with its own track-info callbacks (nested below).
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
    /**
     * Only ever set to true in this class, by the two info paths.
     */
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
        return new ItemDownloadListener(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new ItemTrackInfoListener(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new ItemInfoRunnable(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new TrackInfoErrorToast(this);
    }

    @Override
    protected int getTrackInfoLabels() {
        // Overrides the inherited label array. Here the fourth value passed in applyTrackInfo is a
        // year.
        return R.array.track_info_labels_year;
    }

    @Override
    void applyTrackInfo() {
        // Values go to setTrackInfo in this fixed order. Any field no callback has written yet is
        // null.
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoYear, infoExtra, infoDescription);
    }

    /**
     * Records download errors on the outer class and passes each finished download on together with
     * the item captured at construction.
     */
    static final class ItemDownloadListener implements Downloader.DownloadListener {
        /**
         * Both are set once in the constructor and never reassigned.
         */
        final AudioItem item;
        final Audioplayer_1578907769_e4572b19ec_4cc0cb8149 player;

        ItemDownloadListener(Audioplayer_1578907769_e4572b19ec_4cc0cb8149 player, AudioItem audioItem) {
            this.player = player;
            this.item = audioItem;
        }

        @Override
        public final void onError(String message, int code) {
            // Only codes -3 and -1 are stored as the error message. Other codes are ignored.
            if (code == -3 || code == -1) {
                this.player.downloadError = message;
            }
        }

        @Override
        public final void onResult(DownloadResult downloadResult) {
            // Passes the captured item, so the result is handled for the track that requested the
            // download.
            this.player.handleDownloadResult(this.item, downloadResult);
        }
    }

    /**
     * Fills the track-info fields for the captured item and shows dialog 2.
     */
    static final class ItemTrackInfoListener implements TrackInfoListener {
        /**
         * Not final, but assigned only in the constructor.
         */
        private AudioItem item;
        private Audioplayer_1578907769_e4572b19ec_4cc0cb8149 player;

        ItemTrackInfoListener(Audioplayer_1578907769_e4572b19ec_4cc0cb8149 player, AudioItem audioItem) {
            this.player = player;
            this.item = audioItem;
        }

        @Override
        public final void onTrackInfo(TrackInfo trackInfo) {
            // Dialog 3 is removed first so it is gone before dialog 2 appears.
            this.player.removeDialog(3);
            // The reset runs before any field is written, so the values below are the ones that
            // get applied.
            this.player.prepareTrackInfo();
            this.player.infoTitle = this.item.title;
            // Title and description always come from the item. Artist, album and year are blanked when
            // no info came back, so values from an earlier track do not linger.
            if (trackInfo != null) {
                this.player.infoArtist = trackInfo.artist;
                this.player.infoAlbum = trackInfo.album;
                this.player.infoYear = trackInfo.year;
            } else {
                this.player.infoYear = "";
                this.player.infoAlbum = "";
                this.player.infoArtist = "";
            }
            // Extra is blank on both branches.
            this.player.infoExtra = "";
            this.player.infoDescription = this.item.description;
            // Runs after every field is written, so setTrackInfo receives this item's values in
            // all six slots.
            this.player.applyTrackInfo();
            // The flag is set before showDialog so that dialog 2 sees it.
            this.player.showTrackInfo = true;
            this.player.finishTrackInfoLookup();
            this.player.showDialog(2);
        }
    }

    /**
     * Shows dialog 2 using only the item's own title and description, with the same blanked fields as
     * a null track-info result.
     */
    static final class ItemInfoRunnable implements Runnable {
        /**
         * As in the listener, these are assigned only in the constructor.
         */
        private AudioItem item;
        private Audioplayer_1578907769_e4572b19ec_4cc0cb8149 player;

        ItemInfoRunnable(Audioplayer_1578907769_e4572b19ec_4cc0cb8149 player, AudioItem audioItem) {
            this.player = player;
            this.item = audioItem;
        }

        /**
         * Produces the same field values as onTrackInfo(null). Only the position of
         * finishTrackInfoLookup differs.
         */
        public final void run() {
            this.player.removeDialog(3);
            this.player.prepareTrackInfo();
            // Here this call comes before the fields are filled, unlike in the track-info listener.
            this.player.finishTrackInfoLookup();
            this.player.infoTitle = this.item.title;
            // Blanks are written rather than skipped, so an earlier track's year, album and artist
            // are replaced.
            this.player.infoYear = "";
            this.player.infoAlbum = "";
            this.player.infoArtist = "";
            this.player.infoExtra = "";
            this.player.infoDescription = this.item.description;
            this.player.applyTrackInfo();
            // Set before showDialog, as on the listener path.
            this.player.showTrackInfo = true;
            this.player.showDialog(2);
        }
    }

    /**
     * Closes dialog 3 and reports the failure instead of opening the info dialog.
     */
    static final class TrackInfoErrorToast implements Runnable {
        private Audioplayer_1578907769_e4572b19ec_4cc0cb8149 player;

        TrackInfoErrorToast(Audioplayer_1578907769_e4572b19ec_4cc0cb8149 player) {
            this.player = player;
        }

        public final void run() {
            // Nothing else changes here: the info fields and showTrackInfo keep their earlier
            // values.
            this.player.removeDialog(3);
            Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
