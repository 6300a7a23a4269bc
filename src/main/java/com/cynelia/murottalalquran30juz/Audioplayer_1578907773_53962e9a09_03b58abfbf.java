/*
 * Ties the shared player activity to its own playlist manager service and supplies the callbacks
 * for downloads and track-info lookups. The playlist methods forward to static members of that
 * manager, including getPrefix for the action prefix. The nested callbacks each keep the activity
 * as outer and, where needed, one AudioItem. They write the info fields declared here and then
 * call applyTrackInfo, which hands the six values to setTrackInfo for the labels in
 * R.array.track_info_labels_genre_file. Both lookup outcomes remove dialog 3 and show dialog 2,
 * while the error runnable removes dialog 3 and shows a toast instead.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907773_53962e9a09_03b58abfbf_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907773_53962e9a09_03b58abfbf extends AudioplayerActivity {
    // Written by its callbacks.
    String lastDownloadError;
    /**
     * Passed to setTrackInfo by applyTrackInfo in declaration order; each lookup callback assigns
     * all six before applying them.
     */
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    String infoLocation;
    /**
     * Set to true by both lookup callbacks once the fields are applied; nothing in this class
     * resets it.
     */
    boolean showingTrackInfo;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907773_53962e9a09_03b58abfbf_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        // The prefix comes from the manager's getPrefix method.
        return Audioplayer_1578907773_53962e9a09_03b58abfbf_PlaylistManager.getPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        // The manager builds the load intent for filename, so its action and extras are set there.
        return Audioplayer_1578907773_53962e9a09_03b58abfbf_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907773_53962e9a09_03b58abfbf_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907773_53962e9a09_03b58abfbf_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        // A new listener per call, each bound to this activity and the given item.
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
        // The order of these arguments decides which label each value is shown under; infoLocation
        // is always the item's path.
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation);
    }

    /**
     * Passes download results for one AudioItem back to the player.
     */
    static final class ItemDownloadListener implements Downloader.DownloadListener {

        final Audioplayer_1578907773_53962e9a09_03b58abfbf outer;
        final AudioItem item;

        ItemDownloadListener(Audioplayer_1578907773_53962e9a09_03b58abfbf outer, AudioItem audioitem) {
            super();
            this.outer = outer;
            item = audioitem;
        }

        @Override
        public final void onResult(DownloadResult downloadresult) {
            // Forwards the item captured at construction together with the result.
            outer.handleDownloadResult(item, downloadresult);
        }

        @Override
        public final void onError(String s, int i) {
            // Only codes -3 and -1 keep their message in lastDownloadError. Other codes are dropped.
            if (i == -3 || i == -1) {
                outer.lastDownloadError = s;
            }
        }
    }

    /**
     * Fills the player's track-info fields for one item and then shows dialog 2.
     */
    static final class ItemTrackInfoListener implements TrackInfoListener {

        final Audioplayer_1578907773_53962e9a09_03b58abfbf outer;
        final AudioItem item;

        ItemTrackInfoListener(Audioplayer_1578907773_53962e9a09_03b58abfbf outer, AudioItem audioitem) {
            super();
            this.outer = outer;
            item = audioitem;
        }

        @Override
        public final void onTrackInfo(TrackInfo trackinfo) {
            // Dialog 3 is removed before dialog 2 is shown.
            outer.removeDialog(3);
            // prepareTrackInfo runs before any field is written.
            outer.prepareTrackInfo();
            outer.infoTitle = item.title;
            // When trackinfo is null, artist, album and genre are blanked, so values from a previously
            // shown track do not remain.
            if (trackinfo != null) {
                outer.infoArtist = trackinfo.artist;
                outer.infoAlbum = trackinfo.album;
                outer.infoGenre = trackinfo.genre;
            } else {
                outer.infoArtist = "";
                outer.infoAlbum = "";
                outer.infoGenre = "";
            }
            // The comment is blank even when trackinfo is present, because only artist, album and
            // genre are copied from it.
            outer.infoComment = "";
            // The last slot holds the item's path, not a description.
            outer.infoLocation = item.path;
            // Reads all six fields, so it has to come after every assignment above.
            outer.applyTrackInfo();
            // The flag is set before showDialog(2) is called.
            outer.showingTrackInfo = true;
            // finishTrackInfoLookup runs after the flag and before showDialog(2), so the dialog
            // opens with the fields already applied.
            outer.finishTrackInfoLookup();
            outer.showDialog(2);
        }
    }

    /**
     * Shows the same info dialog as AudioItemTrackInfoListener, but only title and location come from
     * the item.
     */
    static final class ItemInfoRunnable implements Runnable {

        final Audioplayer_1578907773_53962e9a09_03b58abfbf outer;
        final AudioItem item;

        ItemInfoRunnable(Audioplayer_1578907773_53962e9a09_03b58abfbf outer, AudioItem audioitem) {
            super();
            this.outer = outer;
            item = audioitem;
        }

        @Override
        public final void run() {
            outer.removeDialog(3);
            outer.prepareTrackInfo();
            // Unlike the listener, this runnable calls finishTrackInfoLookup before any field is
            // assigned.
            outer.finishTrackInfoLookup();
            outer.infoTitle = item.title;
            // Blanked so metadata from a previously shown track does not carry over.
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
            outer.infoComment = "";
            outer.infoLocation = item.path;
            // Only title and location can be non-empty at this point; applyTrackInfo follows every
            // assignment.
            outer.applyTrackInfo();
            outer.showingTrackInfo = true;
            outer.showDialog(2);
        }
    }

    /**
     * Closes dialog 3 and tells the user the track info could not be fetched.
     */
    static final class TrackInfoErrorToast implements Runnable {

        final Audioplayer_1578907773_53962e9a09_03b58abfbf outer;

        TrackInfoErrorToast(Audioplayer_1578907773_53962e9a09_03b58abfbf outer) {
            super();
            this.outer = outer;
        }

        @Override
        public final void run() {
            // No info field or the showingTrackInfo flag is changed, so earlier values remain.
            outer.removeDialog(3);
            Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
