package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of AudioplayerPlaylistManager, with its own track-info callbacks
 * (nested below).
 */
public class Audioplayer_1578907768_9035b28a14_8fb5a8295f extends AudioplayerActivity {
    // Written by its callbacks.
    String lastDownloadMessage;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    String infoLocation;
    boolean trackInfoDialogOpen;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return AudioplayerPlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return AudioplayerPlaylistManager.getPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return AudioplayerPlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return AudioplayerPlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        AudioplayerPlaylistManager.setCurrentPlaylist(playlist);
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

    static void onDownloadResult(Audioplayer_1578907768_9035b28a14_8fb5a8295f activity, AudioItem item, DownloadResult result) {
        activity.handleDownloadResult(item, result);
    }

    static void stopTrackInfoLoading(Audioplayer_1578907768_9035b28a14_8fb5a8295f activity) {
        activity.prepareTrackInfo();
    }

    static void updateTrackInfoFields(Audioplayer_1578907768_9035b28a14_8fb5a8295f activity) {
        activity.applyTrackInfo();
    }

    static void refreshControls(Audioplayer_1578907768_9035b28a14_8fb5a8295f activity) {
        activity.finishTrackInfoLookup();
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_year_file;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoLocation);
    }

    /**
     * Hands each download result for one item to the activity.
     */
    static final class ItemDownloadListener implements Downloader.DownloadListener {
        final /* synthetic */ Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0;
        final /* synthetic */ AudioItem val$item;

        ItemDownloadListener(final Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0, final AudioItem val$item) {
            this.this$0 = this$0;
            this.val$item = val$item;
        }

        @Override
        public final void onResult(final DownloadResult result) {
            Audioplayer_1578907768_9035b28a14_8fb5a8295f.onDownloadResult(this.this$0, this.val$item, result);
        }

        @Override
        public final void onError(final String message, final int status) {
            // Only statuses -3 and -1 record the message. Other status changes are ignored.
            if (status == -3 || status == -1) {
                this.this$0.lastDownloadMessage = message;
            }
        }
    }

    /**
     * Fills the activity's track info fields for one item and opens dialog 2. Title and location
     * always come from the item, never from trackInfo.
     */
    static final class ItemTrackInfoListener implements TrackInfoListener {
        final /* synthetic */ Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0;
        final /* synthetic */ AudioItem val$item;

        ItemTrackInfoListener(final Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0, final AudioItem val$item) {
            this.this$0 = this$0;
            this.val$item = val$item;
        }

        @Override
        public final void onTrackInfo(final TrackInfo trackInfo) {
            this.this$0.removeDialog(3);
            Audioplayer_1578907768_9035b28a14_8fb5a8295f.stopTrackInfoLoading(this.this$0);
            this.this$0.infoTitle = this.val$item.title;
            // With no trackInfo, artist, album and year are cleared, so values from an earlier track
            // do not remain.
            if (trackInfo != null) {
                this.this$0.infoArtist = trackInfo.artist;
                this.this$0.infoAlbum = trackInfo.album;
                this.this$0.infoYear = trackInfo.year;
            } else {
                this.this$0.infoArtist = "";
                this.this$0.infoAlbum = "";
                this.this$0.infoYear = "";
            }
            this.this$0.infoComment = "";
            this.this$0.infoLocation = this.val$item.path;
            Audioplayer_1578907768_9035b28a14_8fb5a8295f.updateTrackInfoFields(this.this$0);
            // Set before refreshControls and showDialog so both see the dialog as open.
            this.this$0.trackInfoDialogOpen = true;
            Audioplayer_1578907768_9035b28a14_8fb5a8295f.refreshControls(this.this$0);
            this.this$0.showDialog(2);
        }
    }

    /**
     * Opens dialog 2 with only the item's title and location, leaving all other fields empty.
     */
    static final class ItemInfoRunnable implements Runnable {
        final /* synthetic */ Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0;
        final /* synthetic */ AudioItem val$item;

        ItemInfoRunnable(final Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0, final AudioItem val$item) {
            this.this$0 = this$0;
            this.val$item = val$item;
        }

        @Override
        public final void run() {
            this.this$0.removeDialog(3);
            Audioplayer_1578907768_9035b28a14_8fb5a8295f.stopTrackInfoLoading(this.this$0);
            // Unlike the listener, this refreshes controls before trackInfoDialogOpen is set, so the
            // refresh sees the flag's previous value.
            Audioplayer_1578907768_9035b28a14_8fb5a8295f.refreshControls(this.this$0);
            this.this$0.infoTitle = this.val$item.title;
            this.this$0.infoArtist = "";
            this.this$0.infoAlbum = "";
            this.this$0.infoYear = "";
            this.this$0.infoComment = "";
            this.this$0.infoLocation = this.val$item.path;
            Audioplayer_1578907768_9035b28a14_8fb5a8295f.updateTrackInfoFields(this.this$0);
            this.this$0.trackInfoDialogOpen = true;
            this.this$0.showDialog(2);
        }
    }

    /**
     * Removes dialog 3 and shows a long toast. It does not call stopTrackInfoLoading or touch the info
     * fields.
     */
    static final class TrackInfoErrorToast implements Runnable {
        final /* synthetic */ Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0;

        TrackInfoErrorToast(final Audioplayer_1578907768_9035b28a14_8fb5a8295f this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void run() {
            this.this$0.removeDialog(3);
            Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
