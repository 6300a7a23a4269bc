/*
 * Binds the shared player activity to one playlist manager and fills a six-value track display for
 * it. The playlist hooks only forward to static members of
 * Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager, so the playlist read and written
 * here belongs to that class. The four factory methods give each nested callback a reference to
 * this activity. The two info callbacks write the track fields and then call applyTrackInfo, which
 * passes them to setTrackInfo in a fixed order: title, artist, album, comment, notes, url. Both
 * info paths end by showing dialog 2, while the error path only removes dialog 3 and shows a
 * toast.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907770_3e2200937b_a7b109e43e extends AudioplayerActivity {
    // Written by its callbacks.
    String errorMessage;
    /**
     * trackNotes and trackUrl are the fifth and sixth values passed to setTrackInfo. Both
     * callbacks set notes to an empty string and url to the item's path.
     */
    String trackNotes;
    String trackUrl;
    /**
     * Both info callbacks set this to true after the fields are written. Nothing in this class
     * sets it back to false.
     */
    boolean trackInfoReady;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        // The filename goes to the manager class's static factory, so the manager builds the
        // intent rather than this activity.
        return Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.newLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        // Reads and replaces go through static calls on the manager class, so no manager instance
        // is needed here.
        return Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.getSharedPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.setSharedPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        // Each factory builds a new callback bound to this activity and, where one is given, to a
        // single item. A result therefore always lands on the activity that asked for it.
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
        return R.array.track_info_labels_notes_file;
    }

    @Override
    void applyTrackInfo() {
        // setTrackInfo takes the values by position. Swapping two fields here swaps what is shown,
        // with no compile error, since all six are strings.
        setTrackInfo(trackTitle, trackArtist, trackAlbum, trackComment, trackNotes, trackUrl);
    }

    /**
     * Download callback for one audio item; results are passed to the outer activity.
     */
    static final class ItemDownloadListener implements Downloader.DownloadListener {
        /**
         * The listener holds the activity and item for its whole life, so a download that finishes
         * late still writes to this activity instance.
         */
        final Audioplayer_1578907770_3e2200937b_a7b109e43e player;
        final AudioItem item;

        ItemDownloadListener(
                 Audioplayer_1578907770_3e2200937b_a7b109e43e player,
                 AudioItem item)
        {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onResult(DownloadResult result) {
            // Passes the item captured at creation along with the result, so the activity knows
            // which item the result belongs to.
            player.handleDownloadResult(item, result);
        }

        @Override
        public final void onError(String error, int errorCode) {
            // Only error codes -3 and -1 record the message; other codes leave errorMessage unchanged.
            if (errorCode == -3 || errorCode == -1) {
                player.errorMessage = error;
            }
        }

    }

    /**
     * Fills the track fields for item from the fetched info, then marks them ready and shows
     * dialog 2.
     */
    static final class ItemTrackInfoListener implements TrackInfoListener {
        final Audioplayer_1578907770_3e2200937b_a7b109e43e player;
        final AudioItem item;

        ItemTrackInfoListener(
                 Audioplayer_1578907770_3e2200937b_a7b109e43e player,
                 AudioItem item)
        {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onTrackInfo(TrackInfo result) {
            // On this path dialog 3 is removed first and dialog 2 is shown last.
            player.removeDialog(3);
            player.prepareTrackInfo();
            // The title always comes from the item, even when fetched info is present.
            player.trackTitle = item.title;
            // Null info still shows the item, with artist, album and comment blanked rather than kept
            // from the previous track.
            if (result != null) {
                player.trackArtist = result.artist;
                player.trackAlbum = result.album;
                player.trackComment = result.comment;
            }
            else {
                player.trackArtist = "";
                player.trackAlbum = "";
                player.trackComment = "";
            }
            // Notes are always cleared, whatever the info holds.
            player.trackNotes = "";
            // The url is the item's path on every path, not a value from the fetched info.
            player.trackUrl = item.path;
            player.applyTrackInfo();
            // Set only after every track field has been assigned.
            player.trackInfoReady = true;
            // finishTrackInfoLookup runs only after trackInfoReady is true, and before dialog 2 is
            // shown.
            player.finishTrackInfoLookup();
            player.showDialog(2);
        }

    }

    /**
     * Shows the item's title and url with every other field blank, without any fetched info.
     */
    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1578907770_3e2200937b_a7b109e43e player;
        final AudioItem item;

        ItemInfoRunnable(
                 Audioplayer_1578907770_3e2200937b_a7b109e43e player,
                 AudioItem item)
        {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void run() {
            // The steps match onTrackInfo with a null result, apart from where
            // finishTrackInfoLookup runs.
            player.removeDialog(3);
            player.prepareTrackInfo();
            // Unlike the info callback, this calls finishTrackInfoLookup before the fields are set rather than
            // after.
            player.finishTrackInfoLookup();
            player.trackTitle = item.title;
            player.trackArtist = "";
            player.trackAlbum = "";
            player.trackComment = "";
            player.trackNotes = "";
            player.trackUrl = item.path;
            player.applyTrackInfo();
            player.trackInfoReady = true;
            player.showDialog(2);
        }

    }

    /**
     * Closes dialog 3 and shows a toast. No track fields change, so trackInfoReady keeps its previous
     * value.
     */
    static final class TrackInfoErrorToast implements Runnable {
        final Audioplayer_1578907770_3e2200937b_a7b109e43e player;

        TrackInfoErrorToast(
                 Audioplayer_1578907770_3e2200937b_a7b109e43e player)
        {
            this.player = player;
        }

        @Override
        public final void run() {
            player.removeDialog(3);
            // The activity itself serves as the context for the long toast. Dialog 3 is already
            // gone when the toast appears.
            Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }

    }
}
