/*
 * Binds the shared player activity to its playlist manager and supplies per-item callbacks that
 * fill the six fields passed to setTrackInfo: title, artist, album, genre, an always-empty
 * comment, and description. ItemDownloadListener forwards finished downloads to
 * handleDownloadResult and keeps the message for error codes -3 and -1 in downloadError.
 * ItemTrackInfoListener (with a lookup result) and ItemInfoRunnable (without one) both remove
 * dialog 3, call prepareTrackInfo, write every field, apply them, set showingInfo and show dialog
 * 2. TrackInfoErrorToast only removes dialog 3 and shows a toast.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907770_00ae2a07c3_1325aacb92_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907770_00ae2a07c3_1325aacb92 extends AudioplayerActivity {
    // Written by its callbacks.
    String downloadError;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    String infoDescription;
    /**
     * Only ever set to true in this class, by the two info paths.
     */
    boolean showingInfo;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907770_00ae2a07c3_1325aacb92_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907770_00ae2a07c3_1325aacb92_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907770_00ae2a07c3_1325aacb92_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907770_00ae2a07c3_1325aacb92_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907770_00ae2a07c3_1325aacb92_PlaylistManager.setCurrentPlaylist(playlist);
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
    void applyTrackInfo() {
        // Order of the six values: title, artist, album, genre, comment, description. Fields not
        // yet written are passed as null.
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription);
    }

    /**
     * Download listener tied to one activity and one AudioItem.
     */
    static final class ItemDownloadListener implements Downloader.DownloadListener {

        ItemDownloadListener(Audioplayer_1578907770_00ae2a07c3_1325aacb92 activity, AudioItem audioItem) {
            outer = activity;
            item = audioItem;
        }

        @Override
        public final void onResult(DownloadResult result) {
            // Uses the item captured at construction, not whichever item is current when the
            // download ends.
            outer.handleDownloadResult(item, result);
        }

        @Override
        public final void onError(String errorMsg, int errorNo) {

            //keep the message for these error codes only
            if (errorNo == -3 || errorNo == -1)
                outer.downloadError = errorMsg;

        }


        /**
         * Declared after the methods, but final and assigned once in the constructor.
         */
        final Audioplayer_1578907770_00ae2a07c3_1325aacb92 outer;

        /**
         * The item every callback of this listener reports on.
         */
        final AudioItem item;
    }

    /**
     * Fills the activity's info fields for item from fetched track info, then shows dialog 2.
     */
    static final class ItemTrackInfoListener implements TrackInfoListener {


        ItemTrackInfoListener(Audioplayer_1578907770_00ae2a07c3_1325aacb92 activity, AudioItem audioItem) {
            outer = activity;
            item = audioItem;
        }

        @Override
        public final void onTrackInfo(TrackInfo trackInfo) {
            //remove the infoProgressDialog
            outer.removeDialog(3);
            // The reset comes before the fields are written, so it cannot clear the new values.
            outer.prepareTrackInfo();

            //set the outer detail
            outer.infoTitle = item.title;
            // Null track info clears artist, album and genre so values from the previous item don't
            // carry over.
            if (trackInfo != null) {
                outer.infoArtist = trackInfo.artist;
                outer.infoAlbum = trackInfo.album;
                outer.infoGenre = trackInfo.genre;
            } else {
                outer.infoArtist = "";
                outer.infoAlbum = "";
                outer.infoGenre = "";
            }
            // Comment is always blank, even when track info is present.
            outer.infoComment = "";
            // The description comes from the item on both branches.
            outer.infoDescription = item.description;

            // Applied after every field is set. showingInfo is then set before
            // finishTrackInfoLookup and the dialog.
            outer.applyTrackInfo();
            outer.showingInfo = true;

            outer.finishTrackInfoLookup();
            outer.showDialog(2);
        }


        final Audioplayer_1578907770_00ae2a07c3_1325aacb92 outer;

        final AudioItem item;
    }

    /**
     * Shows the info dialog with only title and description, leaving the other fields blank.
     */
    static final class ItemInfoRunnable implements Runnable {


        ItemInfoRunnable(Audioplayer_1578907770_00ae2a07c3_1325aacb92 activity, AudioItem audioItem) {
            outer = activity;
            item = audioItem;
        }

        @Override
        public final void run() {
            //remove the infoProgressDialog
            outer.removeDialog(3);
            // Produces the same values as onTrackInfo with a null trackInfo. Only the position of
            // finishTrackInfoLookup differs.
            outer.prepareTrackInfo();

            // Unlike in ItemTrackInfoListener, this call runs before the info fields are set.
            outer.finishTrackInfoLookup();
            //set the outer detail
            outer.infoTitle = item.title;
            // Blanks replace the previous item's artist, album and genre.
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
            outer.infoComment = "";
            outer.infoDescription = item.description;

            outer.applyTrackInfo();
            outer.showingInfo = true;
            outer.showDialog(2);
        }


        final Audioplayer_1578907770_00ae2a07c3_1325aacb92 outer;

        final AudioItem item;
    }

    /**
     * Closes dialog 3 and shows a toast instead of the info dialog.
     */
    static final class TrackInfoErrorToast implements Runnable {


        TrackInfoErrorToast(Audioplayer_1578907770_00ae2a07c3_1325aacb92 activity) {
            outer = activity;
        }

        @Override
        public final void run() {
            outer.removeDialog(3);
            // The info fields and showingInfo are left untouched on this path.
            Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }


        /**
         * Only the activity is kept, because this path needs no item.
         */
        final Audioplayer_1578907770_00ae2a07c3_1325aacb92 outer;
    }
}
