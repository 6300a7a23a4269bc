/*
 * A screen first registers for its manager's playlist broadcasts, the cache broadcasts and
 * AudioService's state. It then binds AudioCacheService and asks its manager to load the saved
 * playlist; a PLAYLIST_NOT_LOADED answer makes it expand the playlist from resource arrays
 * instead. Taps and long presses become intents to AudioService or calls on the bound cache.
 * playingPath follows the state broadcasts to choose between play and pause. Track-info lookups
 * run on a worker thread and come back through postToScreen to callbacks that fill fields, call
 * applyTrackInfo and show dialog 2.
 */
package com.cynelia.murottalalquran30juz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every player screen: lists one playlist (loaded by the screen's PlaylistManager, or
 * expanded from the playlist arrays and saved when it is not loaded), plays a track through
 * AudioService, keeps tracks offline through AudioCacheService and shows a track's tags (dialog 3
 * while they are read, dialog 2 with them). A concrete screen names its manager, its file names,
 * its four track-info callbacks and the six values dialog 2 shows (the hooks below).
 */
public abstract class AudioplayerActivity extends Activity {
    /**
     * The EXPAND intent's extra keys are this prefix plus a name such as FILENAME.
     */
    static final String PLAYLIST_EXTRA_PREFIX = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.";
    /**
     * Any broadcast with this prefix that reaches onLocalBroadcast only refreshes the rows.
     */
    static final String CACHE_BROADCAST_PREFIX = "com.cynelia.murottalalquran30juz.AudioCache.broadcast.";
    static final int TRACK_INFO_DIALOG = 2;
    /**
     * Audioplayer uses these ids as the literals 2 and 3, so changing them here breaks its
     * callbacks.
     */
    static final int GETTING_TRACK_INFO_DIALOG = 3;

    // Written by the callbacks (set A: the nested classes below, set B: the AudioItem* classes).
    String downloadMessage;
    String failedDownloadUrl;
    String trackTitle;
    String trackArtist;
    String trackAlbum;
    String trackGenre;
    String trackYear;
    String trackComment;
    String trackDescription;
    boolean trackInfoShown;
    boolean trackInfoLoaded;

    /**
     * Bound to the main looper, so work posted from the TrackInfo thread runs on the UI thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The adapter's rows, refilled only by showPlaylist and never the playlist's own list.
     */
    final List<AudioItem> tracks = new ArrayList<>();
    /**
     * Null until a playlist is shown. Rows exist only while it is non-null, which onTrackClick
     * needs for playlist.id.
     */
    Playlist playlist;
    TrackAdapter trackAdapter;
    /**
     * Null before CacheConnection connects and after a disconnect; every use checks it first.
     */
    AudioCacheApi cacheApi;
    /** The track AudioService plays (as its URL), or null when none plays. */
    String playingPath;
    /** The fetch of a track-info lookup while it runs. */
    Downloader trackInfoDownloader;
    /** The six values dialog 2 shows, as applyTrackInfo() set them. */
    String[] trackInfoValues = new String[6];
    private final LocalReceiver localReceiver = new LocalReceiver();
    private final CacheConnection cacheConnection = new CacheConnection();

    // The screen's PlaylistManager, through that manager's own static names.

    /** The manager's service class. */
    protected abstract Class<?> getPlaylistManagerClass();

    /** The manager's action prefix ("…PlaylistManager."), from its own static getter. */
    protected abstract String getPlaylistManagerPrefix();

    /** The manager's LOAD intent for the file. */
    protected abstract Intent createPlaylistLoadIntent(String filename);

    protected abstract Playlist getManagerPlaylist();

    protected abstract void setManagerPlaylist(Playlist playlist);

    /** The app-private file the screen's playlist is saved in: its own, by the class's name. */
    protected String getPlaylistFilename() {
        // Example: the Audioplayer screen gets "Audioplayer.playlist", so each subclass has its
        // own file.
        return getClass().getSimpleName() + ".playlist";
    }

    /** The screen's own audio cache file (AudioCacheApi.setCurrentFile). */
    protected String getCacheFilename() {
        // Example: "Audioplayer.cache" for the Audioplayer screen.
        return getClass().getSimpleName() + ".cache";
    }

    /** The id of the playlist the screen expands. */
    protected String getPlaylistId() {
        // expandPlaylist gives the bare playlist this id. onTrackClick sends the shown playlist's
        // id with PLAY, and AudioService compares it when a playlist is loaded or expanded again.
        return getClass().getSimpleName();
    }

