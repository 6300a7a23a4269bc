/*
 * Binds the shared player activity to its own playlist manager and shows six values: the item's
 * path first and its image url last. Playlist hooks forward to the manager's static members, and
 * the four factory methods build nested callbacks bound to this activity. In this class the title
 * comes from fetched info rather than from the item. The ready flag written is trackInfoLoaded,
 * which this class does not declare, so it is inherited from AudioplayerActivity. The error path
 * changes only dialog 3 and shows a toast.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907771_1a09384342_7e3152a1d9 extends AudioplayerActivity {
    // Written by its callbacks.
    String errorMessage;
    /**
     * trackUrl is shown first and trackImage last. Both always come from the item, never from the
     * fetched info.
     */
    String trackUrl;
    String trackImage;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager.setCurrentPlaylist(playlist);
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
        return R.array.track_info_labels_file_first;
    }

    /**
     * The path is passed first and the image url last. The title is second, not first, so the
     * label set must follow this order.
     */
    @Override
    void applyTrackInfo() {
        setTrackInfo(trackUrl, trackTitle, trackArtist, trackAlbum, trackComment, trackImage);
    }

    /**
     * Download listener bound to one audio item; the completed result is handed back to the outer
     * class together with that item.
     */
    static final class ItemDownloadListener implements
            Downloader.DownloadListener {

        /**
         * The listener keeps the activity and item for its whole life, so a late result still
         * reaches this activity with the right item.
         */
        final Audioplayer_1578907771_1a09384342_7e3152a1d9 outer;
        final AudioItem audioItem;

        ItemDownloadListener(
                Audioplayer_1578907771_1a09384342_7e3152a1d9 outer,
                AudioItem audioItem) {
            this.outer = outer;
            this.audioItem = audioItem;
        }

        @Override
        public final void onResult(DownloadResult result) {
            this.outer.handleDownloadResult(audioItem, result);
        }

        @Override
        public final void onError(String message, int status) {
            // Only status codes -3 and -1 store the message in errorMessage; all other codes are
            // ignored.
            if (status == -3 || status == -1) {
                // Each matching error overwrites any earlier message, so only the latest one is
                // kept.
                outer.errorMessage = message;
            }
        }
    }

    static final class ItemTrackInfoListener implements
            TrackInfoListener {

        final Audioplayer_1578907771_1a09384342_7e3152a1d9 outer;
        final AudioItem audioItem;

        ItemTrackInfoListener(
                Audioplayer_1578907771_1a09384342_7e3152a1d9 outer,
                AudioItem audioItem) {
            this.outer = outer;
            this.audioItem = audioItem;
        }

        @Override
        public final void onTrackInfo(TrackInfo trackInfo) {
            // Dialog 3 is removed before the fields are filled and dialog 2 is shown last.
            outer.removeDialog(3);
            outer.prepareTrackInfo();
            // The path is taken from the item before the info is checked, so it is set on every
            // path.
            outer.trackUrl = audioItem.path;

            // A null trackInfo leaves empty strings rather than nulls, so the track text fields are
            // never null after this.
            if (trackInfo != null) {
                // When info is present, title, artist and album are all copied from it. The item's
                // own title is not used on this path.
                outer.trackTitle = trackInfo.title;
                outer.trackArtist = trackInfo.artist;
                outer.trackAlbum = trackInfo.album;
            } else {
                outer.trackTitle = "";
                outer.trackArtist = "";
                outer.trackAlbum = "";
            }
            outer.trackComment = "";
            // The image url is copied from the item even when no info was found.
            outer.trackImage = audioItem.imageUrl;

            outer.applyTrackInfo();

            // trackInfoLoaded is set only after every track field is assigned.
            outer.trackInfoLoaded = true;
            outer.finishTrackInfoLookup();
            outer.showDialog(2);
        }
    }

    static final class ItemInfoRunnable implements Runnable {

        final Audioplayer_1578907771_1a09384342_7e3152a1d9 outer;
        final AudioItem audioItem;

        ItemInfoRunnable(
                Audioplayer_1578907771_1a09384342_7e3152a1d9 outer,
                AudioItem audioItem) {
            this.outer = outer;
            this.audioItem = audioItem;
        }

        @Override
        public final void run() {
            // Same steps as onTrackInfo with no track info, except that finishTrackInfoLookup runs here before
            // the fields are filled and before trackInfoLoaded is set.
            outer.removeDialog(3);
            outer.prepareTrackInfo();
            outer.finishTrackInfoLookup();
            // Without info the title is blank, not the item's own title, because this class never
            // reads the item's title.
            outer.trackUrl = audioItem.path;
            outer.trackTitle = "";
            outer.trackArtist = "";
            outer.trackAlbum = "";
            outer.trackComment = "";
            outer.trackImage = audioItem.imageUrl;

            outer.applyTrackInfo();

            // trackInfoLoaded is set after the fields but after finishTrackInfoLookup, unlike
            // onTrackInfo, where it comes before.
            outer.trackInfoLoaded = true;
            outer.showDialog(2);
        }
    }

    static final class TrackInfoErrorToast implements Runnable {

        final Audioplayer_1578907771_1a09384342_7e3152a1d9 outer;

        TrackInfoErrorToast(
                Audioplayer_1578907771_1a09384342_7e3152a1d9 outer) {
            this.outer = outer;
        }

        @Override
        public final void run() {
            // Only the dialog and a toast change here; the track fields and trackInfoLoaded are left
            // untouched.
            outer.removeDialog(3);
            // The long toast uses the activity as its context, and dialog 3 is removed before the
            // toast appears.
            Toast.makeText(outer, R.string.unable_to_get_track_info,
                    Toast.LENGTH_LONG).show();
        }
    }
}
