/*
 * An IntentService that loads a playlist from a named file, expands the currently held playlist
 * with tracks taken from string-array resources, and saves it back to a file, all on its worker
 * thread. Each step records its outcome through setStatus, in a volatile field and in private
 * SharedPreferences, so the static helpers such as readStatus can report progress without a
 * service instance. The latest loaded or expanded playlist sits in a static field that expand and
 * save read, so those requests depend on an earlier successful load or a setLoadedPlaylist call.
 * Results go out as local broadcasts. A cancel request is handled in onStartCommand on the main
 * thread, where it flags the running loader or expander.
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
 * Loads playlists in the background. Optionally, the loaded playlist can be
 * expanded with additional information taken from string-array resources.
 * Also allows saving the loaded playlist to a file.
 *
 */
public class Audioplayer_1578907768_f3d644e22c_4e444535cf_PlaylistManager extends IntentService {
    /**
     * Every action and broadcast name is built from this prefix, and getActionPrefix exposes it so
     * receivers can match on it.
     */
    static final String ACTION_PREFIX =
            "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_f3d644e22c_4e444535cf.PlaylistManager.";
    static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
    static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    static final String EXTRA_FILENAME = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME";
    static final String EXTRA_FILES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * A value of zero or less turns off the staleness check in loadPlaylist; a LOAD intent without
     * this extra gets a one-day limit in onHandleIntent.
     */
    static final String
            EXTRA_MAX_AGE_MILLISECS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    static final String EXTRA_STATUS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID =
            "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID";
    static final String BROADCAST_PLAYLIST_LOADED =
            ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    static final String BROADCAST_PLAYLIST_SAVED =
            ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_EXPANDED =
            ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    static final String BROADCAST_PLAYLIST_NOT_LOADED =
            ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";

    private static final String SHARED_PREF_NAME =
            "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_f3d644e22c_4e444535cf.PlaylistManager";
    private static final String KEY_STATUS = "STATUS";

