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
    String detailsLocation;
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
        final Audioplayer_1578907771_58ba3bdaaa_74b710db37 player;
        final AudioItem item;

        ItemDownloadListener(Audioplayer_1578907771_58ba3bdaaa_74b710db37 paramAudioplayer_1578907771_58ba3bdaaa_74b710db37, AudioItem paramAudioItem)
        {
            player = paramAudioplayer_1578907771_58ba3bdaaa_74b710db37;
            item = paramAudioItem;
        }

        public final void onResult(DownloadResult paramDownloadResult)
        {
            Audioplayer_1578907771_58ba3bdaaa_74b710db37 localAudioplayer_1578907771_58ba3bdaaa_74b710db37 = player;
            AudioItem localAudioItem = item;
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.handleDownloadResult(localAudioItem, paramDownloadResult);
        }

        public final void onError(String paramString, int paramInt)
        {
            // Only codes -3 and -1 record the message; every other error code is ignored.
            if ((paramInt != -3) && (paramInt != -1)) {
                return;
            }
            Audioplayer_1578907771_58ba3bdaaa_74b710db37 localAudioplayer_1578907771_58ba3bdaaa_74b710db37 = player;
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.errorMessage = paramString;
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

        ItemTrackInfoListener(Audioplayer_1578907771_58ba3bdaaa_74b710db37 paramAudioplayer_1578907771_58ba3bdaaa_74b710db37, AudioItem paramAudioItem)
        {
            player = paramAudioplayer_1578907771_58ba3bdaaa_74b710db37;
            item = paramAudioItem;
        }

        public final void onTrackInfo(TrackInfo paramTrackInfo)
        {
            Audioplayer_1578907771_58ba3bdaaa_74b710db37 localAudioplayer_1578907771_58ba3bdaaa_74b710db37 = player;
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.removeDialog(3);
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.prepareTrackInfo();
            // The title and location always come from the item, never from the track info.
            String str1 = item.title;
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsTitle = str1;
            if (paramTrackInfo != null)
            {
                str1 = paramTrackInfo.artist;
                localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsArtist = str1;
                String str2 = paramTrackInfo.album;
                localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsAlbum = str2;
                str2 = paramTrackInfo.genre;
                localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsGenre = str2;
            }
            else
            {
                localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsArtist = "";
                localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsAlbum = "";
                localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsGenre = "";
            }
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsComment = "";
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsLocation = item.path;
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.applyTrackInfo();
            // Set only after every details field is filled, and before showDialog, so the dialog finds
            // complete details.
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsReady = true;
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.finishTrackInfoLookup();
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.showDialog(2);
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

        ItemInfoRunnable(Audioplayer_1578907771_58ba3bdaaa_74b710db37 paramAudioplayer_1578907771_58ba3bdaaa_74b710db37, AudioItem paramAudioItem)
        {
            player = paramAudioplayer_1578907771_58ba3bdaaa_74b710db37;
            item = paramAudioItem;
        }

        public final void run()
        {
            Audioplayer_1578907771_58ba3bdaaa_74b710db37 localAudioplayer_1578907771_58ba3bdaaa_74b710db37 = player;
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.removeDialog(3);
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.prepareTrackInfo();
            // Unlike the track info listener, this calls finishTrackInfoLookup before the details fields are filled.
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.finishTrackInfoLookup();
            String str1 = item.title;
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsTitle = str1;
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsArtist = "";
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsAlbum = "";
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsGenre = "";
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsComment = "";
            str1 = item.path;
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsLocation = str1;
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.applyTrackInfo();
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.detailsReady = true;
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.showDialog(2);
        }
    }

    /**
     * Failure path: closes dialog 3 and tells the user track info couldn't be read.
     */
    static final class TrackInfoErrorToast
        implements Runnable
    {
        final Audioplayer_1578907771_58ba3bdaaa_74b710db37 player;

        TrackInfoErrorToast(Audioplayer_1578907771_58ba3bdaaa_74b710db37 paramAudioplayer_1578907771_58ba3bdaaa_74b710db37)
        {
            player = paramAudioplayer_1578907771_58ba3bdaaa_74b710db37;
        }

        public final void run()
        {
            Audioplayer_1578907771_58ba3bdaaa_74b710db37 localAudioplayer_1578907771_58ba3bdaaa_74b710db37 = player;
            localAudioplayer_1578907771_58ba3bdaaa_74b710db37.removeDialog(3);
            int i = R.string.unable_to_get_track_info;
            // 1 is Toast.LENGTH_LONG.
            int j = 1;
            Toast.makeText(localAudioplayer_1578907771_58ba3bdaaa_74b710db37, i, j).show();
        }
    }
}
