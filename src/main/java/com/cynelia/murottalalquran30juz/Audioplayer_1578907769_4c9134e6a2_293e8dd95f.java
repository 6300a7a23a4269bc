/*
 * Ties the shared AudioplayerActivity player screen to
 * Audioplayer_1578907769_4c9134e6a2_293e8dd95f_PlaylistManager and gives it its own track-info
 * display. The callbacks fill six info fields on this activity, and applyTrackInfo passes them to
 * setTrackInfo under the track_info_labels_notes_file labels. The nested callbacks reach the base
 * through static bridges that each forward one call. Both track-info paths remove dialog 3, clear,
 * fill and apply the fields, set trackInfoAvailable and show dialog 2, but updateDisplay runs at a
 * different point in each. The error path removes dialog 3 and shows a toast.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907769_4c9134e6a2_293e8dd95f_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907769_4c9134e6a2_293e8dd95f extends AudioplayerActivity {
    // Written by its callbacks.
    String lastDownloadError;
    /**
     * Declared in the order applyTrackInfo passes them: title, artist, album, comment, notes,
     * location.
     */
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoComment;
    String infoNotes;
    String infoLocation;
    /**
     * Set to true by both track-info paths; nothing in this class resets it to false.
     */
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
        // Each factory call builds a new callback for this activity and, where one is taken, the
        // given item.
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
     * This static handleDownloadResult takes three arguments, so the two-argument call inside
     * resolves to the inherited instance method, not back to itself.
     */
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
        // Replaces the base's label array for dialog 2 with track_info_labels_notes_file.
        return R.array.track_info_labels_notes_file;
    }

    @Override
    void applyTrackInfo() {
        // Reads only this class's info fields, so they must be written before refreshTrackDisplay
        // calls this.
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoComment, infoNotes, infoLocation);
    }

    /**
     * A download callback bound to one player and the item it was started for.
     */
    static final class ItemDownloadListener implements Downloader.DownloadListener
    {

        ItemDownloadListener(Audioplayer_1578907769_4c9134e6a2_293e8dd95f player, AudioItem audioitem)
        {
            // The item is fixed at construction, so each result is paired with the request that
            // started it.
            this.player = player;
            item = audioitem;
        }

        @Override
                public final void onResult(DownloadResult result)
        {
            // The result is handed back together with the item, so the player knows which download
            // finished.
            Audioplayer_1578907769_4c9134e6a2_293e8dd95f.handleDownloadResult(player, item, result);
            return;
        }

        /**
         * With status -3 and then 7, lastDownloadError keeps the -3 message, since 7 falls through
         * to the return.
         */
        @Override
                public final void onError(String s, int i)
        {
            // Remember the message reported with status -3 or -1
            if (i == -3 || i == -1)
                player.lastDownloadError = s;
            // Any other status code is ignored.
            return;
        }

        final Audioplayer_1578907769_4c9134e6a2_293e8dd95f player;
        final AudioItem item;

    }

    /**
     * Fills the info fields from trackinfo for one item, applies them and opens dialog 2.
     */
    static final class ItemTrackInfoListener implements TrackInfoListener {

        /**
         * A null trackinfo clears artist, album and comment to empty strings, so no values from the
         * previous track remain.
         */
        @Override
        public final void onTrackInfo(TrackInfo trackinfo) {
            // The dialog 3 instance is removed before dialog 2 is shown.
            player.removeDialog(3);
            // clearTrackInfo forwards to prepareTrackInfo and runs before any field is written.
            Audioplayer_1578907769_4c9134e6a2_293e8dd95f.clearTrackInfo(player);
            player.infoTitle = item.title;
            if (trackinfo != null) {
                player.infoArtist = trackinfo.artist;
                player.infoAlbum = trackinfo.album;
                // Unlike artist and album, notes never comes from trackinfo; it is emptied in both
                // branches below.
                player.infoComment = trackinfo.comment;
            } else {
                player.infoArtist = "";
                player.infoAlbum = "";
                player.infoComment = "";
            }
            player.infoNotes = "";
            // Title and location come from the item, so both are filled even when trackinfo is
            // null.
            player.infoLocation = item.path;
            Audioplayer_1578907769_4c9134e6a2_293e8dd95f.refreshTrackDisplay(player);
            // Set before updateDisplay, so the display sees that track info is available.
            player.trackInfoAvailable = true;
            Audioplayer_1578907769_4c9134e6a2_293e8dd95f.updateDisplay(player);
            // Dialog 2 opens only after the fields are applied and the display updated.
            player.showDialog(2);
        }

        ItemTrackInfoListener(Audioplayer_1578907769_4c9134e6a2_293e8dd95f player, AudioItem audioitem) {
            this.player = player;
            item = audioitem;
        }

        final Audioplayer_1578907769_4c9134e6a2_293e8dd95f player;
        final AudioItem item;

    }

    /**
     * Fallback callback that shows dialog 2 with only the item's title and location.
     */
    static final class ItemInfoRunnable implements Runnable {
        /**
         * Fallback that shows only title and location. Here updateDisplay runs before the fields and
         * trackInfoAvailable are set.
         */
        @Override
        public final void run() {
            player.removeDialog(3);
            Audioplayer_1578907769_4c9134e6a2_293e8dd95f.clearTrackInfo(player);
            Audioplayer_1578907769_4c9134e6a2_293e8dd95f.updateDisplay(player);
            // All four middle fields are emptied, so nothing from an earlier track remains.
            player.infoTitle = item.title;
            player.infoArtist = "";
            player.infoAlbum = "";
            player.infoComment = "";
            player.infoNotes = "";
            player.infoLocation = item.path;
            Audioplayer_1578907769_4c9134e6a2_293e8dd95f.refreshTrackDisplay(player);
            // Set after refreshTrackDisplay and just before dialog 2, as in the listener.
            player.trackInfoAvailable = true;
            player.showDialog(2);
        }

        ItemInfoRunnable(Audioplayer_1578907769_4c9134e6a2_293e8dd95f player, AudioItem audioitem) {
            this.player = player;
            item = audioitem;
        }

        final Audioplayer_1578907769_4c9134e6a2_293e8dd95f player;
        final AudioItem item;

    }

    /**
     * Error callback holding only the activity, which also serves as the toast's Context.
     */
    static final class TrackInfoErrorToast implements Runnable {

        @Override
        public final void run() {
            player.removeDialog(3);
            // The dialog is removed first.
            Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }

        TrackInfoErrorToast(Audioplayer_1578907769_4c9134e6a2_293e8dd95f player) {
            this.player = player;
        }

        final Audioplayer_1578907769_4c9134e6a2_293e8dd95f player;
    }
}
