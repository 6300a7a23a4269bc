/*
 * Binds the shared player activity to one playlist manager and supplies the callbacks that fill
 * the track-info dialog for this screen. The five playlist hooks only forward to static methods on
 * the manager class, so the current playlist is read and written through that class rather than
 * this instance. Download and track-info events arrive through the nested listeners and runnables.
 * Each holds this activity and, except the error toast, one AudioItem. They write the track fields
 * and then call updateAudioControls, which reaches the applyTrackInfo override and hands title,
 * artist, album, genre, comment and path to setTrackInfo in that order.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907771_b44e37b8b5_558a367139 extends AudioplayerActivity {
    // Written by its callbacks.
    String downloadFilename;
    /**
     * Receives the item's path on both track-info paths and is passed as the sixth value to
     * setTrackInfo. It stays null until one of those paths runs.
     */
    String trackPath;
    /**
     * Set true by both track-info paths just before dialog 2 is shown. Nothing in this class
     * resets it.
     */
    boolean showingTrackInfo;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        // The manager call is static, so the stored playlist is not tied to this activity
        // instance.
        Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        // A new listener is made per call and bound to the given item, so each result is reported
        // with the item its download was made for.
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
     * Forwarder called from the nested classes. Each of these forwarders runs one inherited step
     * on this activity.
     */
    void downloadDone(AudioItem item, DownloadResult result) {
        handleDownloadResult(item, result);
    }

    void hideAudioControls() {
        // Both track-info paths call this right after dialog 3 is removed and before any track
        // field is written.
        prepareTrackInfo();
    }

    void updateAudioControls() {
        // Dispatches to the applyTrackInfo override below, so the track fields must already be
        // assigned when this runs.
        applyTrackInfo();
    }

    void populateTrackInfo() {
        finishTrackInfoLookup();
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_genre_file;
    }

    @Override
    void applyTrackInfo() {
        // The fifth slot always gets the empty comment and the sixth the item path, because both
        // callbacks set them that way.
        setTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackPath);
    }

    static final class ItemDownloadListener implements Downloader.DownloadListener {

        final Audioplayer_1578907771_b44e37b8b5_558a367139 outer;
        final AudioItem item;

        ItemDownloadListener(Audioplayer_1578907771_b44e37b8b5_558a367139 arg1, AudioItem item) {
            outer = arg1;
            this.item = item;
        }

        @Override
        public void onResult(DownloadResult result) {
            // Every finished download, successful or not, is passed to the outer object together with
            // its item.
            outer.downloadDone(item, result);
        }

        @Override
        public void onError(String filename, int info) {
            // Only statuses -3 and -1 record the filename. Other codes are ignored.
            if (info == -3 || info == -1) {
                outer.downloadFilename = filename;
            }
        }
    }

    static final class ItemTrackInfoListener implements TrackInfoListener {
        final Audioplayer_1578907771_b44e37b8b5_558a367139 outer;
        final AudioItem item;

        ItemTrackInfoListener(Audioplayer_1578907771_b44e37b8b5_558a367139 arg1, AudioItem item) {
            super();
            this.outer = arg1;
            this.item = item;
        }

        @Override
        public void onTrackInfo(TrackInfo info) {
            // Dialog 3 is removed before dialog 2 is shown, so the two never appear together.
            this.outer.removeDialog(3);
            this.outer.hideAudioControls();
            this.outer.trackTitle = this.item.title;
            // With null info the tag fields are cleared, so no values from a previous track remain.
            // Title and path always come from the item.
            if(info != null) {
                this.outer.trackArtist = info.artist;
                this.outer.trackAlbum = info.album;
                this.outer.trackGenre = info.genre;
            }
            else {
                this.outer.trackArtist = "";
                this.outer.trackAlbum = "";
                this.outer.trackGenre = "";
            }
            // Blanked on every call, because TrackInfo never supplies a comment on this screen.
            this.outer.trackComment = "";
            this.outer.trackPath = this.item.path;
            this.outer.updateAudioControls();
            this.outer.showingTrackInfo = true;
            // Reached only after the new values are applied and showingTrackInfo is true.
            this.outer.populateTrackInfo();
            this.outer.showDialog(2);

        }
    }

    static final class ItemInfoRunnable implements Runnable {

        final Audioplayer_1578907771_b44e37b8b5_558a367139 outer;
        final AudioItem item;

        ItemInfoRunnable(Audioplayer_1578907771_b44e37b8b5_558a367139 arg1, AudioItem item) {
            outer = arg1;
            this.item = item;
        }

        @Override
        public final void run() {
            // Used when no track info is available. Every tag field is cleared, and only the title and
            // path come from the item.
            outer.removeDialog(3);
            outer.hideAudioControls();
            // Here finishTrackInfoLookup runs before any field is reassigned, the reverse of the
            // order in onTrackInfo.
            outer.populateTrackInfo();
            outer.trackTitle = item.title;
            outer.trackArtist = "";
            outer.trackAlbum = "";
            outer.trackGenre = "";
            outer.trackComment = "";
            outer.trackPath = item.path;
            // Pushes the blanked fields, so any artist, album or genre from a previous track is
            // replaced by empty strings.
            outer.updateAudioControls();
            outer.showingTrackInfo = true;
            outer.showDialog(2);
        }
    }

    static final class TrackInfoErrorToast implements Runnable {
        final Audioplayer_1578907771_b44e37b8b5_558a367139 outer;

        TrackInfoErrorToast(Audioplayer_1578907771_b44e37b8b5_558a367139 arg1) {
            super();
            this.outer = arg1;
        }

        @Override
        public void run() {
            // Failure path: dialog 3 is closed and only a toast is shown, with no track details.
            this.outer.removeDialog(3);
            Toast.makeText(this.outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
