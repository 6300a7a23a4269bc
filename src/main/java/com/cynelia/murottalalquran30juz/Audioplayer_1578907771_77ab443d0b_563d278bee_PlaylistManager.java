/*
 * Runs playlist loading, expansion and saving as queued background work, and reports each outcome
 * through local broadcasts and a status kept in shared preferences. A load intent reads a file
 * through Playlist.PlaylistLoader and checks its age. On success it stores the result in the
 * static currentPlaylist and notifies AudioService. An expand intent rebuilds that current
 * playlist with tracks from four string-array resources and may then save it, while a save intent
 * writes the current playlist to a file. A cancel intent is caught in onStartCommand before it is
 * queued, and it flags the live loader and expander.
 */
package com.cynelia.murottalalquran30juz;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService runs onHandleIntent for one intent at a time on a worker thread, while
 * onStartCommand and onDestroy run on the main thread. The volatile fields below carry
 * cancellation and progress between the two threads.
 */
public class Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager extends IntentService {

    /**
     * Actions and broadcasts share this prefix, while extras use the shorter EXTRA_PREFIX. Senders
     * and receivers must use these exact strings to match.
     */
    private static final String PREFIX = "com.cynelia.murottalalquran30juz.Audioplayer_1578907771_77ab443d0b_563d278bee.PlaylistManager.";
    private static final String EXTRA_PREFIX = "com.cynelia.murottalalquran30juz.PlaylistManager.";
    private static final String ACTION_LOAD = PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = PREFIX + "action.CANCEL";

    private static final String BROADCAST_PLAYLIST_LOADED = PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = PREFIX + "broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";

    private static final String EXTRA_PLAYLIST_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    private static final String EXTRA_PLAYLIST_DATA_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    private static final String EXTRA_PLAYLIST_NAMES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    private static final String EXTRA_PLAYLIST_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_PLAYLIST_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    /**
     * Holds a long in milliseconds. A value of zero or less turns off the freshness check in
     * loadPlaylist.
     */
    private static final String EXTRA_PLAYLIST_MAX_AGE = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";

    /**
     * The status is stored here by enum name so the static query methods can read it without a
     * service instance.
     */
    private static final String PREF_FILE = "com.cynelia.murottalalquran30juz.Audioplayer_1578907771_77ab443d0b_563d278bee.PlaylistManager";
    private static final String PREF_KEY_STATUS = "STATUS";

    private static final PlaylistStatus STS_DEFAULT = PlaylistStatus.UNKNOWN;

    /**
     * Static, so it outlives any one service instance. It is replaced only after a successful load
     * or expansion, or through setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;
    /**
     * Mirrors the value in preferences. broadcastError and the not-loaded broadcast read it to
     * report why work failed.
     */
    private volatile PlaylistStatus status = STS_DEFAULT;
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    private LocalBroadcastManager broadcaster;
    /**
     * Set on the main thread by a cancel intent and read by the worker. Nothing in this class
     * clears it, so it stays true for the rest of this instance.
     */
    private volatile boolean cancelled;

    public Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager() {
        super("Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager");
    }

    /**
     * A max age of 0 makes loadPlaylist accept a saved playlist of any age. Without this extra,
     * onHandleIntent would fall back to one day.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent i = new Intent(ACTION_LOAD, null, context, Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager.class);
        i.putExtra(EXTRA_PLAYLIST_FILENAME, filename);
        i.putExtra(EXTRA_PLAYLIST_MAX_AGE, (long) 0);
        return i;
    }

    /**
     * Returns null when the file is stale, missing, unreadable or cancelled, or when the loader
     * reports an error. On cancel the status is left as the caller set it; an error sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        this.loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Taken before the load, so time spent reading the file does not count toward the
                // playlist's age.
                long now = System.currentTimeMillis();
                loader.load(Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager.this, filename);
                if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // With maxAge 86,400,000 and a timestamp 90,000,000 ms before now, age exceeds
                    // maxAge and the status becomes STALE. A timestamp in the future gives a
                    // negative age, which also counts as not fresh.
                    long age = now - loader.timestamp;
                    boolean isFresh = (age >= 0 && age <= maxAge);
                    // A max age of zero or less accepts a playlist of any age
                    if (!isFresh && maxAge > 0) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService hears about the playlist here, before onHandleIntent sends
                        // the loaded broadcast.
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
     * Reads preferences rather than the instance field, so it works from any context whether or
     * not the service is running. It returns UNKNOWN if nothing was ever stored, and valueOf
     * throws IllegalArgumentException for a stored name that is not a constant.
     */
    static PlaylistStatus getStatus(ContextWrapper cw) {
        PlaylistStatus status = STS_DEFAULT;
        SharedPreferences pref = cw.getSharedPreferences(PREF_FILE, MODE_PRIVATE);
        if (pref != null && pref.contains(PREF_KEY_STATUS)) {
            String statusName = pref.getString(PREF_KEY_STATUS, STS_DEFAULT.name());
            status = PlaylistStatus.valueOf(statusName);
        }
        return status;
    }

