/*
 * Ties the shared player activity to its playlist manager and fills the six track-info slots with
 * download details for one AudioItem: path, size, type, date, an always-empty status, and title.
 * Each callback holds this activity, and all but the error toast also hold the item they were made
 * for. A lookup result reaches ItemTrackInfoListener. With no result, ItemInfoRunnable fills the
 * same fields with blanks. Both remove dialog 3, call prepareTrackInfo, write the fields, apply
 * them, set downloadPending and show dialog 2. Download errors with code -3 or -1 store the
 * reported file name.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907769_da2126c579_4ab94ca199_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907769_da2126c579_4ab94ca199 extends AudioplayerActivity {
    // Written by its callbacks.
    String downloadPath;
    String downloadUrl;
    String downloadSize;
    String downloadType;
    String downloadDate;
    String downloadStatus;
    String downloadTitle;
    /**
     * Only ever set to true in this class, by both info paths.
     */
    boolean downloadPending;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907769_da2126c579_4ab94ca199_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907769_da2126c579_4ab94ca199_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907769_da2126c579_4ab94ca199_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907769_da2126c579_4ab94ca199_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907769_da2126c579_4ab94ca199_PlaylistManager.setCurrentPlaylist(playlist);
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
        // Overrides the inherited label array with the download-details set.
        return R.array.track_info_labels_download;
    }

    @Override
    void applyTrackInfo() {
        // Argument order: item path (held in downloadUrl), size, type, date, status, title. Fields
        // no callback has written yet are passed as null.
        setTrackInfo(downloadUrl, downloadSize, downloadType, downloadDate, downloadStatus, downloadTitle);
    }

    /**
     * Forwards each download result along with the captured item, and records file names for two
     * error codes.
     */
    static final class ItemDownloadListener implements Downloader.DownloadListener {
        /**
         * Both captured once at construction; every callback uses the same audioItem.
         */
        final Audioplayer_1578907769_da2126c579_4ab94ca199 p;
        final AudioItem audioItem;

        ItemDownloadListener(final Audioplayer_1578907769_da2126c579_4ab94ca199 p, final AudioItem audioItem) {
            this.p = p;
            this.audioItem = audioItem;
        }

        @Override
        public final void onResult(final DownloadResult result) {
            // Passes the captured item, not whichever item is current when the download ends.
            p.handleDownloadResult(audioItem, result);
        }

        @Override
        public final void onError(final String fileName, final int status) {
            // remember the target file for these two statuses
            if (status == -3 || status == -1) {
                // Other statuses leave downloadPath as it was, so it keeps the last name reported with
                // one of these two.
                p.downloadPath = fileName;
            }
        }
    }

    static final class ItemTrackInfoListener implements TrackInfoListener {
        final Audioplayer_1578907769_da2126c579_4ab94ca199 p;
        final AudioItem audioItem;

        ItemTrackInfoListener(final Audioplayer_1578907769_da2126c579_4ab94ca199 p, final AudioItem audioItem) {
            this.p = p;
            this.audioItem = audioItem;
        }

        @Override
        public final void onTrackInfo(final TrackInfo trackInfo) {
            // Dialog 3 is removed before the download fields are filled and dialog 2 shown.
            p.removeDialog(3);
            p.prepareTrackInfo();
            // downloadUrl receives the item's path, not a value from the track info.
            p.downloadUrl = audioItem.path;
            // A null trackInfo resets size, type and date to empty strings rather than keeping the
            // previous download's values.
            if (trackInfo != null) {
                p.downloadSize = trackInfo.size;
                p.downloadType = trackInfo.type;
                // The track info's year is what fills downloadDate.
                p.downloadDate = trackInfo.year;
            }
            else {
                p.downloadSize = "";
                p.downloadType = "";
                p.downloadDate = "";
            }
            // Status is blank on every path, including when track info is present.
            p.downloadStatus = "";
            p.downloadTitle = audioItem.title;
            // Applied only after all six fields are written, so every slot carries this item's
            // values.
            p.applyTrackInfo();
            // Set before finishTrackInfoLookup and showDialog(2), so both run with it already
            // true.
            p.downloadPending = true;
            p.finishTrackInfoLookup();
            // Shown last, after every download field and downloadPending are set.
            p.showDialog(2);
        }
    }

    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1578907769_da2126c579_4ab94ca199 p;
        final AudioItem audioItem;

        ItemInfoRunnable(final Audioplayer_1578907769_da2126c579_4ab94ca199 p, final AudioItem audioItem) {
            this.p = p;
            this.audioItem = audioItem;
        }

        @Override
        public final void run() {
            // Same steps as onTrackInfo with a null trackInfo, apart from the early
            // finishTrackInfoLookup.
            p.removeDialog(3);
            p.prepareTrackInfo();
            // Unlike the track-info listener, finishTrackInfoLookup is called here before the download fields
            // are set.
            p.finishTrackInfoLookup();
            p.downloadUrl = audioItem.path;
            // No track info on this path, so size, type and date are always empty.
            p.downloadSize = "";
            p.downloadType = "";
            p.downloadDate = "";
            p.downloadStatus = "";
            p.downloadTitle = audioItem.title;
            p.applyTrackInfo();
            // Set before showDialog(2), as on the listener path.
            p.downloadPending = true;
            p.showDialog(2);
        }
    }

    static final class TrackInfoErrorToast implements Runnable {
        final Audioplayer_1578907769_da2126c579_4ab94ca199 p;

        TrackInfoErrorToast(final Audioplayer_1578907769_da2126c579_4ab94ca199 p) {
            this.p = p;
        }

        @Override
        public final void run() {
            p.removeDialog(3);
            // Only closes dialog 3 and shows a message; no download field is changed.
            Toast.makeText(p, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
