/*
 * Binds the shared player activity to its own playlist manager, whose static methods supply the
 * playlist, action prefix and load intent. The track-info callbacks come from the nested classes
 * below. Each callback holds this activity explicitly, since a static nested class has no outer
 * reference, and writes the base's track fields plus trackLocation and showingTrackDetails. Both
 * success paths remove dialog 3, call prepareTrackInfo, fill the fields from the item and any
 * details, call applyTrackInfo, set the flag, call finishTrackInfoLookup and show dialog 2. The
 * error path only removes dialog 3 and shows a toast.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907773_f3492c1069_c1729f82b1_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907773_f3492c1069_c1729f82b1 extends AudioplayerActivity {
    // Written by its callbacks.
    String trackLocation;
    /**
     * Set true by both success callbacks just before dialog 2 is shown; nothing in this class sets
     * it back to false.
     */
    boolean showingTrackDetails;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907773_f3492c1069_c1729f82b1_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907773_f3492c1069_c1729f82b1_PlaylistManager.getPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907773_f3492c1069_c1729f82b1_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907773_f3492c1069_c1729f82b1_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907773_f3492c1069_c1729f82b1_PlaylistManager.setCurrentPlaylist(playlist);
    }

    /**
     * Each factory returns a new nested object holding this activity, and the item where one is
     * given, so concurrent lookups do not share state.
     */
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
        return R.array.track_info_labels_genre_file;
    }

    /**
     * Genre and file location take the fourth and sixth places, so this screen shows the item's
     * path where the others show year or duration.
     */
    @Override
    void applyTrackInfo() {
        setTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackLocation);
    }

    /**
     * This listener ties a download to the activity and the item it was started for.
     */
    static final class ItemDownloadListener implements Downloader.DownloadListener {
        /**
         * Kept per listener so the result is paired with this item even if another download has
         * begun since.
         */
        final AudioItem item;
        final Audioplayer_1578907773_f3492c1069_c1729f82b1 owner;

        ItemDownloadListener(Audioplayer_1578907773_f3492c1069_c1729f82b1 activity, AudioItem audioItem) {
            owner = activity;
            item = audioItem;
        }

        @Override
        public final void onResult(DownloadResult result)
        {
            // The result is handed back together with the item captured at construction.
            owner.handleDownloadResult(item, result);
        }

        /**
         * For example, code -2 leaves downloadMessage as it was, so it may still hold a message
         * from an earlier download.
         */
        @Override
        public final void onError(String message, int code)
        {
            // Only codes -3 and -1 store the message; every other code is ignored.
            if (code == -3 || code == -1)
            {
                owner.downloadMessage = message;
            }
        }
    }

    /**
     * This callback fills the track fields from the received details, then shows dialog 2.
     */
    static final class ItemTrackInfoListener implements TrackInfoListener {
        final AudioItem item;
        final Audioplayer_1578907773_f3492c1069_c1729f82b1 owner;

        ItemTrackInfoListener(Audioplayer_1578907773_f3492c1069_c1729f82b1 activity, AudioItem audioItem) {
            owner = activity;
            item = audioItem;
        }

        @Override
        public final void onTrackInfo(TrackInfo details)
        {
            // Dialog 3 is removed before the fields are filled.
            owner.removeDialog(3);
            owner.prepareTrackInfo();
            // The title always comes from the item, never from details, so it is filled on both
            // branches.
            owner.trackTitle = item.title;
            // With null details, artist, album and genre become empty strings, so no values from an
            // earlier track remain.
            if (details != null)
            {
                owner.trackArtist = details.artist;
                owner.trackAlbum = details.album;
                owner.trackGenre = details.genre;
            } else
            {
                owner.trackArtist = "";
                owner.trackAlbum = "";
                owner.trackGenre = "";
            }
            // The comment is cleared and the location taken from the item's path whichever branch
            // ran.
            owner.trackComment = "";
            owner.trackLocation = item.path;
            owner.applyTrackInfo();
            // The flag is set before showDialog(2), so the dialog is built with it already true.
            owner.showingTrackDetails = true;
            // Here finishTrackInfoLookup runs only after the fields are applied and the flag is
            // set.
            owner.finishTrackInfoLookup();
            owner.showDialog(2);
        }
    }

    /**
     * This runs when no details are available: title and location come from the item, and every other
     * field is cleared.
     */
    static final class ItemInfoRunnable implements Runnable {
        final AudioItem item;
        final Audioplayer_1578907773_f3492c1069_c1729f82b1 owner;

        ItemInfoRunnable(Audioplayer_1578907773_f3492c1069_c1729f82b1 activity, AudioItem audioItem) {
            owner = activity;
            item = audioItem;
        }

        /* (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        @Override
        public final void run()
        {
            owner.removeDialog(3);
            owner.prepareTrackInfo();
            // Unlike the details callback, this call comes before the fields are set.
            owner.finishTrackInfoLookup();
            owner.trackTitle = item.title;
            // The result matches onTrackInfo with null details: title and path come from the item,
            // and artist, album, genre and comment are empty.
            owner.trackArtist = "";
            owner.trackAlbum = "";
            owner.trackGenre = "";
            owner.trackComment = "";
            owner.trackLocation = item.path;
            owner.applyTrackInfo();
            // The flag is set before showDialog(2), as in the details callback.
            owner.showingTrackDetails = true;
            owner.showDialog(2);
        }
    }

    /**
     * The error path touches no track field and leaves showingTrackDetails unchanged.
     */
    static final class TrackInfoErrorToast implements Runnable {
        final Audioplayer_1578907773_f3492c1069_c1729f82b1 owner;

        TrackInfoErrorToast(Audioplayer_1578907773_f3492c1069_c1729f82b1 activity) {
            owner = activity;
        }

        @Override
        public final void run()
        {
            owner.removeDialog(3);
            // The message is shown after dialog 3 has been removed.
            Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
