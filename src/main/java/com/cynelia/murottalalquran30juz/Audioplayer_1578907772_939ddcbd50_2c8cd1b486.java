/*
 * Binds the shared player activity to one playlist manager service and supplies the callback
 * objects for downloads and track-info lookups. The five playlist methods forward to that
 * manager's static members and its load intent, so the activity and the service work with the same
 * playlist. Each nested callback holds the activity and, where needed, one AudioItem, and writes
 * the info fields declared here. applyTrackInfo then hands those six fields, in order, to
 * setTrackInfo for the labels in R.array.track_info_labels_notes. A successful lookup and the
 * no-info runnable both end by removing dialog 3 and showing dialog 2, while the error runnable
 * only removes dialog 3 and shows a toast.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907772_939ddcbd50_2c8cd1b486 extends AudioplayerActivity {
    // Written by its callbacks.
    String downloadErrorMessage;
    /**
     * The six display values that applyTrackInfo passes to setTrackInfo in this order; both lookup
     * callbacks overwrite all six before applying them, so no value from an earlier item survives.
     */
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoDetails;
    String infoComment;
    String infoDescription;
    /**
     * Set to true by both lookup callbacks after the fields are applied; nothing in this class
     * sets it back to false.
     */
    boolean infoLoaded;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        // The manager builds the load intent for filename, so its action and extras are decided by
        // the manager, not by this activity.
        return Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager.newLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        // The playlist is held by the manager class rather than by this activity; this getter and
        // the setter below both go through it.
        return Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        // Each factory call returns a new object bound to this activity and, where given, to item,
        // so results for different items are never mixed.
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
        return R.array.track_info_labels_notes;
    }

    @Override
    void applyTrackInfo() {
        // Values are passed by position: infoDetails carries the track's comment text, while
        // infoComment is always blank, as the listener below assigns them.
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoDetails, infoComment, infoDescription);
    }

    /**
     * Download listener that forwards each completed download of audioItem to the outer activity.
     */
    static final class ItemDownloadListener
            implements Downloader.DownloadListener {

        ItemDownloadListener(
                Audioplayer_1578907772_939ddcbd50_2c8cd1b486 outer, AudioItem audioItem)
        {
            super();
            player = outer;
            this.audioItem = audioItem;
        }

        @Override
        public final void onResult(DownloadResult downloadResult) {
            // The item captured at construction is passed along with the result, so the activity
            // can tell which download finished.
            player.handleDownloadResult(audioItem,
                    downloadResult);
        }

        @Override
        public final void onError(String message, int errorCode) {
            // Only error codes -1 and -3 record a message; any other code is ignored here.
            if ((errorCode == -1) || (errorCode == -3))
                (player).downloadErrorMessage = message;
        }

        private final Audioplayer_1578907772_939ddcbd50_2c8cd1b486 player;
        private final AudioItem audioItem;
    }

    /**
     * Builds the info dialog contents for audioItem once track info arrives.
     */
    static final class ItemTrackInfoListener
            implements TrackInfoListener {

        ItemTrackInfoListener(
                Audioplayer_1578907772_939ddcbd50_2c8cd1b486 outer, final AudioItem audioItem)
        {
            super();
            player = outer;
            this.audioItem = audioItem;
        }

        @Override
        public final void onTrackInfo(TrackInfo trackInfo) {
            // Dialog 3 is removed before dialog 2 is shown with the new fields.
            player.removeDialog(3);
            player.prepareTrackInfo();
            (player).infoTitle = audioItem.title;
            // A null trackInfo clears the fields to empty strings so none keep values from a previous
            // item.
            if (trackInfo != null) {
                (player).infoArtist = trackInfo.artist;
                (player).infoAlbum = trackInfo.album;
                (player).infoDetails = trackInfo.comment;
            } else {
                (player).infoArtist = "";
                (player).infoAlbum = "";
                (player).infoDetails = "";
            }
            (player).infoComment = "";
            (player).infoDescription = audioItem.description;
            // applyTrackInfo reads all six fields, so it must follow every assignment above;
            // calling it earlier would show a mix of old and new values.
            player.applyTrackInfo();
            (player).infoLoaded = true;
            // finishTrackInfoLookup comes after the infoLoaded flag and before showDialog(2), so
            // the dialog opens with the fields already applied.
            player.finishTrackInfoLookup();
            player.showDialog(2);
        }

        private final Audioplayer_1578907772_939ddcbd50_2c8cd1b486 player;
        private final AudioItem audioItem;
    }

    /**
     * Shows the info dialog with only the title and description from audioItem. Artist, album, details
     * and comment are left empty.
     */
    static final class ItemInfoRunnable
            implements Runnable {

        ItemInfoRunnable(
                Audioplayer_1578907772_939ddcbd50_2c8cd1b486 outer, final AudioItem audioItem)
        {
            super();
            player = outer;
            this.audioItem = audioItem;
        }

        @Override
        public final void run() {
            player.removeDialog(3);
            player.prepareTrackInfo();
            // Here finishTrackInfoLookup runs before the fields are set, whereas the track-info listener runs it
            // after.
            player.finishTrackInfoLookup();
            (player).infoTitle = audioItem.title;
            (player).infoArtist = "";
            (player).infoAlbum = "";
            (player).infoDetails = "";
            (player).infoComment = "";
            (player).infoDescription = audioItem.description;
            // As in the listener, applyTrackInfo comes only after all six fields are set; here
            // only the title and the description can be non-empty.
            player.applyTrackInfo();
            (player).infoLoaded = true;
            player.showDialog(2);
        }

        private final Audioplayer_1578907772_939ddcbd50_2c8cd1b486 player;
        private final AudioItem audioItem;
    }

    /**
     * Removes dialog 3 and reports that track info could not be read.
     */
    static final class TrackInfoErrorToast
            implements Runnable {

        TrackInfoErrorToast(
                Audioplayer_1578907772_939ddcbd50_2c8cd1b486 outer)
        {
            super();
            player = outer;
        }

        @Override
        public final void run() {
            player.removeDialog(3);
            // No track field or flag is touched, so info applied for an earlier item stays in
            // place.
            Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }

        private final Audioplayer_1578907772_939ddcbd50_2c8cd1b486 player;
    }
}
