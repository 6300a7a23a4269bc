/*
 * Binds the shared player activity to one playlist manager and supplies the callbacks that fill
 * its track-info dialog. The playlist hooks forward to static methods on the manager class, so the
 * playlist is read and written through that class. The nested classes call the inherited steps
 * prepareTrackInfo, applyTrackInfo, finishTrackInfoLookup and handleDownloadResult directly on the
 * player they hold. applyTrackInfo sends title, artist, album, genre, comment and location to
 * setTrackInfo in that order, and the location is always the item's path.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * Player screen of the playlist of Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager,
 * with its own track-info callbacks (nested below).
 */
public class Audioplayer_1578907772_155c2d887b_1fc4600c8f extends AudioplayerActivity {
    // Written by its callbacks.
    String lastDownloadMessage;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    String infoLocation;
    /**
     * Set true by both track-info paths. This class never resets it.
     */
    boolean infoRequested;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.setCurrentPlaylist(playlist);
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
        // Genre/file labels, matching the genre in the fourth slot and the item path in the sixth.
        return R.array.track_info_labels_genre_file;
    }

    @Override
    void applyTrackInfo() {
        // The fields have no initializer, so before any callback runs they are passed as null.
        setTrackInfo(infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoLocation);
    }

    /**
     * Download listener bound to one player and one item. The result is handed to the player together
     * with that item.
     */
    static final class ItemDownloadListener
        implements Downloader.DownloadListener
    {
        /**
         * Both references are fixed at construction, so one listener always reports for the same
         * player and item.
         */
        final Audioplayer_1578907772_155c2d887b_1fc4600c8f player;
        final AudioItem item;

        ItemDownloadListener(Audioplayer_1578907772_155c2d887b_1fc4600c8f player, AudioItem paramAudioItem)
        {
            this.player = player;
            item = paramAudioItem;
        }

        @Override
        public final void onResult(DownloadResult paramDownloadResult)
        {
            // Passes the item bound at construction, not whichever track is current when the
            // result arrives.
            player.handleDownloadResult(item, paramDownloadResult);
        }

        /**
         * Overwrites any earlier stored message. Nothing in this class clears it.
         */
        @Override
        public final void onError(String paramString, int paramInt)
        {
            // Only status codes -3 and -1 keep their message. All other codes are ignored.
            if ((paramInt == -3) || (paramInt == -1))
                player.lastDownloadMessage = paramString;
        }
    }

    static final class ItemTrackInfoListener
        implements TrackInfoListener
    {
        final Audioplayer_1578907772_155c2d887b_1fc4600c8f player;
        final AudioItem item;

        ItemTrackInfoListener(Audioplayer_1578907772_155c2d887b_1fc4600c8f player, AudioItem paramAudioItem)
        {
            this.player = player;
            item = paramAudioItem;
        }

        /**
         * Track metadata arrives here. Dialog 3 is removed before dialog 2 is shown.
         */
        @Override
        public final void onTrackInfo(TrackInfo paramTrackInfo)
        {
            // Dialog removal comes first, so dialog 3 is gone before any track field changes.
            player.removeDialog(3);
            // Runs before any field is written, right after dialog 3 is removed.
            player.prepareTrackInfo();
            player.infoTitle = item.title;
            // Null info clears artist, album and genre, so values from an earlier track are not shown.
            if (paramTrackInfo != null)
            {
                player.infoArtist = paramTrackInfo.artist;
                player.infoAlbum = paramTrackInfo.album;
                player.infoGenre = paramTrackInfo.genre;
            }
            else
            {
                player.infoArtist = "";
                player.infoAlbum = "";
                player.infoGenre = "";
            }
            // The comment is blanked on every call, because TrackInfo never fills it here.
            player.infoComment = "";
            // The location always comes from the item, even when TrackInfo is present.
            player.infoLocation = item.path;
            // Pushes the new values before infoRequested is set and before finishTrackInfoLookup
            // runs.
            player.applyTrackInfo();
            // Set before showDialog(2).
            player.infoRequested = true;
            player.finishTrackInfoLookup();
            player.showDialog(2);
        }
    }

    static final class ItemInfoRunnable
        implements Runnable
    {
        final Audioplayer_1578907772_155c2d887b_1fc4600c8f player;
        final AudioItem item;

        ItemInfoRunnable(Audioplayer_1578907772_155c2d887b_1fc4600c8f player, AudioItem paramAudioItem)
        {
            this.player = player;
            item = paramAudioItem;
        }

        /**
         * Fills the same fields as the track-info path, but with only the title and location known.
         */
        @Override
        public final void run()
        {
            player.removeDialog(3);
            player.prepareTrackInfo();
            // Here finishTrackInfoLookup runs before the fields are written, the reverse of the
            // order in onTrackInfo.
            player.finishTrackInfoLookup();
            player.infoTitle = item.title;
            // The three tag fields and the comment are blanked, which gives the same values as
            // onTrackInfo with null info.
            player.infoArtist = "";
            player.infoAlbum = "";
            player.infoGenre = "";
            player.infoComment = "";
            player.infoLocation = item.path;
            player.applyTrackInfo();
            player.infoRequested = true;
            // infoRequested is set before dialog 2 opens, matching the track-info path.
            player.showDialog(2);
        }
    }

    static final class TrackInfoErrorToast
        implements Runnable
    {
        final Audioplayer_1578907772_155c2d887b_1fc4600c8f player;

        TrackInfoErrorToast(Audioplayer_1578907772_155c2d887b_1fc4600c8f player)
        {
            this.player = player;
        }

        /**
         * Removes dialog 3 and shows a long toast; duration 1 is Toast.LENGTH_LONG.
         */
        @Override
        public final void run()
        {
            player.removeDialog(3);
            Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
