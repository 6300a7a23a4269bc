/*
 * Runs playlist work on the service's background worker thread: loading a saved playlist from a
 * file, expanding the current playlist with tracks from string-array resources, and saving it.
 * onHandleIntent handles intents one at a time. Each step records a PlaylistStatus through
 * setStatus into shared preferences, where readStatus and the is* helpers can poll it, and results
 * go out as local broadcasts. The loaded or expanded playlist lives in a static field that the
 * whole process shares. A cancel intent is acted on in onStartCommand, on the main thread, so it
 * can reach a loader or expander that is mid-run.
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

public class Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager extends IntentService {

    /**
     * PREFIX names the actions and broadcasts, EXTRA_PREFIX the intent extras, and
     * PREFERENCES_NAME the preferences file that holds the status.
     */
    private static final String PREFIX = "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_2e47487fa7_e21344a374.PlaylistManager.";
    private static final String EXTRA_PREFIX = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.";
    private static final String PREFERENCES_NAME = "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_2e47487fa7_e21344a374.PlaylistManager";

    public static String getPrefix() {

        return PREFIX;

    }

    /**
     * Actions handled by onHandleIntent. CANCEL is also checked in onStartCommand, which is where
     * it actually takes effect.
     */
    public static final String ACTION_LOAD = PREFIX + "action.LOAD";
    public static final String ACTION_SAVE = PREFIX + "action.SAVE";
    public static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
    public static final String ACTION_CANCEL = PREFIX + "action.CANCEL";

    /**
     * EXTRA_STATUS carries status.name() in error and not-loaded broadcasts, so receivers can see
     * why a request failed.
     */
    public static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
    public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process get them. Each carries
     * the default category.
     */
    public static final String BROADCAST_ERROR = PREFIX + "broadcast.ERROR";
    public static final String BROADCAST_PLAYLIST_LOADED = PREFIX + "broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = PREFIX + "broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = PREFIX + "broadcast.PLAYLIST_EXPANDED";

    /**
     * Preferences key under which setStatus stores the status name.
     */
    public static final String STATUS = "STATUS";

    public static final String CATEGORY_DEFAULT = "android.intent.category.DEFAULT";

    /**
     * The main thread reads this in onDestroy while the worker thread writes it, hence volatile.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Only ever set to true, by onStartCommand. It therefore stays true for the rest of this
     * service instance and makes later load and expand intents report cancellation.
     */
    private volatile boolean cancelled;
    /**
     * Held in fields so onStartCommand and onDestroy can cancel them from the main thread.
     * savePlaylist also replaces loader.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander builder;

    private LocalBroadcastManager broadcastManager;

    /**
     * Static, so it outlives the service instance and carries a loaded playlist over to later
     * expand and save intents and to the static getters.
     */
    private static Playlist currentPlaylist;

    public Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager() {
        super("Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager");
    }

    /**
     * Passes a maximum age of 0, which loadPlaylist treats as accepting a saved playlist of any
     * age. A load intent without this extra falls back to one day.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent i = new Intent(Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager.ACTION_LOAD, null, context, Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager.class);
        i.putExtra(Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager.EXTRA_FILENAME, filename);
        i.putExtra(Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, (long) 0);
        return i;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Obtained here, before any intent reaches onHandleIntent, which sends all broadcasts
        // through it.
        broadcastManager = LocalBroadcastManager.getInstance(this);

    }

    @Override
    public void onDestroy() {

        // A running loader is marked cancelled unless a save is in progress, so a file write is
        // left to finish. An active expander is cancelled in every case.
        if ((status != PlaylistStatus.SAVING) && (loader != null)
                && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

        if ((builder != null) && (builder.isPending() || builder.isRunning())) {
            builder.cancel();
        }

        super.onDestroy();

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A null intent is ignored, with no status change or broadcast.
        if (intent == null) return;

        final String action = intent.getAction();

        if (ACTION_LOAD.equals(action)) {

            // LOADING is written before the filename check, so isLoadingOrExpanding reports true
            // from the start of the request.
            setStatus(PlaylistStatus.LOADING);

            String filename = intent.getStringExtra(EXTRA_FILENAME);
            // Default is 1000 * 60 * 60 * 24 = 86,400,000 ms, one day.
            long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24);

            // A missing or empty filename is reported as ERROR_LOADING without touching any file.
            if ((filename == null) || "".equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }

            Playlist result = loadPlaylist(filename, maxAgeMillisecs);

            // Any cancel signal, including a cancelled expander left from an earlier intent, turns
            // this into CANCELLED_LOADING even if a playlist was read.
            if (cancelled
                    || ((loader != null) && loader.isCancelled())
                    || ((this.builder != null) && this.builder.isCancelled())
                    ) {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
                return;
            }

            // Here loadPlaylist has already set the reason (NOT_FOUND, STALE or ERROR_LOADING),
            // and it is sent so receivers can tell these apart.
            if (result == null) {

                Intent i = new Intent();
                i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                i.addCategory(CATEGORY_DEFAULT);
                i.putExtra(EXTRA_STATUS, status.name());
                i.putExtra(EXTRA_FILENAME, filename);

                broadcastManager.sendBroadcast(i);

            } else {

                // Replaced only on success, so a failed load keeps the previous shared playlist.
                currentPlaylist = result;

                Intent i = new Intent();
                i.setAction(BROADCAST_PLAYLIST_LOADED);
                i.addCategory(CATEGORY_DEFAULT);
                i.putExtra(EXTRA_FILENAME, filename);
                i.putExtra(EXTRA_PLAYLIST_ID, result.id);

                broadcastManager.sendBroadcast(i);

            }

        } else if (ACTION_EXPAND.equals(action)) {

            setStatus(PlaylistStatus.EXPANDING);

            // A missing id stays 0, and getStringArray throws Resources.NotFoundException for it.
            int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            // A null filename still enables saving, because "".equals(null) is false. savePlaylist
            // then rejects it and reports ERROR_SAVING.
            boolean saveAfterExpanding = (!"".equals(filename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

            // Local copy taken once. The assignment to the static field after expansion does not
            // change it.
            Playlist currentPlaylist = Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager.currentPlaylist;

            Playlist result = null;

            if (currentPlaylist != null) {

                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, currentPlaylist.id);
                    return;
                } else if (currentPlaylist != null) {

                    Resources res = this.getResources();
                    if (res != null) {
                        // The expander keeps the current playlist's id and title and copies its
                        // description, author and image. addTracks receives the four resource
                        // arrays as read.
                        builder = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                        if (builder != null) {

                            String[] files = res.getStringArray(filesResId);
                            String[] titles = res.getStringArray(titlesResId);
                            String[] descriptions = res.getStringArray(descriptionsResId);
                            String[] trackTypes = res.getStringArray(trackTypesResId);

                            builder.description = currentPlaylist.description;
                            builder.author = currentPlaylist.author;
                            builder.imageUrl = currentPlaylist.imageUrl;

                            result = builder.addTracks(files, titles, descriptions, trackTypes).build();

                        }
                    }

                }

            } else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }

            // Checked after build, so a cancel that arrives during addTracks discards the result.
            if ((builder != null) && builder.isCancelled()) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, currentPlaylist.id);
                return;
            }

            if (result != null) {

                // Status is set first, then AudioService is told. The static playlist is replaced
                // before the broadcast, so a receiver calling getCurrentPlaylist sees the expanded
                // one.
                setStatus(PlaylistStatus.EXPANDED);

                AudioService.onPlaylistExpanded(result);

                Intent i = new Intent();
                i.setAction(BROADCAST_PLAYLIST_EXPANDED);
                i.addCategory(CATEGORY_DEFAULT);
                Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager.currentPlaylist = result;
                i.putExtra(EXTRA_PLAYLIST_ID, result.id);

                broadcastManager.sendBroadcast(i);

                // Runs after the expanded broadcast. Status moves on to SAVING, then SAVED or
                // ERROR_SAVING.
                if (saveAfterExpanding) {
                    savePlaylist(result, filename);
                }

            } else {
                // Also reached when getResources returned null, since result then stays null.
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, currentPlaylist.id);
            }

        } else if (ACTION_SAVE.equals(action)) {

            // Saves whatever playlist is shared at this moment. If there is none, savePlaylist
            // reports ERROR_SAVING.
            setStatus(PlaylistStatus.SAVING);

            String filename = intent.getStringExtra(EXTRA_FILENAME);

            savePlaylist(currentPlaylist, filename);

        } else if (ACTION_CANCEL.equals(action)) {

            // don't do anything - the action is handled in onStartCommand

        }

    }

    @Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {

        // Runs on the main thread as each intent arrives, while the worker may be busy with
        // another. The cancel intent is still queued by super, and onHandleIntent ignores it.
        if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {

            cancelled = true;

            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }

            if (builder != null) {
                builder.cancel();
            }

            // Stopping the service triggers onDestroy, which repeats the cancellation of any
            // loader or expander still pending or running.
            stopSelf();

        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns UNKNOWN when nothing is stored. A stored string must be a PlaylistStatus constant
     * name, as setStatus writes, or valueOf throws.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {

        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        if ((prefs != null) && prefs.contains(STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;

    }

    /**
     * The next expand or save intent works on the playlist set here.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Based on the stored status, so it can be called without the service running. After the
     * process dies mid-load, it still reports the last step written.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {

        PlaylistStatus status = readStatus(context);

        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));

    }

    static boolean isSavingOrExpanding(ContextWrapper context) {

        PlaylistStatus status = readStatus(context);

        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));

    }

    static boolean isExpanding(ContextWrapper context) {

        PlaylistStatus status = readStatus(context);

        return (status == PlaylistStatus.EXPANDING);

    }

    /**
     * Order matters: read the file, check failure and cancel, check age, and only then build the
     * playlist and notify AudioService.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {

        loader = new Playlist.PlaylistLoader();

        Playlist result = null;

        if (loader != null) {

            try {

                long timeMillisecsBefore = System.currentTimeMillis();

                loader.load(this, filename);
                if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }

                // A cancelled or failed read returns null; only a failure has set a status (ERROR_LOADING).
                if (loader.isCancelled() || loader.hasFailed()) {
                    return null;
                }

                // Age is the start time minus the saved timestamp. With a maximum of 86,400,000 ms
                // and a file saved 90,000,000 ms before the start, the age exceeds the maximum, so
                // the result is STALE. A timestamp later than the start gives a negative age,
                // which is also STALE.
                long timeMillisecs = (timeMillisecsBefore - loader.timestamp);

                // a non-positive maximum age accepts a saved playlist of any age
                if ((maxAgeMillisecs > 0)
                        && ((timeMillisecs < 0)
                        || (timeMillisecs > maxAgeMillisecs))) {

                    setStatus(PlaylistStatus.STALE);

                    return null;

                }

                result = loader.getPlaylist(this);

                setStatus(PlaylistStatus.FRESH);

                AudioService.onPlaylistLoaded(result);

            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }

        }

        return result;

    }

    /**
     * Wraps the playlist in a fresh loader that replaces the field, so onDestroy sees SAVING and
     * leaves it running. A null playlist, an empty filename or an IOException all fall through to
     * ERROR_SAVING; success returns early.
     */
    private void savePlaylist(Playlist playlist, String filename) {

        if ((playlist != null) && (filename != null) && !"".equals(filename)) {

            setStatus(PlaylistStatus.SAVING);

            loader = new Playlist.PlaylistLoader(playlist);

            if (loader == null) {
                return;
            }

            try {

                loader.save(this, filename);

                setStatus(PlaylistStatus.SAVED);

                broadcastPlaylistSaved(filename);

                return;

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        setStatus(PlaylistStatus.ERROR_SAVING);

        broadcastError(filename, null);

    }

    /**
     * Includes the current status name. Filename and playlist id are added only when known.
     */
    private void broadcastError(String filename, String playlistId) {

        Intent i = new Intent();
        i.setAction(BROADCAST_ERROR);
        i.addCategory(CATEGORY_DEFAULT);
        i.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            i.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            i.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(i);

    }

    private void broadcastPlaylistSaved(String filename) {

        Intent i = new Intent();
        i.setAction(BROADCAST_PLAYLIST_SAVED);
        i.addCategory(CATEGORY_DEFAULT);
        i.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(i);

    }

    /**
     * commit writes synchronously, so readStatus in any component sees the new value once this
     * returns.
     */
    private void setStatus(PlaylistStatus status) {

        this.status = status;

        saveStatus(STATUS, this.status);

    }

    private void saveStatus(String tag, PlaylistStatus status) {

        SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString(tag, status.name());
                edit.commit();
            }
        }

    }

}
