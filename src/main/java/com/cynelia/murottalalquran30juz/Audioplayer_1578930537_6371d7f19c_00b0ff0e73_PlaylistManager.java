/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread, and
 * reports each outcome through local broadcasts. Every step goes through setStatus. It keeps the
 * latest status in a volatile field and also writes it to private shared preferences, so the
 * static status checks can read it from any context. The broadcast methods for loaded and expanded
 * playlists store the playlist in the static currentPlaylist. The expand and save jobs then read
 * it from there. A cancel intent is handled on the main thread in onStartCommand. It marks the
 * running loader or expander, and the worker checks those marks after each step.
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

public class Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager extends IntentService {
    private static final String ACTION_LOAD = "com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73.PlaylistManager.action.LOAD";
    private static final String ACTION_CANCEL = "com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73.PlaylistManager.action.CANCEL";
    private static final String ACTION_EXPAND = "com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73.PlaylistManager.action.SAVE";
    private LocalBroadcastManager broadcastManager;
    /**
     * These volatile fields are written by onHandleIntent on the worker thread and are read or
     * changed by onStartCommand and onDestroy on the main thread.
     */
    private volatile PlaylistStatus status;
    private volatile boolean cancelled;
    private volatile Playlist.PlaylistLoader loader;
    private static final String BC_PLAYLIST_LOADED =
            "com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BC_PLAYLIST_FOUND_STALE =
            "com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BC_ERROR =
            "com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73.PlaylistManager.broadcast.ERROR";
    private static final String BC_PLAYLIST_SAVED =
            "com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BC_PLAYLIST_EXPANDED =
            "com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String EXTRA_FILENAME = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_STATUS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS";
    private volatile Playlist.PlaylistExpander expander;
    private static final String EXTRA_FILES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_PLAYLIST_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * This is the default maximum age, used only when a load intent has no max-age extra;
     * createLoadIntent always sets that extra to 0.
     */
    private static final long DAY_IN_MILLISECONDS = 86400000L;
    private static final String KEY_STATUS = "STATUS";

    /**
     * Static, so it outlives each service instance. The broadcast methods and setCurrentPlaylist
     * write it, and the expand and save jobs read it.
     */
    private static Playlist currentPlaylist;

