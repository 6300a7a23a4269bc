/*
 * Binds the shared player activity to one playlist manager and supplies the callbacks that fill
 * its track-info dialog. The playlist hooks forward to static methods on the manager class. The
 * nested classes do not call base steps directly. Instead they go through four static helpers that
 * take the activity as an argument and forward to handleDownloadResult, prepareTrackInfo,
 * applyTrackInfo and finishTrackInfoLookup. The applyTrackInfo override sends name, artist, album,
 * duration, url and file size to setTrackInfo, where the url slot is always empty and the file
 * size always comes from the item.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907772_116b19b2f8_06e4047ac3 extends AudioplayerActivity {
    // Written by its callbacks.
    String errorMessage;
    String trackName;
    String artist;
    String album;
    String duration;
    String url;
    String fileSize;
    /**
     * Set true by both track-info paths. Nothing in this class resets it.
     */
    boolean trackInfoAvailable;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager.setCurrentPlaylist(playlist);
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
     * Overloads the inherited two-argument handleDownloadResult. Because the parameter count
     * differs, the call inside reaches the instance method and does not recurse.
     */
    static void handleDownloadResult(Audioplayer_1578907772_116b19b2f8_06e4047ac3 activity, AudioItem item, DownloadResult result) {
        activity.handleDownloadResult(item, result);
    }

    static void clearDialogs(Audioplayer_1578907772_116b19b2f8_06e4047ac3 activity) {
        // Runs prepareTrackInfo only. Callers remove dialog 3 themselves before calling it.
        activity.prepareTrackInfo();
    }

    static void updateTrackView(Audioplayer_1578907772_116b19b2f8_06e4047ac3 activity) {
        // Reaches the applyTrackInfo override, so the six track fields must be set before it is
        // called.
        activity.applyTrackInfo();
    }

    static void refreshPlayer(Audioplayer_1578907772_116b19b2f8_06e4047ac3 activity) {
        // Called after the fields are set in the track-info listener, but before they are set in
        // ItemInfoRunnable.
        activity.finishTrackInfoLookup();
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_duration_size;
    }

    @Override
    void applyTrackInfo() {
        // The fourth slot is the duration, the fifth the always-empty url and the sixth the item's
        // file size, matching the duration/size label array.
        setTrackInfo(trackName, artist, album, duration, url, fileSize);
    }

    static final class ItemDownloadListener
        implements Downloader.DownloadListener
    {
        /**
         * Both references are fixed at construction, so the listener never switches to another
         * item.
         */
        final Audioplayer_1578907772_116b19b2f8_06e4047ac3 owner;
        final AudioItem item;

        ItemDownloadListener(Audioplayer_1578907772_116b19b2f8_06e4047ac3 owner, AudioItem paramAudioItem)
        {
            this.owner = owner;
            this.item = paramAudioItem;
        }

        @Override
        public final void onResult(DownloadResult paramDownloadResult)
        {
            // Every completed download goes to the owner's static handler with the item this listener was
            // created for.
            Audioplayer_1578907772_116b19b2f8_06e4047ac3.handleDownloadResult(this.owner, this.item, paramDownloadResult);
        }

        @Override
        public final void onError(String paramString, int paramInt)
        {
            // Only codes -3 and -1 record the message on the owner. Other error codes are ignored.
            if ((paramInt == -3) || (paramInt == -1))
            {
                // Overwrites any earlier message. Nothing here clears it on a later success.
                this.owner.errorMessage = paramString;
            }
        }
    }

    static final class ItemTrackInfoListener
        implements TrackInfoListener
    {
        final Audioplayer_1578907772_116b19b2f8_06e4047ac3 owner;
        final AudioItem item;

        ItemTrackInfoListener(Audioplayer_1578907772_116b19b2f8_06e4047ac3 owner, AudioItem paramAudioItem)
        {
            this.owner = owner;
            this.item = paramAudioItem;
        }

        @Override
        public final void onTrackInfo(TrackInfo paramTrackInfo)
        {
            // Dialog 3 is removed before the fields change, and dialog 2 is shown only after.
            this.owner.removeDialog(3);
            Audioplayer_1578907772_116b19b2f8_06e4047ac3.clearDialogs(this.owner);
            this.owner.trackName = this.item.title;
            if (paramTrackInfo != null)
            {
                this.owner.artist = paramTrackInfo.artist;
                this.owner.album = paramTrackInfo.album;
                // Duration comes from TrackInfo, while the file size below always comes from the
                // item.
                this.owner.duration = paramTrackInfo.duration;
            }
            else
            {
                this.owner.artist = "";
                this.owner.album = "";
                this.owner.duration = "";
            }
            // The url is cleared for every track. Missing track info gives empty strings so no values from
            // the previous track stay on screen.
            this.owner.url = "";
            this.owner.fileSize = this.item.fileSize;
            Audioplayer_1578907772_116b19b2f8_06e4047ac3.updateTrackView(this.owner);
            // This is set after the track view is updated and before refreshPlayer runs.
            this.owner.trackInfoAvailable = true;
            Audioplayer_1578907772_116b19b2f8_06e4047ac3.refreshPlayer(this.owner);
            // Shown last, after both the view update and refreshPlayer have run.
            this.owner.showDialog(2);
        }
    }

    static final class ItemInfoRunnable
        implements Runnable
    {
        final Audioplayer_1578907772_116b19b2f8_06e4047ac3 owner;
        final AudioItem item;

        ItemInfoRunnable(Audioplayer_1578907772_116b19b2f8_06e4047ac3 owner, AudioItem paramAudioItem)
        {
            this.owner = owner;
            this.item = paramAudioItem;
        }

        @Override
        public final void run()
        {
            this.owner.removeDialog(3);
            Audioplayer_1578907772_116b19b2f8_06e4047ac3.clearDialogs(this.owner);
            // Unlike the track-info listener, this refreshes the player before the fields are reset and
            // before trackInfoAvailable is set.
            Audioplayer_1578907772_116b19b2f8_06e4047ac3.refreshPlayer(this.owner);
            this.owner.trackName = this.item.title;
            // No track info is available on this path, so these fields are always blank.
            this.owner.artist = "";
            this.owner.album = "";
            // Duration is blank here, so an empty string is passed in the duration slot.
            this.owner.duration = "";
            this.owner.url = "";
            // File size still comes from the item, so besides the title it is the only value this
            // path can fill.
            this.owner.fileSize = this.item.fileSize;
            Audioplayer_1578907772_116b19b2f8_06e4047ac3.updateTrackView(this.owner);
            this.owner.trackInfoAvailable = true;
            // Dialog 2 opens with the same field values as the listener path gives when TrackInfo
            // is null. Only the timing of refreshPlayer differs.
            this.owner.showDialog(2);
        }
    }

    static final class TrackInfoErrorToast
        implements Runnable
    {
        final Audioplayer_1578907772_116b19b2f8_06e4047ac3 owner;

        TrackInfoErrorToast(Audioplayer_1578907772_116b19b2f8_06e4047ac3 owner)
        {
            this.owner = owner;
        }

        @Override
        public final void run()
        {
            this.owner.removeDialog(3);
            // Dialog 3 is closed first, so the message shows without it.
            Toast.makeText(this.owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
