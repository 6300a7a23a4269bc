/*
 * Binds the shared player activity to its own playlist manager, whose static methods supply the
 * playlist, action prefix and load intent. The nested classes below are the callbacks for
 * downloads and track info. This screen keeps its own artist, album, narrator, remark and duration
 * fields, and applyTrackInfo passes those to setTrackInfo with the base's trackTitle. The nested
 * callbacks reach the base's methods through four static forwarders. Both success paths end by
 * setting infoLoaded and showing dialog 2. The error path only removes dialog 3 and shows a toast.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578930537_6371d7f19c_00b0ff0e73 extends AudioplayerActivity {
    // Written by its callbacks.
    String lastErrorUrl;
    /**
     * These fields, not the base's trackArtist and related fields, are what applyTrackInfo passes
     * to setTrackInfo; trackTitle is the only base track field this screen uses.
     */
    String artist;
    String album;
    String narrator;
    String remark;
    String duration;
    /**
     * Set true by both success callbacks; nothing in this class clears it.
     */
    boolean infoLoaded;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.setCurrentPlaylist(playlist);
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
     * These static forwarders pass the activity straight through with no added logic.
     * clearTrackState runs prepareTrackInfo, refreshTrackView runs applyTrackInfo and resetPlayer
     * runs finishTrackInfoLookup, so the names do not match the calls one for one.
     */
    static void handleDownloadResult(Audioplayer_1578930537_6371d7f19c_00b0ff0e73 activity, AudioItem item, DownloadResult result) {
        activity.handleDownloadResult(item, result);
    }

    static void clearTrackState(Audioplayer_1578930537_6371d7f19c_00b0ff0e73 activity) {
        activity.prepareTrackInfo();
    }

    static void refreshTrackView(Audioplayer_1578930537_6371d7f19c_00b0ff0e73 activity) {
        activity.applyTrackInfo();
    }

    static void resetPlayer(Audioplayer_1578930537_6371d7f19c_00b0ff0e73 activity) {
        activity.finishTrackInfoLookup();
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_reciter_duration;
    }

    /**
     * Narrator, remark and duration take the last three places, where the other screens pass year,
     * genre, description or location.
     */
    @Override
    void applyTrackInfo() {
        setTrackInfo(trackTitle, artist, album, narrator, remark, duration);
    }

    /**
     * Download callbacks tied to one player and one item.
     */
    static final class ItemDownloadListener implements com.cynelia.murottalalquran30juz.Downloader.DownloadListener {
        final Audioplayer_1578930537_6371d7f19c_00b0ff0e73 player;
        final AudioItem item;

        /**
         * Both references are kept so that onResult can hand the same item back to the same
         * player.
         */
        ItemDownloadListener(final Audioplayer_1578930537_6371d7f19c_00b0ff0e73 player, final AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onResult(final DownloadResult downloadResult) {
            // On success, the item and result go back to the player to handle.
            Audioplayer_1578930537_6371d7f19c_00b0ff0e73.handleDownloadResult(this.player, this.item, downloadResult);
        }

        /**
         * For example, error code -2 leaves lastErrorUrl as it was, so it may still hold a URL
         * from an earlier failure.
         */
        @Override
        public final void onError(final String lastErrorUrl, final int errorCode) {
            // Only error codes -3 and -1 record the failing URL on the player. Any other code is
            // ignored.
            if (errorCode == -3 || errorCode == -1) {
                this.player.lastErrorUrl = lastErrorUrl;
            }
        }
    }

    /**
     * Fills the track fields for one item once its track info arrives.
     */
    static final class ItemTrackInfoListener implements com.cynelia.murottalalquran30juz.TrackInfoListener {
        final Audioplayer_1578930537_6371d7f19c_00b0ff0e73 player;
        final AudioItem item;

        ItemTrackInfoListener(final Audioplayer_1578930537_6371d7f19c_00b0ff0e73 player, final AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onTrackInfo(final TrackInfo trackInfo) {
            // Dialog 3 is removed before the fields change, and dialog 2 is shown only after the
            // player is reset.
            this.player.removeDialog(3);
            Audioplayer_1578930537_6371d7f19c_00b0ff0e73.clearTrackState(this.player);
            // The title always comes from the item, never from trackInfo, so it is filled on both
            // branches.
            this.player.trackTitle = this.item.title;
            // Null track info gives empty strings rather than null for artist, album and narrator.
            if (trackInfo != null) {
                this.player.artist = trackInfo.artist;
                this.player.album = trackInfo.album;
                this.player.narrator = trackInfo.artist;
            }
            else {
                this.player.artist = "";
                this.player.album = "";
                this.player.narrator = "";
            }
            this.player.remark = "";
            // Duration is taken from the item whichever branch ran, so it is set even when
            // trackInfo is null.
            this.player.duration = this.item.duration;
            Audioplayer_1578930537_6371d7f19c_00b0ff0e73.refreshTrackView(this.player);
            // The view is refreshed before infoLoaded is set.
            this.player.infoLoaded = true;
            Audioplayer_1578930537_6371d7f19c_00b0ff0e73.resetPlayer(this.player);
            this.player.showDialog(2);
        }
    }

    /**
     * Fallback that fills the track fields with no track info.
     */
    static final class ItemInfoRunnable implements java.lang.Runnable {
        final Audioplayer_1578930537_6371d7f19c_00b0ff0e73 player;
        final AudioItem item;

        ItemInfoRunnable(final Audioplayer_1578930537_6371d7f19c_00b0ff0e73 player, final AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void run() {
            // The order of steps here is dialog removal, prepareTrackInfo via clearTrackState,
            // then finishTrackInfoLookup via resetPlayer, all before any field is written.
            this.player.removeDialog(3);
            Audioplayer_1578930537_6371d7f19c_00b0ff0e73.clearTrackState(this.player);
            // Unlike the track info callback, the player is reset here before the fields are set.
            Audioplayer_1578930537_6371d7f19c_00b0ff0e73.resetPlayer(this.player);
            this.player.trackTitle = this.item.title;
            // Metadata is empty strings, never null. Title and duration still come from the item.
            this.player.artist = "";
            this.player.album = "";
            this.player.narrator = "";
            this.player.remark = "";
            this.player.duration = this.item.duration;
            Audioplayer_1578930537_6371d7f19c_00b0ff0e73.refreshTrackView(this.player);
            // As in the track info callback, infoLoaded is set after the view refresh and before
            // dialog 2 is shown.
            this.player.infoLoaded = true;
            this.player.showDialog(2);
        }
    }

    /**
     * Shown when track info cannot be had.
     */
    static final class TrackInfoErrorToast implements java.lang.Runnable {
        /**
         * The error path changes no track field and leaves infoLoaded as it was.
         */
        final Audioplayer_1578930537_6371d7f19c_00b0ff0e73 player;

        TrackInfoErrorToast(final Audioplayer_1578930537_6371d7f19c_00b0ff0e73 player) {
            this.player = player;
        }

        @Override
        public final void run() {
            // Dialog 3 is removed first, so the long toast appears once that dialog is gone.
            this.player.removeDialog(3);
            Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
