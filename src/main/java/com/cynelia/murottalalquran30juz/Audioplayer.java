/*
 * Plugs AudioplayerPlaylistManager into the base screen: every manager hook forwards to that
 * manager's static members. The four track-info callbacks are replaced with nested versions that
 * fill the info fields instead of the base track fields. applyTrackInfo then passes those six
 * fields, in order, to setTrackInfo. The playlist and cache file names and the playlist id come
 * from the base, and so are built from "Audioplayer".
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;
import android.widget.Toast;

/**
 * The first player screen: the playlist of AudioplayerPlaylistManager, with its own track-info
 * callbacks (nested below) and info fields.
 */
public class Audioplayer extends AudioplayerActivity {
    // Written by ItemTrackInfoListener and ItemInfoRunnable.
    String infoItemTitle;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoExtra;
    String infoPath;
    boolean infoDialogPending;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return AudioplayerPlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        // The base builds the broadcast actions it listens for from this prefix, so it must be the
        // manager's own.
        return AudioplayerPlaylistManager.getPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return AudioplayerPlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        // Read when the manager broadcasts PLAYLIST_LOADED or PLAYLIST_EXPANDED.
        return AudioplayerPlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        // Seeded with a bare playlist before an EXPAND is started.
        AudioplayerPlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        // Each lookup gets fresh callbacks that capture its item, so a late result still names its
        // own track.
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
        return R.array.audioplayer_track_info_labels;
    }

    @Override
    void applyTrackInfo() {
        // The six info fields go in the order of audioplayer_track_info_labels, which
        // getTrackInfoText matches by index.
        setTrackInfo(infoItemTitle, infoTitle, infoArtist, infoAlbum, infoExtra, infoPath);
    }

    /**
     * Like the base listener, but bound to this screen; it writes the inherited downloadMessage
     * and forwards results to the inherited handleDownloadResult.
     */
    static final class ItemDownloadListener implements Downloader.DownloadListener {
        final Audioplayer activity;

        final AudioItem item;

        ItemDownloadListener(Audioplayer activity, AudioItem item)
        {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onResult(DownloadResult downloadresult)
        {
            // Reads the tags of the fetched file and posts the result to this screen's
            // ItemTrackInfoListener.
            activity.handleDownloadResult(item, downloadresult);
        }

        @Override
        public final void onError(String s, int i)
        {
            // Only statuses -3 and -1 update the message; every other status code is ignored.
            if (i == -3 || i == -1)
            {
                activity.downloadMessage = s;
            }
        }
    }

    /**
     * Fills the info fields from the fetched track info. A null result leaves the tag fields blank and
     * keeps the item's title and path.
     */
    static final class ItemTrackInfoListener implements TrackInfoListener {
        final Audioplayer activity;

        final AudioItem item;

        ItemTrackInfoListener(Audioplayer activity, AudioItem item)
        {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onTrackInfo(TrackInfo trackinfo)
        {
            // 3 and 2 are the base's GETTING_TRACK_INFO_DIALOG and TRACK_INFO_DIALOG; the progress
            // dialog goes first.
            activity.removeDialog(3);
            // Drops the lookup's Downloader reference, so onDestroy no longer cancels a lookup
            // that is over.
            activity.prepareTrackInfo();
            activity.infoItemTitle = item.title;
            if (trackinfo != null)
            {
                activity.infoTitle = trackinfo.title;
                activity.infoArtist = trackinfo.artist;
                activity.infoAlbum = trackinfo.album;
            } else
            {
                activity.infoTitle = "";
                activity.infoArtist = "";
                activity.infoAlbum = "";
            }
            // Cleared whether or not track info was found.
            activity.infoExtra = "";
            activity.infoPath = item.path;
            // The values reach setTrackInfo before dialog 2 is removed and rebuilt by showDialog,
            // so the new dialog's text already holds them.
            activity.applyTrackInfo();
            activity.infoDialogPending = true;
            activity.finishTrackInfoLookup();
            activity.showDialog(2);
        }
    }

    /**
     * Opens the same dialog as the track info listener, with every tag field blank. Only the item's
     * title and path are filled in.
     */
    static final class ItemInfoRunnable
        implements Runnable
    {

        final Audioplayer activity;

        final AudioItem item;

        ItemInfoRunnable(Audioplayer activity, AudioItem item)
        {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void run()
        {
            activity.removeDialog(3);
            activity.prepareTrackInfo();
            // Removing dialog 2 before the fields are filled does no harm, since the dialog is
            // only built at showDialog.
            activity.finishTrackInfoLookup();
            activity.infoItemTitle = item.title;
            activity.infoTitle = "";
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoExtra = "";
            activity.infoPath = item.path;
            activity.applyTrackInfo();
            activity.infoDialogPending = true;
            activity.showDialog(2);
        }
    }

    /**
     * Posted on the main thread when the fetch or the tag read fails.
     */
    static final class TrackInfoErrorToast
        implements Runnable
    {

        final Audioplayer activity;

        TrackInfoErrorToast(Audioplayer activity)
        {
            this.activity = activity;
        }

        @Override
        public final void run()
        {
            activity.removeDialog(3);
            // Removes dialog 3 and reports that track info could not be fetched, without opening
            // dialog 2.
            Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
