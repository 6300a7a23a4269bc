/*
 * Ties the shared AudioplayerActivity player screen to AudioplayerPlaylistManager and gives it its
 * own track-info display. Instead of the base's track fields, the callbacks write six info fields
 * on this activity, and applyTrackInfo passes them to setTrackInfo under the
 * track_info_labels_year_file labels. The nested callbacks reach the base through small static
 * bridge methods, each of which makes a single forwarding call. Both track-info paths remove
 * dialog 3, stop loading, fill the fields, apply them, mark trackInfoDialogOpen and show dialog 2;
 * they differ only in when refreshControls runs. The error path removes dialog 3 and shows a
 * toast.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of AudioplayerPlaylistManager, with its own track-info callbacks
 * (nested below).
 */
public class Audioplayer_1578907768_9035b28a14_8fb5a8295f extends AudioplayerActivity {
    // Written by its callbacks.
    String lastDownloadMessage;
    /**
     * Declared in the order applyTrackInfo passes them to setTrackInfo: title, artist, album,
     * year, comment, location.
     */
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    String infoLocation;
    /**
     * Set to true by both track-info paths; no code in this class sets it back to false.
     */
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
        // A fresh listener per request, bound to this activity and the given item.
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

    /**
     * These four static bridges each forward to one instance method with no added logic; the
     * nested callbacks call them instead of calling the base directly.
     */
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
        // Replaces the base's label array for dialog 2 with track_info_labels_year_file.
        return R.array.track_info_labels_year_file;
    }

    @Override
    void applyTrackInfo() {
        // Reads only this class's info fields, so the callbacks must write them before
        // updateTrackInfoFields reaches this method.
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoLocation);
    }

    /**
     * Hands each download result for one item to the activity.
     */
    static final class ItemDownloadListener implements Downloader.DownloadListener {
        final Audioplayer_1578907768_9035b28a14_8fb5a8295f player;
        final AudioItem item;

        ItemDownloadListener(final Audioplayer_1578907768_9035b28a14_8fb5a8295f player, final AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onResult(final DownloadResult result) {
            // Sends the item captured at construction, keeping the result paired with the request
            // that started it.
            Audioplayer_1578907768_9035b28a14_8fb5a8295f.onDownloadResult(this.player, this.item, result);
        }

        @Override
        public final void onError(final String message, final int status) {
            // Only statuses -3 and -1 record the message. Other status changes are ignored.
            if (status == -3 || status == -1) {
                // With status -1 and then status 5, lastDownloadMessage keeps the -1 message
                // because 5 is ignored.
                this.player.lastDownloadMessage = message;
            }
        }
    }

    /**
     * Fills the activity's track info fields for one item and opens dialog 2. Title and location
     * always come from the item, never from trackInfo.
     */
    static final class ItemTrackInfoListener implements TrackInfoListener {
        final Audioplayer_1578907768_9035b28a14_8fb5a8295f player;
        final AudioItem item;

        ItemTrackInfoListener(final Audioplayer_1578907768_9035b28a14_8fb5a8295f player, final AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onTrackInfo(final TrackInfo trackInfo) {
            // Dialog 3 goes first, then stopTrackInfoLoading, which forwards to prepareTrackInfo,
            // before any field is written.
            this.player.removeDialog(3);
            Audioplayer_1578907768_9035b28a14_8fb5a8295f.stopTrackInfoLoading(this.player);
            this.player.infoTitle = this.item.title;
            // With no trackInfo, artist, album and year are cleared, so values from an earlier track
            // do not remain.
            if (trackInfo != null) {
                this.player.infoArtist = trackInfo.artist;
                this.player.infoAlbum = trackInfo.album;
                // Year comes from trackInfo here; the comment field is emptied in both branches.
                this.player.infoYear = trackInfo.year;
            } else {
                this.player.infoArtist = "";
                this.player.infoAlbum = "";
                this.player.infoYear = "";
            }
            this.player.infoComment = "";
            // Location is the item's path, so it is filled even when trackInfo is null.
            this.player.infoLocation = this.item.path;
            Audioplayer_1578907768_9035b28a14_8fb5a8295f.updateTrackInfoFields(this.player);
            // Set before refreshControls and showDialog so both see the dialog as open.
            this.player.trackInfoDialogOpen = true;
            Audioplayer_1578907768_9035b28a14_8fb5a8295f.refreshControls(this.player);
            // Dialog 2 opens only after the fields are applied and the controls refreshed.
            this.player.showDialog(2);
        }
    }

    /**
     * Opens dialog 2 with only the item's title and location, leaving all other fields empty.
     */
    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1578907768_9035b28a14_8fb5a8295f player;
        final AudioItem item;

        ItemInfoRunnable(final Audioplayer_1578907768_9035b28a14_8fb5a8295f player, final AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void run() {
            this.player.removeDialog(3);
            // Same opening as the listener: dialog 3 is removed, then loading is stopped.
            Audioplayer_1578907768_9035b28a14_8fb5a8295f.stopTrackInfoLoading(this.player);
            // Unlike the listener, this refreshes controls before trackInfoDialogOpen is set, so the
            // refresh sees the flag's previous value.
            Audioplayer_1578907768_9035b28a14_8fb5a8295f.refreshControls(this.player);
            // Only title and location come from the item; artist, album, year and comment are
            // emptied.
            this.player.infoTitle = this.item.title;
            this.player.infoArtist = "";
            this.player.infoAlbum = "";
            this.player.infoYear = "";
            this.player.infoComment = "";
            this.player.infoLocation = this.item.path;
            Audioplayer_1578907768_9035b28a14_8fb5a8295f.updateTrackInfoFields(this.player);
            // Set after updateTrackInfoFields and just before dialog 2, as in the listener.
            this.player.trackInfoDialogOpen = true;
            this.player.showDialog(2);
        }
    }

    /**
     * Removes dialog 3 and shows a long toast. It does not call stopTrackInfoLoading or touch the info
     * fields.
     */
    static final class TrackInfoErrorToast implements Runnable {
        final Audioplayer_1578907768_9035b28a14_8fb5a8295f player;

        TrackInfoErrorToast(final Audioplayer_1578907768_9035b28a14_8fb5a8295f player) {
            this.player = player;
        }

        @Override
        public final void run() {
            // The activity is the toast's Context; trackInfoDialogOpen keeps whatever value it
            // had.
            this.player.removeDialog(3);
            Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
