package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907772_2e47487fa7_e21344a374 extends AudioplayerActivity {
    // Written by its callbacks.
    String errorMessage;
    String trackName;
    String artist;
    String album;
    String genre;
    String trackNote;
    String url;
    boolean trackInfoReady;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager.getPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager.setCurrentPlaylist(playlist);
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
        return R.array.track_info_labels_genre_file;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(trackName, artist, album, genre, trackNote, url);
    }

    static final class ItemDownloadListener implements Downloader.DownloadListener {
        final Audioplayer_1578907772_2e47487fa7_e21344a374 this$0;
        final AudioItem val$nextItem;

        ItemDownloadListener(Audioplayer_1578907772_2e47487fa7_e21344a374 activity, AudioItem nextItem) {
            super();
            this$0 = activity;
            this.val$nextItem = nextItem;
        }

        @Override
        public final void onResult(DownloadResult result) {
            // Forwards the result together with the item captured when this listener was created.
            this$0.handleDownloadResult(this.val$nextItem, result);
        }

        @Override
        public final void onError(String errMsg, int errCode) {
            // Only error codes -3 and -1 store the message on the activity. Any other code is ignored.
            if (errCode == -3 || errCode == -1) {
                this$0.errorMessage = errMsg;
            }

        }
    }

    static final class ItemTrackInfoListener implements TrackInfoListener {
        final Audioplayer_1578907772_2e47487fa7_e21344a374 this$0;
        final AudioItem val$createdAudioItem;

        ItemTrackInfoListener(Audioplayer_1578907772_2e47487fa7_e21344a374 activity,
                AudioItem createdAudioItem) {
            super();
            this$0 = activity;
            this.val$createdAudioItem = createdAudioItem;
        }

        @Override
        public final void onTrackInfo(TrackInfo trackInfo) {
            this$0.removeDialog(3);
            this$0.prepareTrackInfo();
            this$0.trackName = this.val$createdAudioItem.title;
            // Without track info, artist, album and genre are blanked so no values from a previous
            // track remain.
            if (trackInfo != null) {
                this$0.artist = trackInfo.artist;
                this$0.album = trackInfo.album;
                this$0.genre = trackInfo.genre;
            } else {
                this$0.artist = "";
                this$0.album = "";
                this$0.genre = "";
            }

            this$0.trackNote = "";
            this$0.url = this.val$createdAudioItem.path;
            this$0.applyTrackInfo();
            // The ready flag is set only after all track fields have been assigned.
            this$0.trackInfoReady = true;
            this$0.finishTrackInfoLookup();
            this$0.showDialog(2);
        }
    }

    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1578907772_2e47487fa7_e21344a374 this$0;
        final AudioItem val$createdAudioItem;

        ItemInfoRunnable(Audioplayer_1578907772_2e47487fa7_e21344a374 activity,
                AudioItem createdAudioItem) {
            super();
            this$0 = activity;
            this.val$createdAudioItem = createdAudioItem;
        }

        @Override
        public final void run() {
            this$0.removeDialog(3);
            this$0.prepareTrackInfo();
            this$0.finishTrackInfoLookup();
            this$0.trackName = this.val$createdAudioItem.title;
            this$0.artist = "";
            this$0.album = "";
            this$0.genre = "";
            this$0.trackNote = "";
            this$0.url = this.val$createdAudioItem.path;
            this$0.applyTrackInfo();
            // The ready flag is set only after all track fields have been assigned.
            this$0.trackInfoReady = true;
            this$0.showDialog(2);
        }
    }

    static final class TrackInfoErrorToast implements Runnable {
        final Audioplayer_1578907772_2e47487fa7_e21344a374 this$0;

        TrackInfoErrorToast(Audioplayer_1578907772_2e47487fa7_e21344a374 activity) {
            super();
            this$0 = activity;
        }

        @Override
        public final void run() {
            this$0.removeDialog(3);
            // A duration of 1 equals Toast.LENGTH_LONG. The dialog is removed before the message is
            // shown.
            Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
        }
    }
}