    /**
     * Returns the same text as PREFIX, so other classes can build matching action and broadcast
     * names.
     */
    public static String getActionPrefix() {
        return "com.cynelia.murottalalquran30juz.Audioplayer_1578907771_77ab443d0b_563d278bee.PlaylistManager.";
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Writes through a loader that wraps the given playlist, moving the status from SAVING to
     * SAVED or ERROR_SAVING. This loader replaces the field, so a later cancel or destroy acts on
     * the save loader.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        loader = new Playlist.PlaylistLoader(playlist);
        if (loader == null) {
            return;
        }
        try {
            loader.save(Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager.this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(filename);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Updates the field and the stored copy together, so in-process checks and the static queries
     * see the same value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatus(PREF_KEY_STATUS, status);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_PLAYLIST_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }

    private void putStatus(String key, PlaylistStatus status) {
        SharedPreferences pref = getSharedPreferences(PREF_FILE, MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously on the worker thread, so the new status is on disk
                // before the next step runs.
                editor.commit();
            }
        }
    }

    /**
     * Sends the current status name, so callers must call setStatus first for receivers to learn
     * the kind of failure. The filename and ID extras are added only when they are not null.
     */
    private void broadcastError(String filename, String playlistID) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_PLAYLIST_FILENAME, filename);
        }
        if (playlistID != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistID);
        }
        broadcaster.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper cw) {
        return getStatus(cw) == PlaylistStatus.EXPANDING;
    }

    /**
     * Polling code can use this to avoid starting a second load or expansion while one is recorded
     * as running.
     */
    static boolean isLoadingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = getStatus(cw);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = getStatus(cw);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any intent is handled, so broadcaster is always set when the
        // broadcast methods run.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While a save is running, its loader is not marked cancelled, so the write is left to
        // finish. An active expander is cancelled in every case.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored before the filename is checked, so isLoadingOrExpanding
                // reports progress from the start of this intent.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_PLAYLIST_FILENAME);
                // The default of 1000 * 3600 * 24 is 86,400,000 ms, or one day. It applies only
                // when the sender left the extra out.
                long maxAge = intent.getLongExtra(EXTRA_PLAYLIST_MAX_AGE, 1000 * 3600 * 24);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                Playlist playlist = loadPlaylist(filename, maxAge);
                // Checked after the load, so a cancel that arrives mid-load overrides whatever
                // status loadPlaylist set. Any playlist it returned is then dropped without
                // becoming current.
                if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                if (playlist != null) {
                    if (playlist != null) {
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // currentPlaylist changes only on this success path, so a failed load
                        // keeps the previous playlist.
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_FILENAME, filename);
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcaster.sendBroadcast(broadcastIntent);
                    }
                    return;
                } else {
                    // The status extra tells receivers why loading failed, such as STALE,
                    // NOT_FOUND or ERROR_LOADING.
                    final Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                    broadcastIntent.putExtra(EXTRA_PLAYLIST_FILENAME, filename);
                    broadcaster.sendBroadcast(broadcastIntent);
                    return;
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // A local copy keeps this expansion on one playlist even if setCurrentPlaylist is
                // called meanwhile.
                Playlist tmpPlaylist = currentPlaylist;
                if (tmpPlaylist != null) {
                    String playlistID = tmpPlaylist.id;
                    // Missing resource extras arrive as 0.
                    int dataResId = intent.getIntExtra(EXTRA_PLAYLIST_DATA_RES_ID, 0);
                    int namesResId = intent.getIntExtra(EXTRA_PLAYLIST_NAMES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_PLAYLIST_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_PLAYLIST_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_PLAYLIST_FILENAME);
                    // An empty filename disables the save. A null filename with the flag set still
                    // gets through, and savePlaylist then reports ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_PLAYLIST_SAVE_AFTER_EXPANDING, false);
                    Playlist expandedPlaylist = null;
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, tmpPlaylist.id);
                        return;
                    } else {
                        Resources resources = getResources();
                        if (resources != null) {
                            // Stored in the field so onStartCommand and onDestroy can cancel it
                            // while tracks are being added.
                            expander = new Playlist.PlaylistExpander(tmpPlaylist.id, tmpPlaylist.title);
                            if (expander != null) {
                                String[] files = resources.getStringArray(dataResId);
                                String[] names = resources.getStringArray(namesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                Playlist.PlaylistExpander playlistExpander = expander;
                                // Copies the source playlist's metadata so the rebuilt playlist
                                // keeps it, along with the id and title given to the constructor.
                                playlistExpander.description = tmpPlaylist.description;
                                playlistExpander.author = tmpPlaylist.author;
                                playlistExpander.link = tmpPlaylist.link;
                                playlistExpander.imageUrl = tmpPlaylist.imageUrl;
                                expandedPlaylist = playlistExpander.addTracks(files, names, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // A cancel that lands while the playlist is being built discards the result
                    // and reports CANCELLED_EXPANDING.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistID);
                        return;
                    }
                    if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService receives the expanded playlist before the broadcast and
                        // before any save.
                        AudioService.onPlaylistExpanded(expandedPlaylist);
                        if (expandedPlaylist != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = expandedPlaylist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            broadcaster.sendBroadcast(broadcastIntent);
                        }
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistID);
                    }
                } else {
                    // With no current playlist there is nothing to expand, so the error carries no
                    // ID.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again itself, or ERROR_SAVING if there is no current
                // playlist or filename.
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist = currentPlaylist;
                String filename = intent.getStringExtra(EXTRA_PLAYLIST_FILENAME);
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread before the intent is queued, so a cancel takes effect while
        // the worker is busy. The intent is still passed to super and queued, and onHandleIntent
        // then does nothing with it.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            this.stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
