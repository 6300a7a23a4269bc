/*
 * Binds the shared player activity to its own playlist manager and shows six details values, with
 * genre fourth and the item's path last. Playlist hooks forward to the manager's static members.
 * The factories build nested callbacks bound to this activity; these write the details fields,
 * call applyTrackInfo, set detailsReady and show dialog 2. Download errors with codes -3 or -1
 * keep their message in errorMessage, and all others are dropped. The error runnable only removes
 * dialog 3 and shows a toast.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907771_58ba3bdaaa_74b710db37 extends AudioplayerActivity {
    // Written by its callbacks.
    String errorMessage;
    String detailsTitle;
    String detailsArtist;
    String detailsAlbum;
    String detailsGenre;
    String detailsComment;
    /**
     * detailsLocation is the sixth value shown and always holds the item's path.
     */
    String detailsLocation;
    /**
     * Both info paths set this to true. Nothing in this class clears it, so once set it stays true
     * for the activity's life.
     */
    boolean detailsReady;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager.setCurrentPlaylist(playlist);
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

    /**
     * The order is title, artist, album, genre, comment, location. These are passed by position,
     * so the fourth label must fit the genre.
     */
    @Override
    void applyTrackInfo() {
        setTrackInfo(detailsTitle, detailsArtist, detailsAlbum, detailsGenre, detailsComment, detailsLocation);
    }

    /**
     * Download listener for one item that passes both its results and its errors on to the player.
     */
    static final class ItemDownloadListener
        implements Downloader.DownloadListener
    {
        /**
         * The listener keeps the activity and item for its whole life, so results always reach
         * this activity paired with the item they were made for.
         */
        final Audioplayer_1578907771_58ba3bdaaa_74b710db37 player;
        final AudioItem item;

        ItemDownloadListener(Audioplayer_1578907771_58ba3bdaaa_74b710db37 player, AudioItem item)
        {
            this.player = player;
            this.item = item;
        }

        public final void onResult(DownloadResult result)
        {
            player.handleDownloadResult(item, result);
        }

        public final void onError(String message, int code)
        {
            // Only codes -3 and -1 record the message; every other error code is ignored.
            if ((code != -3) && (code != -1)) {
                return;
            }
            // Overwrites any earlier message, so only the latest matching error is kept.
            player.errorMessage = message;
        }
    }

    /**
     * Fills the player's details fields for one item, then replaces dialog 3 with dialog 2.
     */
    static final class ItemTrackInfoListener
        implements TrackInfoListener
    {
        final Audioplayer_1578907771_58ba3bdaaa_74b710db37 player;
        final AudioItem item;

        ItemTrackInfoListener(Audioplayer_1578907771_58ba3bdaaa_74b710db37 player, AudioItem item)
        {
            this.player = player;
            this.item = item;
        }

        public final void onTrackInfo(TrackInfo trackInfo)
        {
            player.removeDialog(3);
            player.prepareTrackInfo();
            // The title and location always come from the item, never from the track info.
            player.detailsTitle = item.title;
            if (trackInfo != null)
            {
                player.detailsArtist = trackInfo.artist;
                player.detailsAlbum = trackInfo.album;
                // Genre comes from the info only on this path. The fallback runnable always leaves
                // it blank.
                player.detailsGenre = trackInfo.genre;
            }
            else
            {
                player.detailsArtist = "";
                player.detailsAlbum = "";
                player.detailsGenre = "";
            }
            // Comment is blank on every path, even when info is present.
            player.detailsComment = "";
            player.detailsLocation = item.path;
            player.applyTrackInfo();
            // Set only after every details field is filled, and before showDialog, so the dialog finds
            // complete details.
            player.detailsReady = true;
            player.finishTrackInfoLookup();
            player.showDialog(2);
        }
    }

    /**
     * Fallback that shows dialog 2 with only the item's title and location; all other details are
     * blank.
     */
    static final class ItemInfoRunnable
        implements Runnable
    {
        final Audioplayer_1578907771_58ba3bdaaa_74b710db37 player;
        final AudioItem item;

        ItemInfoRunnable(Audioplayer_1578907771_58ba3bdaaa_74b710db37 player, AudioItem item)
        {
            this.player = player;
            this.item = item;
        }

        public final void run()
        {
            player.removeDialog(3);
            player.prepareTrackInfo();
            // Unlike the track info listener, this calls finishTrackInfoLookup before the details fields are filled.
            player.finishTrackInfoLookup();
            // Only the title and location carry item data here; the other four values are empty
            // strings.
            player.detailsTitle = item.title;
            player.detailsArtist = "";
            player.detailsAlbum = "";
            player.detailsGenre = "";
            player.detailsComment = "";
            player.detailsLocation = item.path;
            player.applyTrackInfo();
            player.detailsReady = true;
            player.showDialog(2);
        }
    }

    /**
     * Failure path: closes dialog 3 and tells the user track info couldn't be read.
     */
    static final class TrackInfoErrorToast
        implements Runnable
    {
        final Audioplayer_1578907771_58ba3bdaaa_74b710db37 player;

        TrackInfoErrorToast(Audioplayer_1578907771_58ba3bdaaa_74b710db37 player)
        {
            this.player = player;
        }

        public final void run()
        {
            player.removeDialog(3);
            // The long toast uses the player as its context. Details fields and detailsReady keep
            // their previous values.
            Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