    public static String getActionPrefix() {
        return "com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73.PlaylistManager.";
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus statusToShow = readStatus(contextWrapper);
        return (statusToShow == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus statusToShow = readStatus(contextWrapper);
        return (statusToShow == PlaylistStatus.LOADING ||
                statusToShow == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus statusToShow = readStatus(contextWrapper);
        return (statusToShow == PlaylistStatus.SAVING ||
                statusToShow == PlaylistStatus.EXPANDING);
    }

    /**
     * Returns UNKNOWN when no status was ever written. The stored text must be a PlaylistStatus
     * constant name, because valueOf throws IllegalArgumentException otherwise; saveStatus always
     * writes name().
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = contextWrapper.getSharedPreferences(
                "com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73.PlaylistManager", Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains(KEY_STATUS)) {
            result = PlaylistStatus.valueOf(preferences.getString(KEY_STATUS,
                    PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    static Intent createLoadIntent(Context context, String filename) {
        Intent result = new Intent(ACTION_LOAD, null, context, Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.class);
        result.putExtra(Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.EXTRA_FILENAME, filename);
        // A max age of 0 makes loadPlaylist accept the saved file whatever its age.
        result.putExtra(Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While saving, the loader field holds the loader created by savePlaylist, so it is left
        // alone. A pending or running load is marked cancelled.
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
        Playlist playlist = null;
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.DAY_IN_MILLISECONDS);
                // A null or empty filename skips loading and reports ERROR_LOADING.
                if (filename != null && !"".equals(filename)) {
                    playlist = loadPlaylist(filename, maxAgeMilliseconds);
                    // Three cancel sources are checked: the flag set by onStartCommand, a loader
                    // marked cancelled, and an expander left cancelled. Any one of them gives a
                    // CANCELLED_LOADING error broadcast.
                    if (cancelled || (loader != null && loader.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                        return;
                    } else {
                        if (playlist != null) {
                            broadcastPlaylistLoaded(filename, playlist.id, playlist);
                        } else {
                            // This branch is reached for STALE, NOT_FOUND and ERROR_LOADING. It is
                            // also reached when the loader reports cancelled (status LOADING) or an
                            // error (ERROR_LOADING) without throwing. Receivers tell these cases
                            // apart by the status extra.
                            broadcastPlaylistNotLoaded(filename);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                final String playlistId;
                final int filesResId, titlesResId, descriptionsResId, trackTypesResId;
                final String filename;
                final boolean saveAfterExpanding;
                // Expansion builds on the playlist already made current by a load or an earlier
                // expansion; without one it fails at once.
                final Playlist basePlaylist = Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.getCurrentPlaylist();
                if (basePlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                playlistId = basePlaylist.id;
                // Each id defaults to 0 when its extra is absent. Resources.getStringArray throws
                // NotFoundException for an id with no array, so callers must supply all four.
                filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                filename = intent.getStringExtra(EXTRA_FILENAME);
                // A save needs the flag and a filename that is not empty. A null filename passes
                // this test, but savePlaylist then reports ERROR_SAVING.
                saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, basePlaylist.id);
                    return;
                } else if (basePlaylist != null) {
                    final Resources resources = getResources();
                    if (resources != null) {
                        expander = new Playlist.PlaylistExpander(basePlaylist.id, basePlaylist.title);
                        if (expander != null) {
                            final String[] files = resources.getStringArray(filesResId);
                            final String[] titles = resources.getStringArray(titlesResId);
                            final String[] descriptions = resources.getStringArray(descriptionsResId);
                            final String[] trackTypes = resources.getStringArray(trackTypesResId);
                            // The expanded playlist keeps the base id, title, description, album,
                            // author and image, and takes its tracks from the four resource
                            // arrays.
                            expander.description = basePlaylist.description;
                            expander.album = basePlaylist.album;
                            expander.author = basePlaylist.author;
                            expander.imageUrl = basePlaylist.imageUrl;
                            playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }
                // A cancel from onStartCommand can arrive while tracks are added or built, so the
                // expander is checked only after build returns.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                } else {
                    // The status and the audio service are updated with the expanded playlist
                    // first. The broadcast then makes it current. The save comes last,
                    // so SAVING and SAVED follow EXPANDED.
                    if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(playlist);
                        broadcastPlaylistExpanded(playlist);
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Saves whatever playlist is current; savePlaylist turns a null playlist or
                // filename into ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.getCurrentPlaylist(), filename);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // Runs on the main thread while the worker may be busy. The worker reads the flag
                // and the marks set here when its current step ends.
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        // The cancel intent still goes to super, which queues it for onHandleIntent, where it
        // matches no action and does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the playlist only when the file loads and is young enough. Every other outcome
     * returns null and leaves the reason in status: STALE, NOT_FOUND, ERROR_LOADING, or LOADING if
     * the loader was cancelled.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The time is taken before loading, so the age is measured from the start of the
                // load.
                final long saveTimeLowerLimit = System.currentTimeMillis();
                loader.load(this, filename);
                if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    final long savedAtLeast = saveTimeLowerLimit - loader.timestamp;
                    // && binds before ||, so a max age of 0 or less accepts any file. Example:
                    // with a max age of 86400000 and a file saved 1000 ms before the limit,
                    // savedAtLeast is 1000, so the playlist is FRESH. A timestamp later than the
                    // limit gives a negative value and so STALE.
                    if (maxAgeMilliseconds <= 0 || savedAtLeast >= 0
                            && savedAtLeast <= maxAgeMilliseconds) {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException fnfex) {
                setStatus((PlaylistStatus.NOT_FOUND));
            } catch (IOException ioex) {
                ioex.printStackTrace();
                setStatus((PlaylistStatus.ERROR_LOADING));
            }
        }
        return playlist;
    }

    /**
     * Wraps the playlist in a new loader and writes it to the file. A null playlist, a null or
     * empty filename, or an IOException ends in ERROR_SAVING and an error broadcast with the
     * filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                    return;
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * The field is set before the broadcasts, which read status.name(), so each broadcast carries
     * the status set just before it.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus(KEY_STATUS, status);
    }

    /**
     * Always carries the status name. The filename and playlist id are added only when they are
     * not null.
     */
    private void broadcastError(String filename, String playlistId) {
        final String action = BC_ERROR;
        final Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistLoaded(String filename, String playlistId, Playlist playlist) {
        final String action = BC_PLAYLIST_LOADED;
        final Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // The intent carries only the filename and id, so the playlist is made current before
        // sending; receivers fetch it with getCurrentPlaylist.
        if (playlist != null) {
            currentPlaylist = playlist;
        }

        intent.putExtra(Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.EXTRA_FILENAME, filename);
        intent.putExtra(Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistNotLoaded(String filename) {
        final String action = BC_PLAYLIST_FOUND_STALE;
        final Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.EXTRA_STATUS, status.name());
        intent.putExtra(Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistExpanded(Playlist basePlaylist) {
        final String action = BC_PLAYLIST_EXPANDED;
        final Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // As with a load, the expanded playlist becomes current before receivers are told.
        if (basePlaylist != null) {
            currentPlaylist = basePlaylist;
        }

        if (basePlaylist != null) {
            intent.putExtra(Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.EXTRA_PLAYLIST_ID, basePlaylist.id);
        }
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistSaved(String filename) {
        final String action = BC_PLAYLIST_SAVED;
        final Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager.EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void saveStatus(String key, PlaylistStatus status) {
        final SharedPreferences preferences = getSharedPreferences(
                "com.cynelia.murottalalquran30juz.Audioplayer_1578930537_6371d7f19c_00b0ff0e73.PlaylistManager",
                Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so a readStatus call that follows sees the new
                // value.
                editor.commit();
            }
        }
    }

    public Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager() {
        super("Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager");
        // Starting at UNKNOWN keeps status.name() in the broadcasts from reading null.
        status = PlaylistStatus.UNKNOWN;
    }
}
