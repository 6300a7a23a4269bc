/*
 * Binds the shared player activity to one playlist manager. The five playlist hooks forward
 * straight to that manager's static methods, so the current playlist is read and written through
 * the manager, not stored in this activity. The four factory methods build a fresh callback object
 * for each AudioItem, each holding this activity. applyTrackInfo copies the six trackInfo fields
 * into setTrackInfo in a fixed order. The error runnable only closes dialog 3 and shows a toast.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager,
 * with its own track-info callbacks (LoadCallback, TrackInfoCallback, TrackInfoReadyRunnable,
 * TrackInfoErrorToast).
 */
public class Audioplayer_1578907769_6a07bded43_e9e95303db extends AudioplayerActivity {
    // Written by its callbacks.
    String downloadError;
    String trackInfoTitle;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoGenre;
    String trackInfoComment;
    String trackInfoDescription;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        // Returns the Class object, not an instance, because every manager member used here is
        // static.
        return Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new LoadCallback(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new TrackInfoCallback(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new TrackInfoReadyRunnable(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new TrackInfoErrorToast(this);
    }

    @Override
    void applyTrackInfo() {
        // The argument order decides which slot each value fills: title, artist, album, genre,
        // comment, description. A field no callback has written yet is passed as null.
        setTrackInfo(trackInfoTitle, trackInfoArtist, trackInfoAlbum, trackInfoGenre, trackInfoComment, trackInfoDescription);
    }

    static final class TrackInfoErrorToast implements Runnable {
        /**
         * Kept so that run can close the dialog on this activity and use it as the toast's
         * context.
         */
        final Audioplayer_1578907769_6a07bded43_e9e95303db audioPlayer;

        TrackInfoErrorToast(Audioplayer_1578907769_6a07bded43_e9e95303db audioplayer) {
            audioPlayer = audioplayer;
        }

        @Override
        public final void run() {
            // Removes dialog 3 and shows a long toast. No track info fields are changed.
            audioPlayer.removeDialog(3);
            Toast toast = Toast.makeText(audioPlayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
