package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907772_9fa3141067_4d1c59204c extends AudioplayerActivity {
    // Written by its callbacks.
    String lastDownloadError;
    String trackLocation;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager.getPrefsName();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager.setCurrentPlaylist(playlist);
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
        setTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackLocation);
    }

    /**
     * Download listener bound to one AudioItem, whose results are passed back to the activity together
     * with that item.
     */
    static final class ItemDownloadListener
        implements Downloader.DownloadListener
    {

        final Audioplayer_1578907772_9fa3141067_4d1c59204c this$0;
        final AudioItem val$item;

        @Override
        public final void onError(String message, int code)
        {
            // Only codes -3 and -1 record the message, and any other error code is dropped here.
            if (code == -3 || code == -1)
                this$0.lastDownloadError = message;
        }

        @Override
        public final void onResult(DownloadResult downloadResult)
        {
            this$0.handleDownloadResult(val$item, downloadResult);
        }

        ItemDownloadListener(Audioplayer_1578907772_9fa3141067_4d1c59204c activity, AudioItem item)
        {
            this$0 = activity;
            val$item = item;
        }
    }

    static final class ItemTrackInfoListener
        implements TrackInfoListener
    {

        final Audioplayer_1578907772_9fa3141067_4d1c59204c this$0;
        final AudioItem val$item;

        @Override
        public final void onTrackInfo(TrackInfo trackInfo)
        {
            this$0.removeDialog(3);
            this$0.prepareTrackInfo();
            // Fields are filled before trackInfoLoaded and showDialog(2), so the dialog reads this
            // track's values.
            this$0.trackTitle = val$item.title;
            if (trackInfo != null)
            {
                this$0.trackArtist = trackInfo.artist;
                this$0.trackAlbum = trackInfo.album;
                this$0.trackGenre = trackInfo.genre;
            } else
            {
                // With no track info, these are blanked rather than keeping values from a previous
                // track.
                this$0.trackArtist = "";
                this$0.trackAlbum = "";
                this$0.trackGenre = "";
            }
            // The comment is always cleared, even when track info is present.
            this$0.trackComment = "";
            this$0.trackLocation = val$item.path;
            this$0.applyTrackInfo();
            this$0.trackInfoLoaded = true;
            this$0.finishTrackInfoLookup();
            this$0.showDialog(2);
        }

        ItemTrackInfoListener(Audioplayer_1578907772_9fa3141067_4d1c59204c activity, AudioItem item)
        {
            this$0 = activity;
            val$item = item;
        }
    }

    /**
     * Fallback that fills the track fields from the AudioItem alone, with artist, album, genre and
     * comment left blank.
     */
    static final class ItemInfoRunnable
        implements Runnable
    {

        final Audioplayer_1578907772_9fa3141067_4d1c59204c this$0;
        final AudioItem val$item;

        @Override
        public final void run()
        {
            this$0.removeDialog(3);
            this$0.prepareTrackInfo();
            this$0.finishTrackInfoLookup();
            this$0.trackTitle = val$item.title;
            this$0.trackArtist = "";
            this$0.trackAlbum = "";
            this$0.trackGenre = "";
            this$0.trackComment = "";
            this$0.trackLocation = val$item.path;
            this$0.applyTrackInfo();
            // Set only after every field is assigned, just before the dialog is shown.
            this$0.trackInfoLoaded = true;
            this$0.showDialog(2);
        }

        ItemInfoRunnable(Audioplayer_1578907772_9fa3141067_4d1c59204c activity, AudioItem item)
        {
            this$0 = activity;
            val$item = item;
        }
    }

    static final class TrackInfoErrorToast
        implements Runnable
    {

        final Audioplayer_1578907772_9fa3141067_4d1c59204c this$0;

        @Override
        public final void run()
        {
            // Removes dialog 3 before showing the message so it is not left open.
            this$0.removeDialog(3);
            Toast.makeText(this$0, com.cynelia.murottalalquran30juz.R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }

        TrackInfoErrorToast(Audioplayer_1578907772_9fa3141067_4d1c59204c activity)
        {
            this$0 = activity;
        }
    }
}
