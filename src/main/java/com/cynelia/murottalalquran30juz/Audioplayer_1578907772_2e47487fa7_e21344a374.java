/*
 * Binds the shared player activity to one playlist manager and supplies the callbacks that fill
 * its track-info dialog. The playlist hooks forward to static methods on the manager class, and
 * the prefix comes from its getPrefix method. The nested classes call the inherited steps directly
 * on the activity they hold. The download listener hands results to handleDownloadResult. Either
 * track-info path then rewrites the six fields, pushes them, sets the ready flag and opens dialog
 * 2. applyTrackInfo sends name, artist, album, genre, note and url to setTrackInfo in that order.
 * The note is always blank, and the url always holds the item's path.
 */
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
    /**
     * Set by both track-info paths and never reset in this class.
     */
    boolean trackInfoReady;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        // The manager exposes its prefix here as getPrefix.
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
        // Fields not yet assigned are passed as null, since none of them has an initializer.
        setTrackInfo(trackName, artist, album, genre, trackNote, url);
    }

    static final class ItemDownloadListener implements Downloader.DownloadListener {
        final Audioplayer_1578907772_2e47487fa7_e21344a374 player;
        final AudioItem item;

        ItemDownloadListener(Audioplayer_1578907772_2e47487fa7_e21344a374 activity, AudioItem nextItem) {
            super();
            player = activity;
            // The item is captured once, and every result from this listener is reported with it.
            this.item = nextItem;
        }

        @Override
        public final void onResult(DownloadResult result) {
            // Forwards the result together with the item captured when this listener was created.
            player.handleDownloadResult(this.item, result);
        }

        @Override
        public final void onError(String errMsg, int errCode) {
            // Only error codes -3 and -1 store the message on the activity. Any other code is ignored.
            if (errCode == -3 || errCode == -1) {
                // Overwrites any earlier message. Nothing in this class clears it.
                player.errorMessage = errMsg;
            }

        }
    }

    static final class ItemTrackInfoListener implements TrackInfoListener {
        final Audioplayer_1578907772_2e47487fa7_e21344a374 player;
        final AudioItem item;

        ItemTrackInfoListener(Audioplayer_1578907772_2e47487fa7_e21344a374 activity,
                AudioItem createdAudioItem) {
            super();
            player = activity;
            this.item = createdAudioItem;
        }

        @Override
        public final void onTrackInfo(TrackInfo trackInfo) {
            player.removeDialog(3);
            // Runs right after dialog 3 is removed and before any field is written.
            player.prepareTrackInfo();
            player.trackName = this.item.title;
            // Without track info, artist, album and genre are blanked so no values from a previous
            // track remain.
            if (trackInfo != null) {
                player.artist = trackInfo.artist;
                player.album = trackInfo.album;
                player.genre = trackInfo.genre;
            } else {
                player.artist = "";
                player.album = "";
                player.genre = "";
            }

            // The note is blanked on every call, whether or not TrackInfo arrived.
            player.trackNote = "";
            // The url is taken from the item's path, never from TrackInfo.
            player.url = this.item.path;
            player.applyTrackInfo();
            // The ready flag is set only after all track fields have been assigned.
            player.trackInfoReady = true;
            // Reached after the fields are applied and the flag is set.
            player.finishTrackInfoLookup();
            player.showDialog(2);
        }
    }

    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1578907772_2e47487fa7_e21344a374 player;
        final AudioItem item;

        ItemInfoRunnable(Audioplayer_1578907772_2e47487fa7_e21344a374 activity,
                AudioItem createdAudioItem) {
            super();
            player = activity;
            this.item = createdAudioItem;
        }

        @Override
        public final void run() {
            player.removeDialog(3);
            player.prepareTrackInfo();
            // Here finishTrackInfoLookup runs before the fields are written, the reverse of the
            // order in onTrackInfo.
            player.finishTrackInfoLookup();
            player.trackName = this.item.title;
            // These are the same values onTrackInfo gives for null info: title and path from the
            // item, and everything else blank.
            player.artist = "";
            player.album = "";
            player.genre = "";
            player.trackNote = "";
            player.url = this.item.path;
            // Pushes the new values only after all six fields are assigned.
            player.applyTrackInfo();
            // The ready flag is set only after all track fields have been assigned.
            player.trackInfoReady = true;
            player.showDialog(2);
        }
    }

    static final class TrackInfoErrorToast implements Runnable {
        final Audioplayer_1578907772_2e47487fa7_e21344a374 player;

        TrackInfoErrorToast(Audioplayer_1578907772_2e47487fa7_e21344a374 activity) {
            super();
            player = activity;
        }

        @Override
        public final void run() {
            player.removeDialog(3);
            // The dialog is removed before the message is shown.
            Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
