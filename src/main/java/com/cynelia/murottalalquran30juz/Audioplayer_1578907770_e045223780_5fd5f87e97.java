/*
 * Binds the shared player activity to its own playlist manager and fills six info values, the last
 * being the item's file path. Playlist hooks forward to the manager's static members; the prefix
 * comes from getPrefix rather than getActionPrefix. Four static helpers take the activity as an
 * argument and each forward to one instance step, and the nested callbacks call the base steps
 * through them. Both info paths blank some fields, set showingTrackInfo and show dialog 2. The
 * error path only removes dialog 3 and shows a toast.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager,
 * with its own track-info callbacks (ItemLoadCallback, ItemTrackInfoListener, ItemInfoRunnable,
 * TrackInfoErrorToast).
 */
public class Audioplayer_1578907770_e045223780_5fd5f87e97 extends AudioplayerActivity {
    // Written by its callbacks.
    String downloadError;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    /**
     * infoFileName is the sixth value shown. Both info paths fill it from the item's path, never
     * from fetched info.
     */
    String infoFileName;
    /**
     * Both info paths set this to true after the fields are written. Nothing in this class sets it
     * to false.
     */
    boolean showingTrackInfo;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.getPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new ItemLoadCallback(this, item);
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
     * This static helper takes the activity explicitly. Its parameter list differs from the
     * instance method it calls, so it is an overload that delegates, not a recursive call.
     */
    static void handleDownloadResult(Audioplayer_1578907770_e045223780_5fd5f87e97 activity, AudioItem item, DownloadResult result) {
        activity.handleDownloadResult(item, result);
    }

    /**
     * The helper names do not match the steps they run. dismissTrackInfoLoader runs
     * prepareTrackInfo, and prepareTrackInfoDialog below runs finishTrackInfoLookup, so read the
     * body before reordering calls.
     */
    static void dismissTrackInfoLoader(Audioplayer_1578907770_e045223780_5fd5f87e97 activity) {
        activity.prepareTrackInfo();
    }

    static void fillTrackInfo(Audioplayer_1578907770_e045223780_5fd5f87e97 activity) {
        activity.applyTrackInfo();
    }

    static void prepareTrackInfoDialog(Audioplayer_1578907770_e045223780_5fd5f87e97 activity) {
        activity.finishTrackInfoLookup();
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_year_file;
    }

    /**
     * The order is title, artist, album, year, comment, file name. The file name comes last,
     * matching the year-and-file label set chosen above.
     */
    @Override
    void applyTrackInfo() {
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoFileName);
    }

    /**
     * Fills the track info dialog from the loaded info, using blank fields when none came back.
     */
    static final class ItemTrackInfoListener
        implements TrackInfoListener
    {
        final Audioplayer_1578907770_e045223780_5fd5f87e97 activity;
        final AudioItem item;

        ItemTrackInfoListener(Audioplayer_1578907770_e045223780_5fd5f87e97 activity, AudioItem item)
        {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onTrackInfo(TrackInfo trackInfo)
        {
            // Removes dialog 3 before dialog 2 is shown.
            this.activity.removeDialog(3);
            Audioplayer_1578907770_e045223780_5fd5f87e97.dismissTrackInfoLoader(this.activity);
            // The title always comes from the item. Only artist, album and year are taken from the
            // fetched info.
            this.activity.infoTitle = this.item.title;
            if (trackInfo != null)
            {
                this.activity.infoArtist = trackInfo.artist;
                this.activity.infoAlbum = trackInfo.album;
                this.activity.infoYear = trackInfo.year;
            }
            else
            {
                // A null result still opens the dialog, with the item's title and file name and the other
                // fields blank.
                this.activity.infoArtist = "";
                this.activity.infoAlbum = "";
                this.activity.infoYear = "";
            }
            // Always blank, even when track info was found.
            this.activity.infoComment = "";
            this.activity.infoFileName = this.item.path;
            Audioplayer_1578907770_e045223780_5fd5f87e97.fillTrackInfo(this.activity);
            // showingTrackInfo is set before finishTrackInfoLookup runs and before dialog 2 is
            // shown. Here the lookup is finished after the fields are filled, which is the reverse
            // of the runnable below.
            this.activity.showingTrackInfo = true;
            Audioplayer_1578907770_e045223780_5fd5f87e97.prepareTrackInfoDialog(this.activity);
            this.activity.showDialog(2);
        }
    }

    /**
     * Opens the track info dialog without any loaded info. Only the title and file name are filled.
     */
    static final class ItemInfoRunnable
        implements Runnable
    {
        final Audioplayer_1578907770_e045223780_5fd5f87e97 activity;
        final AudioItem item;

        ItemInfoRunnable(Audioplayer_1578907770_e045223780_5fd5f87e97 activity, AudioItem item)
        {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void run()
        {
            this.activity.removeDialog(3);
            Audioplayer_1578907770_e045223780_5fd5f87e97.dismissTrackInfoLoader(this.activity);
            // finishTrackInfoLookup runs here before any field is filled, unlike the listener
            // above.
            Audioplayer_1578907770_e045223780_5fd5f87e97.prepareTrackInfoDialog(this.activity);
            // Same fields as ItemTrackInfoListener on a null result.
            this.activity.infoTitle = this.item.title;
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoYear = "";
            this.activity.infoComment = "";
            this.activity.infoFileName = this.item.path;
            Audioplayer_1578907770_e045223780_5fd5f87e97.fillTrackInfo(this.activity);
            // showingTrackInfo ends up true on this path as well, so both ways of opening dialog 2
            // leave the same flag state.
            this.activity.showingTrackInfo = true;
            this.activity.showDialog(2);
        }
    }

    /**
     * Closes dialog 3 and shows a long toast when track info cannot be read.
     */
    static final class TrackInfoErrorToast
        implements Runnable
    {
        final Audioplayer_1578907770_e045223780_5fd5f87e97 activity;

        TrackInfoErrorToast(Audioplayer_1578907770_e045223780_5fd5f87e97 activity)
        {
            this.activity = activity;
        }

        @Override
        public final void run()
        {
            this.activity.removeDialog(3);
            // The activity serves as the toast's context. No info field or showingTrackInfo value
            // changes, so the previous dialog contents stay as they were.
            Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
