/*
 * Runs playlist load, expand and save requests on the IntentService worker thread, one intent at a
 * time, and reports each outcome as a local broadcast. onStartCommand handles CANCEL on the main
 * thread before the intent is queued: it sets a flag and cancels the active loader or expander, so
 * the running onHandleIntent can see it. Each step records a PlaylistStatus both in a volatile
 * field and in private SharedPreferences, so the static helpers can read progress from any
 * ContextWrapper. The loaded or expanded playlist is kept in the static current field. EXPAND
 * reads that field as its source and SAVE writes it out, so both need an earlier LOAD, EXPAND or
 * setCurrentPlaylist.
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

public class Audioplayer_1578907769_e4572b19ec_4cc0cb8149_PlaylistManager extends IntentService {
    /**
     * Static, so it is shared with the static accessors and outlives this service instance, which
     * IntentService stops once its queue is empty.
     */
    private static Playlist current; //the current Playlist
    /**
     * Volatile because this is assigned on the worker thread but read and cancelled from
     * onStartCommand and onDestroy on the main thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a CANCEL intent and never cleared here, so it stays true for the rest of this
     * service instance.
     */
    private volatile boolean cancelled; //tracks if loading/expansion has been cancelled
    private LocalBroadcastManager broadcaster;

    @Override
    public void onCreate() {
        super.onCreate();

        //Get a LocalBroadcastManager instance
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        //stop any loading/expanding
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;

        if (expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread, so it can interrupt work that onHandleIntent is still
        // doing on the worker thread.
        if (intent != null) {
            final String action = intent.getAction();
            if (CANCEL.equals(action)) {
                cancelled = true;

                //cancel the loading/expansion
                if (loader != null) loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                if (expander != null) expander.cancel();
                stopSelf();
            }
        }

        // The CANCEL intent is still queued here, and it later reaches onHandleIntent, where it
        // does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    public Audioplayer_1578907769_e4572b19ec_4cc0cb8149_PlaylistManager() {
        super("Audioplayer_1578907769_e4572b19ec_4cc0cb8149_PlaylistManager");
    }


    static Intent createLoadIntent(Context ctx, String filename) {
        final Intent intent = new Intent(LOAD, null, ctx, Audioplayer_1578907769_e4572b19ec_4cc0cb8149_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the staleness check, because loadPlaylist only compares ages
        // when maxAgeMillis > 0. Without this extra, onHandleIntent would use one day.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns a playlist only if the load neither failed nor was cancelled and the file is not too
     * old. Otherwise it returns null, leaving the reason in status.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;

        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Taken before loading, so the age is measured from when the request started.
                final long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                // A cancelled or failed load returns null; only a failure has set a status (ERROR_LOADING).
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long age = now - loader.timestamp;
                    // Example: with maxAgeMillis = 86400000 and a file timestamp two days old, age
                    // is 172800000, which exceeds the limit, so the result is STALE and null. A
                    // timestamp in the future (age < 0) is also treated as stale.
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis))
                        setStatus(PlaylistStatus.STALE);
                    else {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService gets the playlist before any broadcast goes out;
                        // broadcastLoaded is only called later from onHandleIntent.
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

    private void savePlaylist(Playlist playlist, String saveFilename) {
        // A null playlist or a null or empty name skips straight to ERROR_SAVING. The error
        // broadcast then omits the filename extra when it is null.
        if (playlist != null && saveFilename != null && !"".equals(saveFilename)) {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null)
                return;
            try {
                loader.save(this, saveFilename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(saveFilename);
                // Returning here keeps a successful save from also falling through to the error
                // path below.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        //notify the handler
        broadcastError(saveFilename, null);
    }

    /**
     * Holds the last value passed to setStatus; the broadcast methods copy its name into
     * EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        // Each change is also persisted, so readStatus in another component sees it.
        writeStatus(STATUS, newStatus);
    }

    static PlaylistStatus readStatus(ContextWrapper wrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = wrapper.getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907769_e4572b19ec_4cc0cb8149.PlaylistManager", MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(STATUS))
                status = PlaylistStatus.valueOf(prefs.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    private void writeStatus(String key, PlaylistStatus aStatus) {
        final SharedPreferences prefs = getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907769_e4572b19ec_4cc0cb8149.PlaylistManager", MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, aStatus.name());
                // commit writes synchronously, so the new status is readable as soon as setStatus
                // returns.
                editor.commit();
            }
        }
    }

    /**
     * Prefix for action and broadcast names; extras use EXTRA_PREFIX instead.
     */
    private static final String PREFIX = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_e4572b19ec_4cc0cb8149.PlaylistManager.";
    //extras use a shorter prefix than the actions
    private static final String EXTRA_PREFIX = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.";
    public static String getActionPrefix() { return PREFIX; }
    private static final String STATUS = "STATUS";

    static void setCurrentPlaylist(Playlist playlist) { current = playlist; }
    static Playlist getCurrentPlaylist() { return current; }

    /**
     * These read the persisted value, so they report the last written status even after the
     * service has stopped.
     */
    static boolean isExpanding(ContextWrapper wrapper) {
        return readStatus(wrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
        final PlaylistStatus status = readStatus(wrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper wrapper) {
        final PlaylistStatus status = readStatus(wrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Falls back to one day when the extra is absent; createLoadIntent always passes
                // 0.
                long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    //notify the handler
                    broadcastError(filename, null);
                    return;
                }

                //load the playlist file
                final Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                // Any of the three cancellation signals turns the result into CANCELLED_LOADING,
                // replacing whatever status loadPlaylist set.
                if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    //notify the handler
                    broadcastError(filename, null);
                } else if (playlist != null) {
                    broadcastLoaded(filename, playlist);
                } else {
                    // EXTRA_STATUS here says why the load returned null: STALE, NOT_FOUND or
                    // ERROR_LOADING.
                    broadcastNotLoaded(filename);
                }
            } else if (EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Takes a snapshot of the static field so that a concurrent setCurrentPlaylist
                // cannot change the source partway through.
                final Playlist source = current;
                if (source == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    //notify the handler
                    broadcastError(null, null);
                } else {
                    final String sourceId = source.id;

                    Playlist expandedPlaylist = null;
                    // All four array ids are required; with the default 0, getStringArray finds no
                    // resource and throws Resources.NotFoundException.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs the flag set and a non-empty name. A null filename passes this
                    // test, but savePlaylist then rejects it with ERROR_SAVING.
                    final boolean save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // A CANCEL handled before this point stops the work before any resources are
                    // read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        //notify the handler
                        broadcastError(null, source.id);
                        return;
                    } else if (source != null) {
                        final Resources resources = getResources();
                        if (resources != null) {
                            // The expanded playlist keeps the source's id and title, so broadcasts
                            // and the error extras refer to the same id.
                            expander = new Playlist.PlaylistExpander(source.id, source.title);
                            if (expander != null) {
                                //load the resources
                                final String[] filenames = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);

                                //set the source playlist details
                                expander.title = source.title;
                                expander.author = source.author;

                                expander.description = source.description;
                                expander.imageUrl = source.imageUrl;

                                expandedPlaylist = expander
                                        .addTracks(filenames, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }

                    // A cancellation during the build wins over a built result, so the playlist is
                    // discarded.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        //notify the handler
                        broadcastError(null, sourceId);
                    } else {
                        if (expandedPlaylist != null) {
                            // The order is AudioService, then the broadcast (which also replaces
                            // current), then the optional save. Status therefore moves from
                            // EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                            setStatus(PlaylistStatus.EXPANDED);
                            //notify the audio service with the expanded playlist
                            AudioService.onPlaylistExpanded(expandedPlaylist);

                            broadcastExpanded(expandedPlaylist);

                            //if required, now save it
                            if (save) savePlaylist(expandedPlaylist, filename);
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            //notify the handler
                            broadcastError(null, sourceId);
                        }
                    }
                }
            } else if (SAVE.equals(action)) {
                // savePlaylist sets SAVING again itself. A null current ends as ERROR_SAVING with
                // an error broadcast.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(current, intent.getStringExtra(EXTRA_FILENAME));
            } else if (CANCEL.equals(action)) {
                //cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Actions accepted by onHandleIntent; onStartCommand also reacts to CANCEL.
     */
    static final String LOAD = PREFIX + "action.LOAD";
    static final String SAVE = PREFIX + "action.SAVE";
    static final String EXPAND = PREFIX + "action.EXPAND";
    static final String CANCEL = PREFIX + "action.CANCEL";

    //Intent extras/common error actions
    static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
    /**
     * Every failure and cancellation path sends this one action; receivers tell them apart by
     * EXTRA_STATUS.
     */
    static final String ACTION_ERROR = PREFIX + "broadcast.ERROR";
    static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
    static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";

    //LOAD intent extras
    static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    static final String ACTION_LOADED = PREFIX + "broadcast.PLAYLIST_LOADED";
    static final String ACTION_NOT_LOADED = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";

    //EXPAND intent extras
    static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
    static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
    static final String ACTION_EXPANDED = PREFIX + "broadcast.PLAYLIST_EXPANDED";

    //SAVE broadcast
    static final String ACTION_SAVED = PREFIX + "broadcast.PLAYLIST_SAVED";

    /**
     * current is replaced before sending, so a receiver that calls getCurrentPlaylist sees the
     * newly loaded playlist.
     */
    private void broadcastLoaded(String filename, Playlist playlist) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        current = playlist;
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcaster.sendBroadcast(intent);
    }

    private void broadcastNotLoaded(String filename) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Filename and playlist id are optional here; each extra is added only when it is non-null.
     */
    private void broadcastError(String filename, String playlistId)     {
        final Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcaster.sendBroadcast(intent);
    }

    private void broadcastExpanded(Playlist playlist) {
        if (playlist != null) {
            final Intent intent = new Intent();
            intent.setAction(ACTION_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Like broadcastLoaded, this makes the expanded playlist current, so a later SAVE
            // intent writes it.
            current = playlist;
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcaster.sendBroadcast(intent);
        }
    }

    /**
     * Sent only after save succeeds; a failed save sends ACTION_ERROR with ERROR_SAVING instead.
     */
    private void broadcastSaved(String filename) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }
}