    /**
     * Static, so it outlives a single service instance between requests; it is written on the
     * worker thread by onHandleIntent and from callers through setLoadedPlaylist.
     */
    private static Playlist loadedPlaylist =
            null; // "GLOBAL" variable with each and every playlist being loaded/expanded
    /**
     * Volatile because onHandleIntent writes it on the worker thread while onDestroy and
     * broadcastError read it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Loader and expander are volatile because the main thread reaches them through onStartCommand
     * and onDestroy to cancel work running on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Only ever set to true, so once a cancel arrives it stays set for the life of this instance.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;

    public Audioplayer_1578907768_f3d644e22c_4e444535cf_PlaylistManager() {
        // The name passed to the superclass names the worker thread.
        super(Audioplayer_1578907768_f3d644e22c_4e444535cf_PlaylistManager.class.getSimpleName());
    }

    /**
     * The max age of 0L turns off the staleness check, so a saved playlist is accepted whatever
     * its timestamp.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent i = new Intent(ACTION_LOAD, null, context, Audioplayer_1578907768_f3d644e22c_4e444535cf_PlaylistManager.class);
        i.putExtra(Audioplayer_1578907768_f3d644e22c_4e444535cf_PlaylistManager.EXTRA_FILENAME, filename);
        i.putExtra(Audioplayer_1578907768_f3d644e22c_4e444535cf_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
        return i;
    }

    /**
     * Returns a playlist only when the load neither failed nor was cancelled and the data is fresh
     * enough; in every other case it returns null and leaves the reason in status. AudioService is
     * told only on the fresh path.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMs) {
        Playlist result = null;
        this.loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                long startMs = System.currentTimeMillis();
                loader.load(this, filename);
                if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                // If the loader ends cancelled or failed without throwing, result stays null; a
                // failure has set ERROR_LOADING above.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // Age is measured from the loader's stored timestamp to the moment loading
                    // began. With maxAgeMs 86,400,000 and a timestamp 90,000,000 ms before start,
                    // ageMs exceeds the limit and the result is STALE and null. A negative age,
                    // with a timestamp after the start, is also STALE while the check is on.
                    long ageMs = startMs - loader.timestamp;
                    if (maxAgeMs > 0L && (ageMs < 0L || ageMs > maxAgeMs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        result = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(result);
                    }
                }
            } catch (FileNotFoundException fnf) {
                // This clause must come before the IOException one: FileNotFoundException is a
                // subclass, and Java rejects a catch clause placed after one for its supertype.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return result;
    }

    /**
     * Returns UNKNOWN when no status was ever stored. Enum.valueOf throws IllegalArgumentException
     * if the stored text matches no constant.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(KEY_STATUS)) {
            result = PlaylistStatus.valueOf(
                    prefs.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    /**
     * Lets callers set the playlist that later expand and save requests work on.
     */
    static void setLoadedPlaylist(Playlist playlist) {
        loadedPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty filename goes straight to ERROR_SAVING and an error
     * broadcast without touching any file. Success sets SAVED and sends the saved broadcast; an
     * IOException ends in ERROR_SAVING.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        boolean ok = true;
        if (playlist == null || filename == null || "".equals(filename)) {
            ok = false;
        } else {
            setStatus(PlaylistStatus.SAVING);
            // Saving is done through a loader wrapping the playlist. Storing it in the field lets
            // onDestroy see it, but onDestroy leaves it alone while status is SAVING.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            } else {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
            }
        }
        if (!ok) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Writes both copies so readStatus and the static helpers see the same state as this instance.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        storeStatus(KEY_STATUS, newStatus);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void storeStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            return;
        }
        editor.putString(key, status.name());
        // commit writes synchronously, so the new status is stored before the caller goes on, for
        // example before a broadcast whose receiver calls readStatus.
        editor.commit();
    }

    /**
     * Always carries the current status name, so it must run after setStatus to report the new
     * state; filename and playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String loadedPlaylistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (loadedPlaylistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    /**
     * These helpers read the stored status, not a live instance, so they work from any component
     * holding a Context.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus currentStatus = readStatus(contextWrapper);
        return currentStatus == PlaylistStatus.LOADING || currentStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus currentStatus = readStatus(contextWrapper);
        return currentStatus == PlaylistStatus.SAVING || currentStatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here, before onHandleIntent runs, because every broadcast helper relies on it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader is not cancelled while status is SAVING, so a running save is not marked
        // cancelled; a pending or running expander is cancelled either way.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Playlist result = null;
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default of 24 * 60 * 60 * 1000 is 86,400,000 ms, one day; it applies only
                // when the extra is absent.
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24L * 60 * 60 * 1000);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    result = loadPlaylist(filename, maxAgeMillisecs);
                    // Cancellation is checked after loading returns. Since && binds tighter than
                    // ||, any one of the three flags is enough, and CANCELLED_LOADING then
                    // replaces whatever status loadPlaylist set, with no loaded broadcast even if
                    // a playlist came back.
                    if (cancelled || loader != null && loader.isCancelled() || expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (result != null) {
                            // Broadcast that a playlist was loaded
                            if (result != null) {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The static field changes only on a successful load, so a failed
                                // load leaves the previous playlist in place.
                                loadedPlaylist = result; // Assign loaded playlist to the global field
                                broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                                broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, result.id);
                                broadcastManager.sendBroadcast(broadcastIntent);
                            }
                        } else {
                            // Broadcast that no playlist was loaded
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The status is STALE, NOT_FOUND, ERROR_LOADING, or still LOADING when
                            // the loader was cancelled.
                            broadcastIntent.putExtra(EXTRA_STATUS, this.status.name());
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // The source is the static playlist taken at this moment; a later change to the
                // field does not affect this expansion.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist sourcePlaylist = loadedPlaylist;
                if (sourcePlaylist != null) {
                    String loadedPlaylistId=sourcePlaylist.id;
                    // A missing resource extra yields id 0, which Resources.getStringArray rejects
                    // with Resources.NotFoundException.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename turns saving off. A null filename passes this test,
                    // because "".equals(null) is false, and savePlaylist then reports
                    // ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(filename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    // Checked before any resource work; the early return skips the result checks
                    // below.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourcePlaylist.id);
                        return;
                    } else {
                        if (sourcePlaylist != null) {
                            Resources res = getResources();
                            if (res != null) {
                                // The new playlist keeps the source's id and title, copies its
                                // author, description and image URL, and gets its tracks from the
                                // four resource arrays.
                                this.expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
                                if (expander != null) {
                                    String[] files = res.getStringArray(filesResId);
                                    String[] titles = res.getStringArray(titlesResId);
                                    String[] descriptions =
                                            res.getStringArray(descriptionsResId);
                                    String[] trackTypes =
                                            res.getStringArray(trackTypesResId);
                                    expander.author = sourcePlaylist.author;
                                    expander.description = sourcePlaylist.description;
                                    expander.description = sourcePlaylist.description;
                                    expander.imageUrl = sourcePlaylist.imageUrl;
                                    result = expander.addTracks(files, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    }
                    // A cancelled expander wins over any result it may have produced.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, loadedPlaylistId);
                    } else if (result != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // This call receives the expanded playlist, which also goes out in the
                        // broadcast below.
                        AudioService.onPlaylistExpanded(result);
                        if (result != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Later save and expand requests now work on the expanded playlist.
                            loadedPlaylist = result; // Assign expanded playlist to the global field
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, result.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                        // Saving follows the EXPANDED broadcast, and savePlaylist then moves
                        // status on to SAVING and then to SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(result, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, loadedPlaylistId);
                    }
                } else {
                    // With no loaded playlist, the error broadcast carries neither a filename nor
                    // an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again itself when its arguments are valid; with invalid
                // ones, status moves on to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // Nothing! Cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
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
                // stopSelf leads to onDestroy, which again cancels a pending or running loader or
                // expander.
                stopSelf();
            }
        }
        // The superclass queues every intent for onHandleIntent, including the CANCEL one, which
        // does nothing there.
        return super.onStartCommand(intent, flags, startId);
    }
}
