/*
 * Runs playlist work on the IntentService worker thread, one queued intent at a time: it loads a
 * playlist file, expands the shared playlist with track arrays read from resources, and saves a
 * playlist to a file. Each step records its status both in a volatile field and in private
 * SharedPreferences, so the static helpers such as readStatus and isLoadingOrExpanding can poll
 * progress from other components without a service reference. Results go out as local broadcasts
 * (loaded, not loaded, expanded, saved, error) that carry the filename, playlist id or status
 * name. The loaded or expanded playlist is kept in a static field that ACTION_EXPAND and
 * ACTION_SAVE read, so a successful load or a setSharedPlaylist call must come before them. Cancel
 * intents are acted on in onStartCommand on the main thread, before they are queued, so they can
 * flag a loader or expander that is already running.
 */
package com.cynelia.murottalalquran30juz;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager extends IntentService {
    /**
     * Actions and broadcasts share this prefix, but extras use EXTRA_PREFIX, which lacks the class
     * segment, so senders and receivers must use these constants rather than build the names
     * themselves.
     */
    private static final String PREFIX = "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_3e2200937b_a7b109e43e.PlaylistManager.";
    private static final String BROADCAST_PREFIX = PREFIX + "broadcast.";
    private static final String ACTION_PREFIX = PREFIX + "action.";
    private static final String EXTRA_PREFIX = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.";
    private static final String PREFS_NAME = "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_3e2200937b_a7b109e43e.PlaylistManager";
    private static final String PREF_STATUS = "STATUS";
    private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
    private static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
    private static final String ACTION_LOAD = ACTION_PREFIX + "LOAD";
    private static final String ACTION_SAVE = ACTION_PREFIX + "SAVE";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "EXPAND";
    private static final String ACTION_CANCEL = ACTION_PREFIX + "CANCEL";
    /**
     * One day in milliseconds (24 * 60 * 60 * 1000 = 86,400,000). It applies only when a load
     * intent has no max-age extra; newLoadIntent puts 0, which turns the age check off.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;
    /**
     * Static, so it outlives a single service instance in the process; written after a successful
     * load or expand, and read by expand and save.
     */
    private static Playlist sharedPlaylist;
    /**
     * The fields marked volatile are read and written by onStartCommand and onDestroy on the main
     * thread while onHandleIntent runs on the worker thread.
     */
    private volatile Playlist.PlaylistLoader playlistStore;
    private volatile Playlist.PlaylistExpander expander;
    private volatile boolean cancelled;
    private android.support.v4.content.LocalBroadcastManager broadcaster;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    public Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager() {
        super("Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager");
    }
    static Intent newLoadIntent(Context context, String playlistFilename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, playlistFilename);
        // A max age of 0 makes loadPlaylist accept the file whatever its timestamp.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }
    /**
     * Returns null when the file is stale, missing or unreadable, or when the loader reports
     * cancelled or failed. On cancel the status is left as the caller set it; failure sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String playlistFilename, long maxAgeMilliSecs) {
        Playlist playlist = null;
        playlistStore = new Playlist.PlaylistLoader();
        if (playlistStore != null) {
            try {
                // The time is taken before loading, so the age is measured from when the load
                // began rather than from when it ended.
                long now = System.currentTimeMillis();
                playlistStore.load(this, playlistFilename);
                if (playlistStore.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                if (!playlistStore.isCancelled() && !playlistStore.hasFailed()) {
                    long playlistAge = now - playlistStore.timestamp;
                    // Example: with a max age of 86,400,000 and a file timestamp 90,000,000 ms
                    // before now, the age exceeds the limit and the result is STALE with a null
                    // playlist; a timestamp later than now gives a negative age and is also STALE.
                    if (maxAgeMilliSecs > 0 && (playlistAge < 0 || playlistAge > maxAgeMilliSecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }
    /**
     * Returns UNKNOWN when no status was ever written; Enum.valueOf throws if the stored string is
     * not a constant name, but writeStatusPref stores only name() values.
     */
    static PlaylistStatus readStatus(ContextWrapper cw) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = cw.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREF_STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }
    /**
     * Returns PREFIX, which also begins every broadcast action, so one prefix lets a receiver
     * match both actions and broadcasts.
     */
    public static String getActionPrefix() {
        return PREFIX;
    }
    static void setSharedPlaylist(Playlist playlist) {
        sharedPlaylist = playlist;
    }
    private void savePlaylist(Playlist playlist, String playlistFilename) {
        // A null playlist (for example ACTION_SAVE before any load) or a null or empty filename is
        // reported as ERROR_SAVING, with no attempt to write.
        if (playlist == null || playlistFilename == null || "".equals(playlistFilename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(playlistFilename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        playlistStore = new Playlist.PlaylistLoader(playlist);
        if (playlistStore == null) {
            return;
        }
        try {
            playlistStore.save(this, playlistFilename);
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(playlistFilename);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(playlistFilename, null);
        }
    }
    /**
     * The preference is written with commit(), which is synchronous, so once setStatus returns,
     * readStatus in other components sees the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        writeStatusPref(PREF_STATUS, status);
    }
    private void broadcastPlaylistSaved(String playlistFilename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, playlistFilename);
        // broadcaster is assigned in onCreate, so every broadcast relies on onCreate having run
        // first.
        broadcaster.sendBroadcast(intent);
    }
    private void writeStatusPref(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }
    /**
     * The reason sent is the current status field, so callers set the error status before calling
     * this.
     */
    private void broadcastError(String playlistFilename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (playlistFilename != null) {
            intent.putExtra(EXTRA_FILENAME, playlistFilename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(intent);
    }
    static Playlist getSharedPlaylist() {
        return sharedPlaylist;
    }
    static boolean isExpanding(ContextWrapper cw) {
        return readStatus(cw) == PlaylistStatus.EXPANDING;
    }
    static boolean isLoadingOrExpanding(ContextWrapper cw) {
        PlaylistStatus statusPref = readStatus(cw);
        return (statusPref == PlaylistStatus.LOADING
                || statusPref == PlaylistStatus.EXPANDING);
    }
    static boolean isSavingOrExpanding(ContextWrapper cw) {
        PlaylistStatus statusPref = readStatus(cw);
        return (statusPref == PlaylistStatus.SAVING
                || statusPref == PlaylistStatus.EXPANDING);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Local broadcasts stay inside this app's process.
        broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }
    @Override
    public void onDestroy() {
        // An in-progress save is left to finish; only a running or pending load is marked
        // cancelled.
        if (status != PlaylistStatus.SAVING && playlistStore != null &&
                (playlistStore.isRunning() || playlistStore.isPending())) {
            playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored first so isLoadingOrExpanding reports true for the whole load.
                setStatus(PlaylistStatus.LOADING);
                String playlistFile = intent.getStringExtra(EXTRA_FILENAME);
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
                if (playlistFile == null || "".equals(playlistFile)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(playlistFile, null);
                    return;
                }
                Playlist loadedPlaylist = loadPlaylist(playlistFile, maxAge);
                // Any of the three cancel signals turns the result into CANCELLED_LOADING even if
                // a playlist was read; expander keeps its value from an earlier expand, so its
                // cancelled state counts here too.
                if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(playlistFile, null);
                    return;
                }
                if (loadedPlaylist != null) {
                    if (loadedPlaylist != null) {
                        Intent msg = new Intent();
                        msg.setAction(BROADCAST_PLAYLIST_LOADED);
                        msg.addCategory(Intent.CATEGORY_DEFAULT);
                        // The shared playlist is set before the broadcast goes out, so receivers
                        // that call getSharedPlaylist see the new playlist.
                        setSharedPlaylist(loadedPlaylist);
                        msg.putExtra(EXTRA_FILENAME, playlistFile);
                        msg.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
                        broadcaster.sendBroadcast(msg);
                    }
                } else {
                    Intent msg = new Intent();
                    msg.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    msg.addCategory(Intent.CATEGORY_DEFAULT);
                    // Tells receivers why nothing was loaded: STALE, NOT_FOUND or ERROR_LOADING.
                    msg.putExtra(EXTRA_STATUS, status.name());
                    msg.putExtra(EXTRA_FILENAME, playlistFile);
                    broadcaster.sendBroadcast(msg);
                }
            }
            else if (ACTION_EXPAND.equals(action)) {
                // Expanding works on the shared playlist, so it fails with ERROR_EXPANDING unless
                // a load or setSharedPlaylist came first.
                setStatus(PlaylistStatus.EXPANDING);
                final Playlist playlist = getSharedPlaylist();
                String playlistId = null;
                if (playlist != null) {
                    playlistId = playlist.id;
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                // A missing extra defaults to 0, which is not a valid resource id, so the caller
                // must supply all four array ids.
                final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String playlistFilename = intent.getStringExtra(EXTRA_FILENAME);
                // An empty filename disables saving, but a null one passes this test, so
                // savePlaylist then reports ERROR_SAVING.
                final boolean save = !"".equals(playlistFilename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                Playlist expandedPlaylist = null;
                // A cancel received before this point stops the work before any resource arrays
                // are read.
                if (!cancelled) {
                    if (playlist != null) {
                        final Resources res = getResources();
                        if (res != null) {
                            expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                            if (expander != null) {
                                final String[] files = res.getStringArray(filesResId);
                                final String[] titles = res.getStringArray(titlesResId);
                                final String[] descriptions = res.getStringArray(descriptionsResId);
                                final String[] trackTypes = res.getStringArray(trackTypesResId);
                                // Description, author and image URL are copied from the source
                                // playlist, so the expanded playlist keeps its metadata alongside
                                // the added tracks.
                                expander.description = playlist.description;
                                expander.author = playlist.author;
                                expander.imageUrl = playlist.imageUrl;
                                expandedPlaylist = expander.addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                }
                else {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    // playlist cannot be null here, since a null shared playlist already returned
                    // above.
                    broadcastError(null, playlist.id);
                    return;
                }
                // Checked after build as well, so a cancel that arrived during expansion is
                // reported rather than published.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
                if (expandedPlaylist != null) {
                    // EXPANDED is stored before the broadcast; when saving follows, the status
                    // then moves on to SAVING and ends as SAVED or ERROR_SAVING.
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(expandedPlaylist);
                    if (expandedPlaylist != null) {
                        Intent msg = new Intent();
                        msg.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        msg.addCategory(Intent.CATEGORY_DEFAULT);
                        // Replacing the shared playlist means a later ACTION_SAVE writes the
                        // expanded version, not the one originally loaded.
                        setSharedPlaylist(expandedPlaylist);
                        msg.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                        broadcaster.sendBroadcast(msg);
                    }
                    if (save) {
                        savePlaylist(expandedPlaylist, playlistFilename);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again on success, or ERROR_SAVING when no shared
                // playlist exists or the filename is null or empty.
                setStatus(PlaylistStatus.SAVING);
                String playlistFilename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(getSharedPlaylist(), playlistFilename);
            }
            else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int returnVal = 0;
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // The flag is only ever set to true, so it holds for the rest of this service
                // instance: a queued load then reports CANCELLED_LOADING and a queued expand
                // reports CANCELLED_EXPANDING.
                cancelled = true;
                if (playlistStore != null) {
                    playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stopping the service also leads to onDestroy, which cancels the loader or
                // expander again if still running or pending.
                stopSelf();
            }
            // The cancel intent is still passed on and queued; onHandleIntent does nothing with
            // it.
            returnVal = super.onStartCommand(intent, flags, startId);
        }
        else {
            returnVal = super.onStartCommand(intent, flags, startId);
        }
        return returnVal;
    }
}
