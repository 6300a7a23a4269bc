/*
 * Binds the shared player activity to its own playlist manager and shows six values, with notes
 * fifth and the path last. Playlist hooks forward to the manager's static members, and each
 * factory builds a callback bound to this activity. The nested download listener hands results to
 * handleDownloadResult and records the filename of certain failures in failedFilename.
 * applyTrackInfo passes the info fields by position.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager,
 * with its own track-info callbacks (ItemDownloadListener, AudioPlayerTrackInfoCallback,
 * AudioPlayerShowInfoRunnable, AudioPlayerTrackErrorRunnable).
 */
public class Audioplayer_1578907771_77ab443d0b_563d278bee extends AudioplayerActivity {
    // Written by its callbacks.
    String failedFilename;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoComment;
    String infoNotes;
    /**
     * applyTrackInfo passes these strings as they stand. Any that have not been assigned are null,
     * the Java default.
     */
    String infoPath;
    boolean infoReady;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new ItemDownloadListener(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new AudioPlayerTrackInfoCallback(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new AudioPlayerShowInfoRunnable(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new AudioPlayerTrackErrorRunnable(this);
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_notes_file;
    }

    /**
     * The order is title, artist, album, comment, notes, path. This matches the notes-and-file
     * label set chosen above.
     */
    @Override
    void applyTrackInfo() {
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoComment, infoNotes, infoPath);
    }

    /** Listener for the result of a download.
     */
    static final class ItemDownloadListener implements Downloader.DownloadListener {

        /**
         * The listener keeps the player and item for its whole life, so a late download result
         * still goes to this activity with its item.
         */
        final Audioplayer_1578907771_77ab443d0b_563d278bee audioPlayer;
        final AudioItem item;

        ItemDownloadListener(final Audioplayer_1578907771_77ab443d0b_563d278bee audioPlayer, final AudioItem item) {
            this.audioPlayer = audioPlayer;
            this.item = item;
        }

        @Override
        public final void onResult(final DownloadResult result) {
            // The item captured at construction goes along with the result, so the activity can
            // tell which item finished.
            audioPlayer.handleDownloadResult(item, result);
        }

        @Override
        public final void onError(final String filename, final int errorId) {
            // Only error IDs -3 and -1 record the failed filename; every other ID is ignored. No break
            // is needed since this is the last case.
            switch (errorId) {
            case -3:
            case -1:
                // Each matching error overwrites the previous filename, so only the most recent
                // failure is kept.
                audioPlayer.failedFilename = filename;
            }
        }

    }
}
