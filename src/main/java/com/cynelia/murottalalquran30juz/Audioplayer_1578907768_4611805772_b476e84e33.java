/*
 * Ties the shared AudioplayerActivity player screen to
 * Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager and supplies its own download and
 * track-info callbacks. The base asks the four factory methods for one callback per request, and
 * each nested class keeps this activity and, where needed, the AudioItem it was made for. A
 * finished download goes back to handleDownloadResult with that item, while statuses -3 and -1
 * only store their URL. Both track-info paths remove dialog 3, call prepareTrackInfo, write the
 * base's track fields, call applyTrackInfo, set trackReady and end by showing dialog 2. The error
 * path removes dialog 3 and shows a toast.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907768_4611805772_b476e84e33 extends AudioplayerActivity {
    // Written by its callbacks.
    String lastDownloadUrl;
    /**
     * Set to true by both track-info paths just before dialog 2 is shown; no code in this class
     * sets it back to false.
     */
    boolean trackReady;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager.getPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager.newLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        // Each call returns a new listener bound to this activity and the given item, so
        // overlapping requests keep their own items.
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
        // The error runnable takes no item, as it only removes dialog 3 and shows a toast.
        return new TrackInfoErrorToast(this);
    }

    /**
     * Download listener bound to one item. The finished result is passed on with that item to
     * handleDownloadResult.
     */
    static final class ItemDownloadListener implements Downloader.DownloadListener {

            private final Audioplayer_1578907768_4611805772_b476e84e33 activity;

            ItemDownloadListener(
                    Audioplayer_1578907768_4611805772_b476e84e33 murottal,
                    AudioItem item) {
                this.activity = murottal;
                this.item = item;
            }

            @Override
            public final void onResult(DownloadResult result) {
                // Hands back the item captured at construction, so the result stays paired with
                // the request that started it.
                activity.handleDownloadResult(item, result);
            }

            @Override
            public final void onError(String urlString, int result) {
                // Only statuses -3 and -1 record the URL in lastDownloadUrl. Other statuses are
                // ignored.
                if (result == -3 || result == -1) {
                    // If status -3 arrives and then -1, the second URL replaces the first, so only
                    // the latest is kept.
                    activity.lastDownloadUrl = urlString;
                }
            }

            final AudioItem item;
        }

    /**
     * Fills the track fields for one item once its info arrives. When info is null, artist, album and
     * genre become empty strings.
     */
    static final class ItemTrackInfoListener implements TrackInfoListener {

            private final Audioplayer_1578907768_4611805772_b476e84e33 activity;

            ItemTrackInfoListener(
                    Audioplayer_1578907768_4611805772_b476e84e33 murottal,
                    AudioItem item) {
                this.activity = murottal;
                this.item = item;
            }

            @Override
            public final void onTrackInfo(TrackInfo info) {
                // Dialog 3 is removed and prepareTrackInfo runs before any track field is written.
                activity.removeDialog(3);
                activity.prepareTrackInfo();

                // The title always comes from the item, so it is filled even when info is null.
                activity.trackTitle = item.title;
                if (info != null) {
                    activity.trackArtist = info.artist;
                    activity.trackAlbum = info.album;
                    activity.trackGenre = info.genre;
                } else {
                    // Set to nothing if no info can be found
                    activity.trackArtist = "";
                    activity.trackAlbum = "";
                    activity.trackGenre = "";
                }
                // Comment is emptied and description comes from the item in both branches, so
                // neither reads info.
                activity.trackComment = "";
                activity.trackDescription = item.description;

                // The fields are set before this call so it sees the new values. trackReady is set
                // after it, and before finishTrackInfoLookup.
                activity.applyTrackInfo();

                activity.trackReady = true;

                activity.finishTrackInfoLookup();

                // Dialog 2 is opened last, after the fields, applyTrackInfo, trackReady and
                // finishTrackInfoLookup are all done.
                activity.showDialog(2);
            }

            final AudioItem item;
        }

    /**
     * Fallback that fills the track fields from the item alone, with empty artist, album, genre and
     * comment.
     */
    static final class ItemInfoRunnable implements Runnable {

            private final Audioplayer_1578907768_4611805772_b476e84e33 activity;

            ItemInfoRunnable(
                    Audioplayer_1578907768_4611805772_b476e84e33 murottal,
                    AudioItem item) {
                this.activity = murottal;
                this.item = item;
            }

            @Override
            public final void run() {
                // Same opening as the listener: dialog 3 goes, then prepareTrackInfo.
                activity.removeDialog(3);
                activity.prepareTrackInfo();
                // Unlike the info listener, finishTrackInfoLookup runs here before the fields are set and before
                // trackReady.
                activity.finishTrackInfoLookup();
                // Only title and description come from the item; artist, album, genre and comment
                // are always empty here.
                activity.trackTitle = item.title;
                activity.trackArtist = "";
                activity.trackAlbum = "";
                activity.trackGenre = "";
                activity.trackComment = "";
                activity.trackDescription = item.description;

                activity.applyTrackInfo();

                // trackReady is set after applyTrackInfo, matching the listener, and dialog 2
                // follows it.
                activity.trackReady = true;
                activity.showDialog(2);
            }

            final AudioItem item;
        }

    /**
     * Dismisses dialog 3 and shows a long toast. Track fields and trackReady are left unchanged.
     */
    static final class TrackInfoErrorToast implements Runnable {

            private final Audioplayer_1578907768_4611805772_b476e84e33 activity;

            TrackInfoErrorToast(
                    Audioplayer_1578907768_4611805772_b476e84e33 murottal) {
                this.activity = murottal;
            }

            @Override
            public final void run() {
                activity.removeDialog(3);
                // The activity serves as the toast's Context; the text is
                // R.string.unable_to_get_track_info, shown for LENGTH_LONG.
                Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
            }
        }
}
