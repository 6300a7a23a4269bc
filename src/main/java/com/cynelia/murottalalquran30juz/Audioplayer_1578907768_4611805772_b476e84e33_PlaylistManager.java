/*
 * Runs playlist loading, track expansion and saving one request at a time on the IntentService
 * worker thread, and reports each outcome through local broadcasts. Each step records a
 * PlaylistStatus both in an instance field and in private SharedPreferences, so the static status
 * helpers can answer from any component without a service instance. A playlist that is loaded or
 * expanded becomes the static current playlist, which later EXPAND and SAVE requests read, so a
 * load or setCurrentPlaylist has to come first. A CANCEL intent is handled on the main thread as
 * soon as it arrives and marks the running loader or expander, and the worker checks those marks
 * after its work returns.
 */
package com.cynelia.murottalalquran30juz;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager extends IntentService {
    private static final String ACTION_LOAD = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_4611805772_b476e84e33.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_4611805772_b476e84e33.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_4611805772_b476e84e33.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_4611805772_b476e84e33.PlaylistManager.action.CANCEL";
    /**
     * Broadcast actions that listeners can filter on; every broadcast also carries
     * CATEGORY_DEFAULT.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_4611805772_b476e84e33.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_4611805772_b476e84e33.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_4611805772_b476e84e33.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_4611805772_b476e84e33.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_ERROR = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_4611805772_b476e84e33.PlaylistManager.broadcast.ERROR";
    /**
     * The extras use a shorter prefix than the actions, so getPrefix matches the action and
     * broadcast names but not these keys.
     */
    private static final String EXTRA_FILENAME = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCS_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TYPES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS";

    /**
     * The private preferences file that holds the persisted status under KEY_STATUS; both
     * readStatus and saveStatus use it.
     */
    private static final String PREFS_NAME = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_4611805772_b476e84e33.PlaylistManager";
    private static final String KEY_STATUS = "STATUS";


    /**
     * Static, so it outlives any one service instance and is shared between the worker thread and
     * callers of the static accessors.
     */
    private static Playlist currentPlaylist;
    /**
     * The in-memory copy of the last status; broadcastError and broadcastNotLoaded read it for the
     * EXTRA_STATUS extra, so a caller sets it first.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Volatile because the worker thread writes loader and expander while onStartCommand and
     * onDestroy read them on the main thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    private LocalBroadcastManager broadcastManager;
    /**
     * Set once on the main thread by a CANCEL intent and never cleared, so every later request
     * that reaches a check of this flag in the same instance ends as cancelled.
     */
    private volatile boolean cancelled;

    public Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager");
    }


    /**
     * Builds a LOAD request. It puts a max age of 0, which turns off the staleness check in
     * loadPlaylist. A LOAD intent without this extra would instead default to one day.
     */
    static Intent newLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE, 0L);
        return intent;
    }

    /**
     * These checks read the persisted status, so they work even when no service instance is
     * running. They can, however, return a status left over from an earlier run.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Returns UNKNOWN when the key is absent. A stored value must be the name of a PlaylistStatus
     * constant, because Enum.valueOf throws IllegalArgumentException on any other string.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPref = contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPref != null) {
            if (sharedPref.contains(KEY_STATUS)) {
                status = PlaylistStatus.valueOf(sharedPref.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    /**
     * Common prefix of the ACTION_ and BROADCAST_ names above.
     */
    public static String getPrefix() {
        return "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_4611805772_b476e84e33.PlaylistManager.";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every broadcast method uses this manager, so it has to be set before any intent is
        // handled.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // During a save the loader field holds the loader that writes the file (see savePlaylist),
        // so it is left running instead of being marked cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isRunning() || loader.isPending())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so a cancel takes
        // effect at once even while the worker is busy with an earlier request.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stops the service, and onDestroy then repeats the cancellation.
                // super.onStartCommand still queues the CANCEL intent, and onHandleIntent ignores
                // it.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to DateUtils.DAY_IN_MILLIS (86,400,000 ms) when the extra is missing.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE, DateUtils.DAY_IN_MILLIS);
                // An empty or null name fails before any loader is created, with filename passed
                // as given, possibly null.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                // Cancellation is checked first, so a cancelled run reports CANCELLED_LOADING even
                // if loadPlaylist already built a playlist and passed it to AudioService.
                if (cancelled || ((loader != null) && loader.isCancelled()) || ((expander != null) && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (playlist != null) {
                    broadcastLoaded(filename, playlist);
                } else {
                    // The status extra tells why the load failed: STALE, NOT_FOUND, ERROR_LOADING.
                    broadcastNotLoaded(filename);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                // EXPAND needs a current playlist from a previous load or setCurrentPlaylist;
                // without one it fails right away.
                final Playlist currentPlaylist = getCurrentPlaylist();
                if (null == currentPlaylist) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                // The four extras are string-array resource ids and default to 0 when absent. The
                // arrays are passed to addTracks in this order: files, titles, descriptions,
                // types.
                final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descsResId = intent.getIntExtra(EXTRA_DESCS_RES_ID, 0);
                final int typesResId = intent.getIntExtra(EXTRA_TYPES_RES_ID, 0);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saving needs the flag and a filename that is not empty. A null filename with the
                // flag set passes this test, and savePlaylist then reports ERROR_SAVING. For
                // example, filename "" with the flag true gives false, so no save happens.
                final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                String playlistId = null != currentPlaylist ? currentPlaylist.id : null;
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, null == currentPlaylist ? null : currentPlaylist.id);
                    return;
                } else if (null != currentPlaylist) {
                    Resources res = getResources();
                    if (res != null) {
                        // The new expander keeps the current playlist's id and title and copies
                        // description, link, author and image URL, so only the track list changes.
                        expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                        if (null != expander) {
                            final String[] files = res.getStringArray(filesResId);
                            final String[] titles = res.getStringArray(titlesResId);
                            final String[] descs = res.getStringArray(descsResId);
                            final String[] types = res.getStringArray(typesResId);
                            expander.description = currentPlaylist.description;
                            expander.link = currentPlaylist.link;
                            expander.author = currentPlaylist.author;
                            expander.imageUrl = currentPlaylist.imageUrl;
                            playlist = expander.addTracks(files, titles, descs, types).build();
                        }
                    }
                }
                // A cancel that arrives from the main thread while addTracks or build runs is
                // caught here, after the fact.
                if ((expander != null) && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                } else {
                    if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService gets the expanded playlist, and broadcastExpanded then
                        // makes it current.
                        AudioService.onPlaylistExpanded(playlist);
                        broadcastExpanded(playlist);
                        if (saveAfterExpanding) {
                            // The expanded playlist is passed in directly; broadcastExpanded has
                            // already made it current as well.
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
            } else if (ACTION_SAVE.equals(action)) {
                // SAVE writes whatever playlist is current; if it is null, savePlaylist reports
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                final Playlist currentPlaylist = getCurrentPlaylist();
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // nothing to do: will cancel when checking 'cancelled' - if any
            }
        }
    }

    /**
     * Returns the playlist only when it is fresh. Otherwise it returns null, with the reason left
     * in status: NOT_FOUND, ERROR_LOADING, STALE, or still LOADING if the loader was cancelled.
     */
    private Playlist loadPlaylist(String filename, long maxAgeInMillis) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The time is taken before loading, so a slow load does not add to the computed
                // age.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                if (!(loader.isCancelled() || loader.hasFailed())) {
                    long loaderAgeInMillis = now - loader.timestamp;
                    // With a positive max age, the file is stale when its age is negative or
                    // exceeds the maximum. For example, with the one-day default and a timestamp
                    // two days old, the age is 172,800,000 ms, which is over 86,400,000, so the
                    // result is STALE and null. With max age 0 the file is always treated as
                    // fresh.
                    if (maxAgeInMillis > 0 && (maxAgeInMillis <= 0 || loaderAgeInMillis < 0 || loaderAgeInMillis > maxAgeInMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = loader.getPlaylist(this);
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
     * Writes the playlist through a loader wrapping it, and broadcasts SAVED or an error carrying
     * the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((null == playlist) || (null == filename) || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        // Replacing the loader field means onDestroy and CANCEL now act on this saving loader.
        loader = new Playlist.PlaylistLoader(playlist);
        if (loader == null) {
            return;
        }
        try {
            loader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastSaved(filename);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * The in-memory and persisted copies are updated together, so the field and readStatus agree
     * once this returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus(KEY_STATUS, status);
    }

    private void broadcastNotLoaded(String filename) {
        // Sends nothing when the filename is null. The listener gets the failure reason from the
        // current status.
        if (null != filename) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(EXTRA_STATUS, status.name());
            intent.putExtra(EXTRA_FILENAME, filename);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastExpanded(final Playlist playlist) {
        if (null != playlist) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The playlist is made current before sending, so a receiver that calls
            // getCurrentPlaylist on the broadcast gets the new playlist.
            setCurrentPlaylist(playlist);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * The filename and playlist id are added only when they are not null, so receivers have to
     * handle either one being absent.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (null != filename) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (null != playlistId) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastLoaded(String filename, final Playlist playlist) {
        if (null != playlist) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // As with expansion, the playlist becomes current before listeners are notified;
            // receivers get only its id and filename.
            setCurrentPlaylist(playlist);
            intent.putExtra(EXTRA_FILENAME, filename);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void saveStatus(String key, PlaylistStatus value) {
        SharedPreferences sharedPref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                // commit writes synchronously on the worker thread, so the status is stored before
                // the following broadcast is sent.
                editor.commit();
            }
        }
    }
}
