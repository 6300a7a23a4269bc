/*
 * Binds the shared player activity to one playlist manager and supplies per-item callbacks that
 * fill this screen's track-info dialog. The playlist hooks forward to static methods on the
 * manager class. Download results pass through ItemDownloadListener to itemLoaded. Track info
 * arrives either through ItemTrackInfoListener or, when none is available, through
 * ItemInfoRunnable. Both write the current* fields before updateTitleBar sends them to
 * setTrackInfo via the applyTrackInfo override. The sixth value is the item's description, and
 * there is no getTrackInfoLabels override, so the label choice stays with the base class.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907771_d654fb45b6_f93aded116 extends AudioplayerActivity {
    // Written by its callbacks.
    String mp3Url;
    /**
     * The current* strings are passed to setTrackInfo in declaration order. As plain fields they
     * are null until a track-info callback assigns them.
     */
    String currentTitle;
    String currentArtist;
    String currentAlbum;
    String currentGenre;
    String currentComment;
    String currentDescription;
    /**
     * Set true by both track-info paths before dialog 2 opens, and never reset in this class.
     */
    boolean trackLoaded;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager.setCurrentPlaylist(playlist);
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
     * itemLoaded and the three methods below are one-line forwarders that the nested classes call
     * instead of the base steps.
     */
    void itemLoaded(AudioItem item, DownloadResult result) {
        handleDownloadResult(item, result);
    }

    void showNotification() {
        // Runs only prepareTrackInfo. Both callers invoke it right after removing dialog 3.
        prepareTrackInfo();
    }

    void updateTitleBar() {
        // Goes through the applyTrackInfo override, so it sends whatever the current* fields hold
        // at the moment of the call.
        applyTrackInfo();
    }

    void updateTimeDisplay() {
        // Its two callers place it at different points: after the field writes in onTrackInfo, and
        // before them in ItemInfoRunnable.
        finishTrackInfoLookup();
    }

    @Override
    void applyTrackInfo() {
        // The sixth slot receives the item's description rather than a path.
        setTrackInfo(currentTitle, currentArtist, currentAlbum, currentGenre, currentComment, currentDescription);
    }

    /**
     * Bound to one AudioItem at construction, so every result it reports refers to that item.
     */
    static final class ItemDownloadListener implements Downloader.DownloadListener {

        final Audioplayer_1578907771_d654fb45b6_f93aded116 outer;
        final AudioItem item;

        ItemDownloadListener(Audioplayer_1578907771_d654fb45b6_f93aded116 activity, AudioItem item) {
            this.outer = activity;
            this.item = item;
        }

        @Override
        public final void onResult(DownloadResult result) {
            // Passes the item captured at construction, not whichever track is current when the
            // result arrives.
            outer.itemLoaded(this.item, result);
        }

        @Override
        public final void onError(String mp3Url, int mode) {
            // Only these two modes record the URL on the enclosing instance. Other modes are ignored.
            if (mode == -3 || mode == -1) {
                // The parameter shadows the mp3Url field, so it is the qualified outer.mp3Url that
                // writes to the activity.
                outer.mp3Url = mp3Url;
            }
        }
    }

    static final class ItemTrackInfoListener implements TrackInfoListener {

        final Audioplayer_1578907771_d654fb45b6_f93aded116 outer;
        final AudioItem item;

        ItemTrackInfoListener(Audioplayer_1578907771_d654fb45b6_f93aded116 activity, AudioItem item) {
            this.outer = activity;
            this.item = item;
        }

        /**
         * When ti is null, artist, album and genre are blanked so values from the previous track don't
         * carry over.
         */
        @Override
        public final void onTrackInfo(TrackInfo ti) {
            outer.removeDialog(3);
            outer.showNotification();
            outer.currentTitle = this.item.title;
            if (ti != null) {
                outer.currentArtist = ti.artist;
                outer.currentAlbum = ti.album;
                outer.currentGenre = ti.genre;
            } else {
                outer.currentArtist = ""; //$NON-NLS-1$
                outer.currentAlbum = ""; //$NON-NLS-1$
                outer.currentGenre = ""; //$NON-NLS-1$
            }
            // The comment is always cleared, whether or not track info arrived.
            outer.currentComment = ""; //$NON-NLS-1$
            // The description always comes from the item, never from TrackInfo.
            outer.currentDescription = this.item.description;
            outer.updateTitleBar();
            outer.trackLoaded = true;
            // Runs only once trackLoaded is true and the new values have been applied.
            outer.updateTimeDisplay();
            outer.showDialog(2);
        }
    }

    /**
     * Fallback used without track info: only the title and description come from the item, and every
     * other metadata field is blanked.
     */
    static final class ItemInfoRunnable implements Runnable {

        final Audioplayer_1578907771_d654fb45b6_f93aded116 outer;
        final AudioItem item;

        ItemInfoRunnable(Audioplayer_1578907771_d654fb45b6_f93aded116 activity, AudioItem item) {
            this.outer = activity;
            this.item = item;
        }

        @Override
        public final void run() {
            outer.removeDialog(3);
            outer.showNotification();
            // Here it runs before any field is rewritten, the opposite of the order in
            // onTrackInfo.
            outer.updateTimeDisplay();
            outer.currentTitle = this.item.title;
            outer.currentArtist = ""; //$NON-NLS-1$
            outer.currentAlbum = ""; //$NON-NLS-1$
            outer.currentGenre = ""; //$NON-NLS-1$
            outer.currentComment = ""; //$NON-NLS-1$
            outer.currentDescription = this.item.description;
            // Pushes the title and description, with the other four slots empty.
            outer.updateTitleBar();
            outer.trackLoaded = true;
            outer.showDialog(2);
        }
    }

    /**
     * Closes dialog 3 and shows a toast. The current track fields are left as they were.
     */
    static final class TrackInfoErrorToast implements Runnable {

        final Audioplayer_1578907771_d654fb45b6_f93aded116 outer;

        TrackInfoErrorToast(Audioplayer_1578907771_d654fb45b6_f93aded116 activity) {
            this.outer = activity;
        }

        @Override
        public final void run() {
            outer.removeDialog(3);
            Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
