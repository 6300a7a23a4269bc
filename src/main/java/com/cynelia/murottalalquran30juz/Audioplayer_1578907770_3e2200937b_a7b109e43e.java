package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907770_3e2200937b_a7b109e43e extends AudioplayerActivity {
    // Written by its callbacks.
    String errorMessage;
    String trackNotes;
    String trackUrl;
    boolean trackInfoReady;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.newLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.getSharedPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.setSharedPlaylist(playlist);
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
        return R.array.track_info_labels_notes_file;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(trackTitle, trackArtist, trackAlbum, trackComment, trackNotes, trackUrl);
    }

    /**
     * Download callback for one audio item; results are passed to the outer activity.
     */
    static final class ItemDownloadListener implements Downloader.DownloadListener {
        final Audioplayer_1578907770_3e2200937b_a7b109e43e this$0;
        final AudioItem val$item;

        ItemDownloadListener(
                 Audioplayer_1578907770_3e2200937b_a7b109e43e this$0,
                 AudioItem val$item)
        {
            this.this$0 = this$0;
            this.val$item = val$item;
        }

        @Override
        public final void onResult(DownloadResult result) {
            this$0.handleDownloadResult(val$item, result);
        }

        @Override
        public final void onError(String error, int errorCode) {
            // Only error codes -3 and -1 record the message; other codes leave errorMessage unchanged.
            if (errorCode == -3 || errorCode == -1) {
                this$0.errorMessage = error;
            }
        }

    }

    /**
     * Fills the track fields for val$item from the fetched info, then marks them ready and shows
     * dialog 2.
     */
    static final class ItemTrackInfoListener implements TrackInfoListener {
        final Audioplayer_1578907770_3e2200937b_a7b109e43e this$0;
        final AudioItem val$item;

        ItemTrackInfoListener(
                 Audioplayer_1578907770_3e2200937b_a7b109e43e this$0,
                 AudioItem val$item)
        {
            this.this$0 = this$0;
            this.val$item = val$item;
        }

        @Override
        public final void onTrackInfo(TrackInfo result) {
            this$0.removeDialog(3);
            this$0.prepareTrackInfo();
            this$0.trackTitle = val$item.title;
            // Null info still shows the item, with artist, album and comment blanked rather than kept
            // from the previous track.
            if (result != null) {
                this$0.trackArtist = result.artist;
                this$0.trackAlbum = result.album;
                this$0.trackComment = result.comment;
            }
            else {
                this$0.trackArtist = "";
                this$0.trackAlbum = "";
                this$0.trackComment = "";
            }
            // Notes are always cleared, whatever the info holds.
            this$0.trackNotes = "";
            this$0.trackUrl = val$item.path;
            this$0.applyTrackInfo();
            // Set only after every track field has been assigned.
            this$0.trackInfoReady = true;
            this$0.finishTrackInfoLookup();
            this$0.showDialog(2);
        }

    }

    /**
     * Shows the item's title and url with every other field blank, without any fetched info.
     */
    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1578907770_3e2200937b_a7b109e43e this$0;
        final AudioItem val$item;

        ItemInfoRunnable(
                 Audioplayer_1578907770_3e2200937b_a7b109e43e this$0,
                 AudioItem val$item)
        {
            this.this$0 = this$0;
            this.val$item = val$item;
        }

        @Override
        public final void run() {
            this$0.removeDialog(3);
            this$0.prepareTrackInfo();
            // Unlike the info callback, this calls finishTrackInfoLookup before the fields are set rather than
            // after.
            this$0.finishTrackInfoLookup();
            this$0.trackTitle = val$item.title;
            this$0.trackArtist = "";
            this$0.trackAlbum = "";
            this$0.trackComment = "";
            this$0.trackNotes = "";
            this$0.trackUrl = val$item.path;
            this$0.applyTrackInfo();
            this$0.trackInfoReady = true;
            this$0.showDialog(2);
        }

    }

    /**
     * Closes dialog 3 and shows a toast. No track fields change, so trackInfoReady keeps its previous
     * value.
     */
    static final class TrackInfoErrorToast implements Runnable {
        final Audioplayer_1578907770_3e2200937b_a7b109e43e this$0;

        TrackInfoErrorToast(
                 Audioplayer_1578907770_3e2200937b_a7b109e43e this$0)
        {
            this.this$0 = this$0;
        }

        @Override
        public final void run() {
            this$0.removeDialog(3);
            Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }

    }
}
