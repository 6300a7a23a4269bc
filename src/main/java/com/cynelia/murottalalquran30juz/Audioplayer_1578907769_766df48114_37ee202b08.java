/*
 * Connects the shared player activity to its playlist manager and supplies the callbacks that fill
 * the track-info fields for one AudioItem. ItemDownloadListener passes finished downloads to
 * handleDownloadResult, and for error codes -3 or -1 it only stores the message. Track info
 * arrives either through ItemTrackInfoListener with a lookup result or through ItemInfoRunnable
 * with none. Both remove dialog 3, reset with clearTrackInfo, fill the fields, apply them, set
 * trackInfoReady and show dialog 2. TrackInfoErrorToast is the failure branch. clearTrackInfo,
 * setCoverImage and completeMetadata are thin wrappers the nested classes call for the inherited
 * steps.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907769_766df48114_37ee202b08 extends AudioplayerActivity {
    // Written by its callbacks.
    String downloadStatusMessage;
    /**
     * Written only by the two info paths, and always from item.imageUrl.
     */
    String trackImageUrl;
    /**
     * Only ever set to true in this class, by both info paths.
     */
    boolean trackInfoReady;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager.getPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager.setCurrentPlaylist(playlist);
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

    /**
     * Uses the item the listener captured, so the result is handled for the track that started the
     * download.
     */
    void onDownloadComplete(AudioItem item, DownloadResult result) {
        handleDownloadResult(item, result);
    }

    /**
     * Only delegates to prepareTrackInfo. Both info paths call it before writing any track field.
     */
    void clearTrackInfo() {
        prepareTrackInfo();
    }

    /**
     * Pushes all six fields through applyTrackInfo, not just the image, so it must run after every
     * field is assigned.
     */
    void setCoverImage() {
        applyTrackInfo();
    }

    /**
     * Delegates to finishTrackInfoLookup. The two info paths call it at different points in their
     * sequence.
     */
    void completeMetadata() {
        finishTrackInfoLookup();
    }

    @Override
    protected int getTrackInfoLabels() {
        // Overrides the inherited label array with the genre-and-image set.
        return R.array.track_info_labels_genre_image;
    }

    @Override
    void applyTrackInfo() {
        // The sixth slot gets trackImageUrl rather than a description. Fields not yet written are
        // passed as null.
        setTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackImageUrl);
    }

    /**
     * Routes download callbacks to the activity, along with the item captured when the listener was
     * made.
     */
    static final class ItemDownloadListener implements Downloader.DownloadListener {

        /**
         * Both references are final and set once in the constructor, so one listener serves
         * exactly one item.
         */
        final Audioplayer_1578907769_766df48114_37ee202b08 outer;
        final AudioItem item;
        ItemDownloadListener(Audioplayer_1578907769_766df48114_37ee202b08 activity, AudioItem paramAudioItem) {
            outer = activity;
            item = paramAudioItem;
        }

        /**
         * Called with the result of the download
         *
         * @param result
         *            The result of the download
         */
        @Override
        public final void onResult(DownloadResult result) {
            outer.onDownloadComplete(item, result);
        }

        /**
         * Called with a status message and its code
         *
         * @param message
         *            The status message
         * @param status
         *            The status code
         */
        @Override
        public final void onError(String message, int status) {
            // Keep the message for status codes -3 and -1
            if (status == -3 || status == -1) {
                // Each matching code overwrites the previous message, so the last one wins.
                outer.downloadStatusMessage = message;
            }
        }

    }

    /**
     * Fills the activity's track fields from a lookup result. Title and image always come from the
     * item.
     */
    static final class ItemTrackInfoListener implements TrackInfoListener {

        final Audioplayer_1578907769_766df48114_37ee202b08 outer;
        final AudioItem item;
        ItemTrackInfoListener(Audioplayer_1578907769_766df48114_37ee202b08 activity, AudioItem paramAudioItem) {
            outer = activity;
            item = paramAudioItem;
        }

        /**
         * Called with the retrieved track information
         *
         * @param result
         *            Information returned from the search, or null
         */
        @Override
        public final void onTrackInfo(TrackInfo result) {
            // Dialog 3 is closed first, so it is gone before dialog 2 opens at the end.
            outer.removeDialog(3);
            // Clearing first, so the assignments below are not wiped out.
            outer.clearTrackInfo();
            // The title comes from the item whether or not a result is present.
            outer.trackTitle = item.title;
            if (result != null) {
                outer.trackArtist = result.artist;
                outer.trackAlbum = result.album;
                outer.trackGenre = result.genre;
            } else {
                // A null result leaves empty strings, never nulls, in these fields.
                outer.trackArtist = "";
                outer.trackAlbum = "";
                outer.trackGenre = "";
            }
            // The comment is blank on both branches.
            outer.trackComment = "";
            outer.trackImageUrl = item.imageUrl;
            // Runs only after all six fields are set, so setTrackInfo receives this item's values.
            outer.setCoverImage();
            // Set before completeMetadata and the dialog, so both see the info as ready.
            outer.trackInfoReady = true;
            outer.completeMetadata();
            outer.showDialog(2);
        }

    }

    /**
     * Fallback that fills track fields from the item alone, with no lookup result.
     */
    static final class ItemInfoRunnable implements Runnable {

        final Audioplayer_1578907769_766df48114_37ee202b08 outer;
        final AudioItem item;
        ItemInfoRunnable(Audioplayer_1578907769_766df48114_37ee202b08 activity, AudioItem paramAudioItem) {
            outer = activity;
            item = paramAudioItem;
        }

        @Override
        public final void run() {
            // Otherwise this yields the same field values as onTrackInfo(null).
            outer.removeDialog(3);
            outer.clearTrackInfo();
            // Unlike the result listener, this runs before the fields are set and before
            // trackInfoReady is true.
            outer.completeMetadata();
            outer.trackTitle = item.title;
            outer.trackArtist = "";
            outer.trackAlbum = "";
            outer.trackGenre = "";
            outer.trackComment = "";
            // The image URL still comes from the item, so the sixth slot is filled even without a
            // lookup.
            outer.trackImageUrl = item.imageUrl;
            outer.setCoverImage();
            outer.trackInfoReady = true;
            outer.showDialog(2);
        }

    }

    static final class TrackInfoErrorToast implements Runnable {

        final Audioplayer_1578907769_766df48114_37ee202b08 outer;
        TrackInfoErrorToast(Audioplayer_1578907769_766df48114_37ee202b08 activity) {
            outer = activity;
        }

        @Override
        public final void run() {
            // Failure path: closes the same dialog and shows a toast.
            outer.removeDialog(3);
            // The activity serves as the toast's context, and LENGTH_LONG keeps the message up for
            // the longer duration.
            Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }

    }
}
