/*
 * Connects the shared player activity to its own playlist manager service and provides the
 * callbacks for downloads and track-info lookups. The playlist methods delegate to that manager's
 * static members, so the playlist lives in the manager and not in the activity. Only
 * lastDownloadError and trackLocation are declared here; the other five track fields and
 * trackInfoLoaded are used unqualified without a declaration in this class, so they are inherited
 * from AudioplayerActivity. The callbacks fill those fields, and applyTrackInfo sends them to
 * setTrackInfo for the labels in R.array.track_info_labels_genre_file, with the item's path in the
 * last slot.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907772_9fa3141067_4d1c59204c extends AudioplayerActivity {
    // Written by its callbacks.
    String lastDownloadError;
    /**
     * Receives the item's path, which applyTrackInfo shows as the sixth value, after title,
     * artist, album, genre and comment.
     */
    String trackLocation;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        // The manager builds the load intent for filename, including its action and any extras.
        return Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        // A new listener is made per call and keeps this item, so each download reports back with
        // the item it belongs to.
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
        return R.array.track_info_labels_genre_file;
    }

    @Override
    void applyTrackInfo() {
        // Arguments are positional; changing their order changes which label each value appears
        // under.
        setTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackLocation);
    }

    /**
     * Download listener bound to one AudioItem, whose results are passed back to the activity together
     * with that item.
     */
    static final class ItemDownloadListener
        implements Downloader.DownloadListener
    {

        /**
         * Both references are final and set once by the constructor, so one listener always
         * reports for the same activity and item.
         */
        final Audioplayer_1578907772_9fa3141067_4d1c59204c player;
        final AudioItem item;

        @Override
        public final void onError(String message, int code)
        {
            // Only codes -3 and -1 record the message, and any other error code is dropped here.
            if (code == -3 || code == -1)
                player.lastDownloadError = message;
        }

        @Override
        public final void onResult(DownloadResult downloadResult)
        {
            // Passes the item captured at construction, not whichever item is current in the
            // activity when the result arrives.
            player.handleDownloadResult(item, downloadResult);
        }

        ItemDownloadListener(Audioplayer_1578907772_9fa3141067_4d1c59204c activity, AudioItem item)
        {
            player = activity;
            this.item = item;
        }
    }

    /**
     * Handles a finished lookup for one item; trackInfo may be null, and then only the item's own
     * title and path are shown.
     */
    static final class ItemTrackInfoListener
        implements TrackInfoListener
    {

        final Audioplayer_1578907772_9fa3141067_4d1c59204c player;
        final AudioItem item;

        @Override
        public final void onTrackInfo(TrackInfo trackInfo)
        {
            player.removeDialog(3);
            // prepareTrackInfo runs before any field is written and finishTrackInfoLookup only
            // after they are all applied.
            player.prepareTrackInfo();
            // Fields are filled before trackInfoLoaded and showDialog(2), so the dialog reads this
            // track's values.
            player.trackTitle = item.title;
            if (trackInfo != null)
            {
                player.trackArtist = trackInfo.artist;
                player.trackAlbum = trackInfo.album;
                player.trackGenre = trackInfo.genre;
            } else
            {
                // With no track info, these are blanked rather than keeping values from a previous
                // track.
                player.trackArtist = "";
                player.trackAlbum = "";
                player.trackGenre = "";
            }
            // The comment is always cleared, even when track info is present.
            player.trackComment = "";
            // The sixth field always holds the item's path, whether or not track info was found.
            player.trackLocation = item.path;
            // Must follow every assignment above, because it reads all six fields at once.
            player.applyTrackInfo();
            player.trackInfoLoaded = true;
            player.finishTrackInfoLookup();
            player.showDialog(2);
        }

        ItemTrackInfoListener(Audioplayer_1578907772_9fa3141067_4d1c59204c activity, AudioItem item)
        {
            player = activity;
            this.item = item;
        }
    }

    /**
     * Fallback that fills the track fields from the AudioItem alone, with artist, album, genre and
     * comment left blank.
     */
    static final class ItemInfoRunnable
        implements Runnable
    {

        final Audioplayer_1578907772_9fa3141067_4d1c59204c player;
        final AudioItem item;

        @Override
        public final void run()
        {
            player.removeDialog(3);
            player.prepareTrackInfo();
            // In this runnable finishTrackInfoLookup runs before the fields are set, unlike the
            // listener above.
            player.finishTrackInfoLookup();
            player.trackTitle = item.title;
            player.trackArtist = "";
            player.trackAlbum = "";
            player.trackGenre = "";
            player.trackComment = "";
            player.trackLocation = item.path;
            player.applyTrackInfo();
            // Set only after every field is assigned, just before the dialog is shown.
            player.trackInfoLoaded = true;
            player.showDialog(2);
        }

        ItemInfoRunnable(Audioplayer_1578907772_9fa3141067_4d1c59204c activity, AudioItem item)
        {
            player = activity;
            this.item = item;
        }
    }

    /**
     * Error path for a failed lookup: it writes no track field and leaves trackInfoLoaded
     * unchanged.
     */
    static final class TrackInfoErrorToast
        implements Runnable
    {

        final Audioplayer_1578907772_9fa3141067_4d1c59204c player;

        @Override
        public final void run()
        {
            // Removes dialog 3 before showing the message so it is not left open.
            player.removeDialog(3);
            // LENGTH_LONG keeps the message up longer than the default short duration; the
            // activity serves as the toast's context.
            Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }

        TrackInfoErrorToast(Audioplayer_1578907772_9fa3141067_4d1c59204c activity)
        {
            player = activity;
        }
    }
}