    // The four track-info callbacks; a screen with its own set returns those.

    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        // Each call returns a fresh callback that captures the item, so a late result still
        // belongs to its own track.
        return new ItemDownloadListener(this, item);
    }

    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new ItemTrackInfoListener(this, item);
    }

    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new ItemInfoRunnable(this, item);
    }

    Runnable newTrackInfoErrorRunnable() {
        return new TrackInfoErrorToast(this);
    }

    /** The labels of the six values of dialog 2 (a string-array resource). */
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels;
    }

    // The members the callbacks call.

    /** A track fetched for its info: reads its tags (on the fetching thread). */
    void handleDownloadResult(AudioItem item, DownloadResult result) {
        // result.path names the fetched copy; readTrackInfo posts the outcome to the main thread.
        readTrackInfo(item, new File(result.path));
    }

    /** Dismisses the pending lookup. */
    void prepareTrackInfo() {
        // Cleared once a result arrives, so onDestroy no longer cancels a lookup that is over.
        trackInfoDownloader = null;
    }

    /** Takes the six info fields into dialog 2; a screen with other fields passes its own. */
    void applyTrackInfo() {
        // The order matters: getTrackInfoText pairs value i with label i of getTrackInfoLabels().
        setTrackInfo(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription);
    }

    /** Drops dialog 2 of an earlier track, so that it is built anew with the new values. */
    void finishTrackInfoLookup() {
        removeDialog(TRACK_INFO_DIALOG);
    }

    final void setTrackInfo(String... values) {
        // The array is kept as passed. With fewer than six values the text gets shorter, because
        // getTrackInfoText stops at the shorter of labels and values.
        trackInfoValues = values;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audioplayer);
        RecyclerView trackList = findViewById(R.id.track_list);
        // One column, so the tracks read as a plain list.
        trackList.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        trackAdapter = new TrackAdapter();
        trackList.setAdapter(trackAdapter);
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Example: with manager prefix P the actions are P + "broadcast.PLAYLIST_LOADED" and so
        // on; onLocalBroadcast rebuilds the same strings to match them.
        String broadcastPrefix = getPlaylistManagerPrefix() + "broadcast.";
        filter.addAction(broadcastPrefix + "PLAYLIST_LOADED");
        filter.addAction(broadcastPrefix + "PLAYLIST_EXPANDED");
        filter.addAction(broadcastPrefix + "PLAYLIST_NOT_LOADED");
        filter.addAction(CACHE_BROADCAST_PREFIX + "STATUS_CHANGE");
        filter.addAction(CACHE_BROADCAST_PREFIX + "DOWNLOADED");
        filter.addAction(CACHE_BROADCAST_PREFIX + "DELETED");
        filter.addAction(AudioService.BROADCAST_STATE);
        // Registered before the load is started, so its answer cannot arrive unheard.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, filter);
        // The cache may connect after the playlist is shown; CacheConnection then refreshes the
        // rows.
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        startService(createPlaylistLoadIntent(getPlaylistFilename()));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        unbindService(cacheConnection);
        if (trackInfoDownloader != null) {
            // A lookup that is still fetching is cancelled; any callback posted later is dropped
            // by postToScreen.
            trackInfoDownloader.cancel();
        }
        super.onDestroy();
    }

    void onLocalBroadcast(Intent intent) {
        String action = intent.getAction();
        String broadcastPrefix = getPlaylistManagerPrefix() + "broadcast.";
        if ((broadcastPrefix + "PLAYLIST_LOADED").equals(action)
                || (broadcastPrefix + "PLAYLIST_EXPANDED").equals(action)) {
            showPlaylist(getManagerPlaylist());
        } else if ((broadcastPrefix + "PLAYLIST_NOT_LOADED").equals(action)) {
            // With no saved playlist, it is built from the resource arrays instead.
            expandPlaylist();
        } else if (AudioService.BROADCAST_STATE.equals(action)) {
            String url = intent.getStringExtra(AudioService.EXTRA_URL);
            // PLAYING marks the URL; any other state clears the mark only if it names the marked
            // track. Example: with u2 marked, a STOPPED naming u1 leaves u2 marked.
            if (AudioService.STATE_PLAYING.equals(intent.getStringExtra(AudioService.EXTRA_STATE))) {
                playingPath = url;
            } else if (url != null && url.equals(playingPath)) {
                playingPath = null;
            }
        } else {
            // A cache item changed: its row shows the new status.
            trackAdapter.notifyDataSetChanged();
        }
    }

    /** Seeds the manager with a bare playlist and has it expanded from the arrays and saved. */
    void expandPlaylist() {
        // The bare playlist carries getPlaylistId() and the screen's title.
        setManagerPlaylist(new Playlist(getPlaylistId(), String.valueOf(getTitle())));
        Intent intent = new Intent(getPlaylistManagerPrefix() + "action.EXPAND", null, this, getPlaylistManagerClass());
        intent.putExtra(PLAYLIST_EXTRA_PREFIX + "FILES_RES_ID", R.array.playlist_files);
        intent.putExtra(PLAYLIST_EXTRA_PREFIX + "TITLES_RES_ID", R.array.playlist_titles);
        intent.putExtra(PLAYLIST_EXTRA_PREFIX + "DESCRIPTIONS_RES_ID", R.array.playlist_descriptions);
        intent.putExtra(PLAYLIST_EXTRA_PREFIX + "TRACK_TYPES_RES_ID", R.array.playlist_track_types);
        // The expanded playlist is saved under the same file name the LOAD in onCreate reads, so a
        // later start can load it instead.
        intent.putExtra(PLAYLIST_EXTRA_PREFIX + "FILENAME", getPlaylistFilename());
        intent.putExtra(PLAYLIST_EXTRA_PREFIX + "SAVE_AFTER_EXPANDING", true);
        startService(intent);
    }

    void showPlaylist(Playlist shown) {
        playlist = shown;
        // The tracks are copied, so the shown list does not change until the next call; null shows
        // an empty list.
        tracks.clear();
        if (shown != null) {
            tracks.addAll(shown.tracks);
        }
        trackAdapter.notifyDataSetChanged();
    }

    /** A tap plays the track (from the cache when it holds it), or pauses it while it plays. */
    void onTrackClick(AudioItem item) {
        final Intent intent;
        // A second tap on the playing track pauses it; playingPath is cleared at once rather than
        // on the PAUSED broadcast.
        if (item.path != null && item.path.equals(playingPath)) {
            intent = new Intent(AudioService.ACTION_PAUSE, null, this, AudioService.class);
            playingPath = null;
        } else {
            intent = new Intent(AudioService.ACTION_PLAY, null, this, AudioService.class);
            intent.putExtra(AudioService.EXTRA_URL, item.path);
            // The file is passed only when the cache holds the item as saved; AudioService then
            // plays the file instead of the URL.
            if (cacheApi != null && cacheApi.isItemSaved(item.path)) {
                intent.putExtra(AudioService.EXTRA_FILE, cacheApi.getItemPath(item.path));
            }
            intent.putExtra(AudioService.EXTRA_PLAYLIST_ID, playlist.id);
            // Marked before the PLAYING broadcast arrives; a later state broadcast naming this
            // URL, other than PLAYING, clears it.
            playingPath = item.path;
        }
        startService(intent);
    }

    /** A long press offers the track's menu: Track info, Download, Cancel download, Delete download. */
    void onTrackLongClick(AudioItem item) {
        // The tapped index goes straight to onTrackAction, so the order of track_actions decides
        // the action.
        new AlertDialog.Builder(this)
                .setTitle(item.title)
                .setItems(R.array.track_actions, (dialog, which) -> onTrackAction(item, which))
                .show();
    }

    void onTrackAction(AudioItem item, int action) {
        // Track info needs no cache; the other three actions do nothing while the cache is not
        // bound.
        if (action == 0) {
            lookUpTrackInfo(item);
        } else if (cacheApi != null) {
            if (action == 1) {
                cacheApi.download(item.path);
            } else if (action == 2) {
                cacheApi.cancelDownload(item.path);
            } else {
                // Any index other than 0, 1 or 2 deletes.
                cacheApi.deleteItem(item.path);
            }
        }
    }

    /**
     * Shows dialog 3 and reads the track's tags on a worker thread: from the cached file, or from
     * a copy fetched first (the download listener hands it to handleDownloadResult). The result
     * reaches the screen's callbacks on the main thread.
     */
    void lookUpTrackInfo(AudioItem item) {
        // Dialog 3 opens first; the callbacks that end the lookup each start by removing it.
        showDialog(GETTING_TRACK_INFO_DIALOG);
        // A track with no path cannot be read or fetched, so dialog 2 opens with blank tags.
        if (item.path == null || item.path.length() == 0) {
            postToScreen(newNoTrackInfoRunnable(item));
            return;
        }
        final File cached = cacheApi != null && cacheApi.isItemSaved(item.path)
                ? new File(cacheApi.getItemPath(item.path)) : null;
        // A unique name in the app's cache directory, from System.nanoTime().
        final File fetched = new File(getCacheDir(), "track-info-" + System.nanoTime());
        final Downloader downloader = cached == null
                ? new Downloader(item.path, fetched, newDownloadListener(item)) : null;
        // Kept so that onDestroy can cancel it; null when the tags come from the cache.
        trackInfoDownloader = downloader;
        new Thread(() -> {
            if (downloader == null) {
                // The cached file needs no fetch; readTrackInfo posts the result to the main
                // thread.
                readTrackInfo(item, cached);
            } else {
                // A null result posts the error toast.
                if (downloader.download() == null) {
                    postToScreen(newTrackInfoErrorRunnable());
                }
                // The fetched copy is deleted either way once download() returns.
                fetched.delete();
            }
        }, "TrackInfo").start();
    }

    void readTrackInfo(AudioItem item, File file) {
        // The listener is made here on the worker thread, but it is only called on the main
        // thread.
        final TrackInfoListener listener = newTrackInfoListener(item);
        try {
            // The tags are read on the worker thread; an IOException turns into the error toast.
            final TrackInfo info = TrackInfo.read(file);
            postToScreen(() -> listener.onTrackInfo(info));
        } catch (IOException e) {
            postToScreen(newTrackInfoErrorRunnable());
        }
    }

    /** Runs a callback on the main thread, unless the screen is gone by then. */
    void postToScreen(Runnable callback) {
        mainHandler.post(() -> {
            // A result that arrives after onDestroy is dropped instead of touching the dialogs of
            // a finished screen.
            if (!isDestroyed()) {
                callback.run();
            }
        });
    }

    String getTrackInfoText() {
        String[] labels = getResources().getStringArray(getTrackInfoLabels());
        StringBuilder text = new StringBuilder();
        // Example: six labels and six values give six lines of "label: value". A null value prints
        // as empty, and labels or values beyond the shorter array are left out.
        for (int i = 0; i < labels.length && i < trackInfoValues.length; i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(labels[i]).append(": ").append(trackInfoValues[i] != null ? trackInfoValues[i] : "");
        }
        return text.toString();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == GETTING_TRACK_INFO_DIALOG) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.getting_track_info));
            dialog.setIndeterminate(true);
            // Not cancelable, so only the callbacks close it, each through removeDialog(3).
            dialog.setCancelable(false);
            return dialog;
        }
        if (id == TRACK_INFO_DIALOG) {
            // The message is fixed when the dialog is built, hence the removeDialog before each
            // showDialog(2).
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info)
                    .setMessage(getTrackInfoText())
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // This also refreshes the text of a dialog 2 that was kept.
        if (id == TRACK_INFO_DIALOG) {
            ((AlertDialog) dialog).setMessage(getTrackInfoText());
        }
    }

    /** A row's cache status, as the bound cache holds it (none before the cache is bound). */
    String getCacheStatusText(AudioItem item) {
        // No cache bound, no path, or an item the cache reports unavailable all show no status.
        if (cacheApi == null || item.path == null || !cacheApi.isItemAvailable(item.path)) {
            return "";
        }
        CacheItem.Status status = cacheApi.getItem(item.path).status;
        if (status == CacheItem.Status.QUEUED) {
            return getString(R.string.status_queued);
        } else if (status == CacheItem.Status.DOWNLOADING) {
            return getString(R.string.status_downloading);
        } else if (status == CacheItem.Status.DOWNLOADED || cacheApi.isItemSaved(item.path)) {
            return getString(R.string.status_downloaded);
        } else if (status == CacheItem.Status.CANCELLED) {
            return getString(R.string.status_cancelled);
        } else if (status == CacheItem.Status.ERROR) {
            return getString(R.string.status_error);
        }
        return "";
    }

    final class TrackHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;
        final TextView status;

        TrackHolder(View row) {
            super(row);
            title = row.findViewById(R.id.track_title);
            description = row.findViewById(R.id.track_description);
            status = row.findViewById(R.id.track_status);
        }
    }

    final class TrackAdapter extends RecyclerView.Adapter<TrackHolder> {
        @Override
        public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TrackHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.track_row, parent, false));
        }

        @Override
        public void onBindViewHolder(TrackHolder holder, int position) {
            final AudioItem item = tracks.get(position);
            holder.title.setText(item.title);
            holder.description.setText(item.description);
            holder.status.setText(getCacheStatusText(item));
            // The listeners are set on every bind, so a reused row always acts on the item it now
            // shows.
            holder.itemView.setOnClickListener(view -> onTrackClick(item));
            holder.itemView.setOnLongClickListener(view -> {
                onTrackLongClick(item);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return tracks.size();
        }
    }

    final class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLocalBroadcast(intent);
        }
    }

    /** Binds AudioCacheService and selects the screen's cache file in it. */
    final class CacheConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            cacheApi = (AudioCacheApi) ((ServiceBinder<?>) service).getService();
            // The screen's cache file is selected before the rows are refreshed, so the statuses
            // come from this screen's own cache.
            cacheApi.setCurrentFile(getCacheFilename());
            trackAdapter.notifyDataSetChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Rows still refresh afterwards, but they show no status until the service reconnects.
            cacheApi = null;
        }
    }

    static final class ItemDownloadListener
        implements Downloader.DownloadListener
    {

        final AudioplayerActivity audioPlayer;

        final AudioItem item;

        /**
         * Binds the listener to one activity and the item whose download it reports.
         */
        ItemDownloadListener(AudioplayerActivity activity, AudioItem audioItem)
        {
            audioPlayer = activity;
            item = audioItem;
        }

        @Override
        public final void onResult(DownloadResult downloadResult)
        {
            // The result is forwarded together with the item captured when the listener was created.
            audioPlayer.handleDownloadResult(item, downloadResult);
        }

        @Override
        public final void onError(String s, int i)
        {
            // Only status codes -3 and -1 update downloadMessage; all other codes are ignored.
            if (i == -3 || i == -1)
            {
                audioPlayer.downloadMessage = s;
            }
        }
    }

    static final class ItemTrackInfoListener
        implements TrackInfoListener
    {

        final AudioplayerActivity audioPlayer;

        final AudioItem item;

        ItemTrackInfoListener(AudioplayerActivity activity, AudioItem audioItem)
        {
            audioPlayer = activity;
            item = audioItem;
        }

        @Override
        public final void onTrackInfo(TrackInfo trackInfo)
        {
            // Dialog 3 is removed before dialog 2 is shown.
            audioPlayer.removeDialog(GETTING_TRACK_INFO_DIALOG);
            audioPlayer.prepareTrackInfo();
            audioPlayer.trackTitle = item.title;
            // With no track info, the fields are cleared so values from a previously shown track are
            // not kept.
            if (trackInfo != null)
            {
                audioPlayer.trackArtist = trackInfo.artist;
                audioPlayer.trackAlbum = trackInfo.album;
                audioPlayer.trackGenre = trackInfo.genre;
            } else
            {
                audioPlayer.trackArtist = "";
                audioPlayer.trackAlbum = "";
                audioPlayer.trackGenre = "";
            }
            // The comment is always cleared, and the description always comes from the item, whatever
            // trackInfo holds.
            audioPlayer.trackComment = "";
            audioPlayer.trackDescription = item.description;
            // Goes through the overridable applyTrackInfo; the base version reads the fields just
            // set.
            audioPlayer.applyTrackInfo();
            audioPlayer.trackInfoShown = true;
            audioPlayer.finishTrackInfoLookup();
            audioPlayer.showDialog(TRACK_INFO_DIALOG);
        }
    }

    static final class ItemInfoRunnable
        implements Runnable
    {

        final AudioplayerActivity audioPlayer;

        final AudioItem item;

        ItemInfoRunnable(AudioplayerActivity activity, AudioItem audioItem)
        {
            audioPlayer = activity;
            item = audioItem;
        }

        @Override
        public final void run()
        {
            // Same steps as the track-info listener, but with no track info: only the title and
            // description come from the item, and the other fields are cleared.
            audioPlayer.removeDialog(GETTING_TRACK_INFO_DIALOG);
            audioPlayer.prepareTrackInfo();
            // Doing this before the fields are filled does no harm, since dialog 2 is only built
            // at showDialog below.
            audioPlayer.finishTrackInfoLookup();
            audioPlayer.trackTitle = item.title;
            audioPlayer.trackArtist = "";
            audioPlayer.trackAlbum = "";
            audioPlayer.trackGenre = "";
            audioPlayer.trackComment = "";
            audioPlayer.trackDescription = item.description;
            audioPlayer.applyTrackInfo();
            audioPlayer.trackInfoShown = true;
            audioPlayer.showDialog(TRACK_INFO_DIALOG);
        }
    }

    static final class TrackInfoErrorToast
        implements Runnable
    {

        final AudioplayerActivity audioPlayer;

        TrackInfoErrorToast(AudioplayerActivity activity)
        {
            audioPlayer = activity;
        }

        @Override
        public final void run()
        {
            // Unlike the other callbacks, this one leaves the fields and dialog 2 untouched.
            audioPlayer.removeDialog(GETTING_TRACK_INFO_DIALOG);
            Toast.makeText(audioPlayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
