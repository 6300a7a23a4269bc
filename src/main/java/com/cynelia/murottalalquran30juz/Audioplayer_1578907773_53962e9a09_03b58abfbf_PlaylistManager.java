/*
 * Background worker that handles load, expand and save requests for one shared in-memory playlist,
 * one intent at a time on the IntentService worker thread. Each step records a PlaylistStatus both
 * in a field and in private shared preferences, so other components can poll it through readStatus
 * and its helpers. Each outcome goes out as a local broadcast carrying a filename, a playlist id
 * or a status name. Loading and expanding publish their result into the static current playlist,
 * which later expand and save requests read. A cancel intent is caught in onStartCommand before it
 * is queued, so it can flag work already running.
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

/**
 * Runs playlist load/expand/save in the background, reports status and result via broadcasts.
 */
public class Audioplayer_1578907773_53962e9a09_03b58abfbf_PlaylistManager extends IntentService {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final String ACTION_PREFIX = "com.cynelia.murottalalquran30juz.Audioplayer_1578907773_53962e9a09_03b58abfbf.PlaylistManager.";
    /**
     * Actions handled in onHandleIntent; CANCEL is acted on in onStartCommand instead.
     */
    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
    /**
     * Local broadcast actions sent back to listeners; the not-loaded and error broadcasts carry
     * the current status name.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";
    /**
     * Default maximum age of one day, used only when a load intent lacks the max-age extra.
     */
    private static final long PLAYLIST_MAX_AGE_MILLISECS = DateUtils.DAY_IN_MILLIS;
    /**
     * Extras use a different prefix from the actions, so receivers must read them with these exact
     * keys.
     */
    private static final String EXTRA_PREFIX = "com.cynelia.murottalalquran30juz.PlaylistManager.";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    /**
     * Key under which setStatus stores the status name in this service's preferences file.
     */
    private static final String PREFS_STATUS_KEY = "STATUS";
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";

    // ===========================================================
    // Fields
    // ===========================================================

    private static Playlist currentPlaylist = null;

    /**
     * Set in onCreate; every broadcast method uses it, so none may run before onCreate.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * runs on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Most recent loader and expander, kept so cancel and onDestroy can reach them; savePlaylist
     * also replaces loader with the loader that writes.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set by a cancel intent and never cleared, so on this instance every later load or expand
     * ends as cancelled.
     */
    private volatile boolean cancelled;


    // ===========================================================
    // Constructors
    // ===========================================================

    /**
     * No-arg constructor required by Android framework.
     */
    public Audioplayer_1578907773_53962e9a09_03b58abfbf_PlaylistManager() {
        // The name is given to the IntentService worker thread.
        super(Audioplayer_1578907773_53962e9a09_03b58abfbf_PlaylistManager.class.getSimpleName());
    }


    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public static String getPrefix() {
        // Returns the prefix of the action and broadcast strings, not of the extras keys.
        return ACTION_PREFIX;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onCreate() {
        super.onCreate();
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Cancel a loader or expander that is still at work when the service
        // is destroyed, unless a save is in progress.
        if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isPending() || this.loader.isRunning())) {
            this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        // The expander is cancelled whatever the status, unlike the loader above.
        if (this.expander != null && (this.expander.isPending() || this.expander.isRunning())) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // A null intent does nothing.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();

        // Load a playlist.
        if (ACTION_LOAD.equals(action)) {
            // Status is written before validation, so pollers see LOADING at once.
            setStatus(PlaylistStatus.LOADING);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // When the extra is absent the one-day default applies; zero or less turns off the age
            // check in loadPlaylist.
            final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, PLAYLIST_MAX_AGE_MILLISECS);
            // A null or empty filename stores ERROR_LOADING; the error broadcast then carries the
            // empty filename, or no filename when it is null.
            if (filename == null || "".equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }

            // Load the playlist data
            final Playlist newPlaylist = loadPlaylist(filename, maxAgeMillis);

            // If the playlist should not be published for some reason do not
            // broadcast.
            if (this.cancelled || this.loader != null && this.loader.isCancelled() || this.expander != null && this.expander.isCancelled()) {
                // The expander test also catches one left cancelled by an earlier expand. By now
                // loadPlaylist may already have passed the playlist to AudioService; only the
                // broadcast and the current-playlist update are skipped.
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
                return;
            }

            // Broadcast result
            if (newPlaylist != null) {
                // This also makes the playlist the static current one, before the broadcast is
                // sent.
                broadcastPlaylistLoaded(filename, newPlaylist);
            } else {
                // The broadcast carries the status that loadPlaylist left: STALE, NOT_FOUND or
                // ERROR_LOADING. It is still LOADING when the loader was cancelled.
                broadcastPlaylistNotLoaded(filename);
            }
            return;
        }

        // Expand the current playlist and optionally save it.
        if (ACTION_EXPAND.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            // Expansion works on whatever an earlier load or expand left as the current playlist.
            final Playlist sourcePlaylist = Audioplayer_1578907773_53962e9a09_03b58abfbf_PlaylistManager.currentPlaylist;
            if (sourcePlaylist == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            // Kept so the cancel and error broadcasts below can name the source playlist.
            final String playlistId = sourcePlaylist.id;

            // Expand the playlist data.
            Playlist expandedPlaylist = null;

            // Extract playlist data from extras.
            final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            // Missing ids default to 0, and getStringArray throws Resources.NotFoundException for
            // id 0, so callers must supply all four.
            final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // Saving needs the flag and a filename that is not empty; a null filename passes this
            // test, but savePlaylist then rejects it with ERROR_SAVING.
            final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
            // Expand the source playlist. A cancelled request ends here.
            if (this.cancelled) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, sourcePlaylist.id);
                return;
            } else if (sourcePlaylist != null) {
                final Resources resources = getResources();
                if (resources != null) {
                    // The expander is stored in the field before work starts so a cancel or
                    // onDestroy on the main thread can reach it.
                    this.expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
                    if (this.expander != null) {
                        final String[] fileNames = resources.getStringArray(filesResId);
                        final String[] titles = resources.getStringArray(titlesResId);
                        final String[] descriptions = resources.getStringArray(descriptionsResId);
                        final String[] trackTypes = resources.getStringArray(trackTypesResId);
                        final Playlist.PlaylistExpander newExpander = this.expander;
                        newExpander.artist = sourcePlaylist.artist;
                        // The result keeps the source id and title, copies the artist, and takes
                        // its tracks from the four resource arrays.
                        expandedPlaylist = newExpander.addTracks(fileNames, titles, descriptions, trackTypes).build();
                    }
                }
            }
            // If the playlist should not be published for some reason do not
            // broadcast.
            if (this.expander != null && this.expander.isCancelled()) {
                // A cancel that arrives during addTracks or build is seen only here, after the
                // work is done; nothing is published.
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }

            // Broadcast result if playlist expanded.
            if (expandedPlaylist != null) {
                // Order: the status becomes EXPANDED, AudioService is told,
                // broadcastPlaylistExpanded makes the result current and announces it, and only
                // then is it saved.
                setStatus(PlaylistStatus.EXPANDED);
                AudioService.onPlaylistExpanded(expandedPlaylist);
                broadcastPlaylistExpanded(expandedPlaylist);

                // Save only if expanding was successful.
                if (saveAfterExpanding) {
                    // savePlaylist moves the status on to SAVED or ERROR_SAVING, so after
                    // expand-and-save the stored status is no longer EXPANDED.
                    savePlaylist(expandedPlaylist, filename);
                }
            } else {

                // Reached when build returned null or resources were missing.
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }
        } else if (ACTION_SAVE.equals(action)) {
            // Save current playlist
            setStatus(PlaylistStatus.SAVING);
            // Saves whatever is current; a null playlist or an empty filename becomes ERROR_SAVING
            // inside savePlaylist.
            final Playlist playlist = Audioplayer_1578907773_53962e9a09_03b58abfbf_PlaylistManager.currentPlaylist;
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            savePlaylist(playlist, filename);
            return;

        } else if (ACTION_CANCEL.equals(action)) {
            // Cancelling is handled in onStartCommand.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on the main thread before the intent is queued, so it can reach a load or expand
        // that onHandleIntent is still running.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            // Prevent loaded playlist from being published or used.
            this.cancelled = true;
            if (this.loader != null) {
                // The loader is cancelled by setting its state field directly.
                this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }

            // stopSelf without a start id stops the service even if other intents are queued, and
            // onDestroy then runs its own cancel checks.
            stopSelf();
        }
        // The intent still goes to the superclass, which queues it; onHandleIntent does nothing
        // for CANCEL.
        return super.onStartCommand(intent, flags, startId);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    static Intent createLoadIntent(final Context context, final String filename) {
        // Load intents built here set max age 0, so loadPlaylist accepts a file of any age.
        final Intent intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1578907773_53962e9a09_03b58abfbf_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    static PlaylistStatus readStatus(final ContextWrapper contextWrapper) {
        // UNKNOWN is returned when the preferences hold no status.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = contextWrapper.getSharedPreferences(
                "com.cynelia.murottalalquran30juz.Audioplayer_1578907773_53962e9a09_03b58abfbf.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(Audioplayer_1578907773_53962e9a09_03b58abfbf_PlaylistManager.PREFS_STATUS_KEY)) {
            // Enum.valueOf throws IllegalArgumentException if the stored text is not a
            // PlaylistStatus name.
            status = PlaylistStatus.valueOf(prefs.getString(PREFS_STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Reads the stored status rather than the field, so it needs no service instance.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Every status change goes through here, so the field and the stored value stay in step.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        saveStatus(PREFS_STATUS_KEY, status);
    }

    private void saveStatus(final String statusKey, final PlaylistStatus status) {
        final SharedPreferences prefs = getSharedPreferences(
                "com.cynelia.murottalalquran30juz.Audioplayer_1578907773_53962e9a09_03b58abfbf.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(statusKey, status.name());
                // commit writes synchronously, so pollers can read the new status before the next
                // step runs.
                editor.commit();
            }
        }
    }

    private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
        // Each load replaces the loader field so cancel and onDestroy act on this one.
        this.loader = new Playlist.PlaylistLoader();
        Playlist newPlaylist = null;
        if (this.loader == null) {
            return newPlaylist;
        }

        PlaylistStatus errorStatus;
        try {
            // The current time is read before loading, so a slow load does not add to the file's
            // age.
            final long nowInMillis = System.currentTimeMillis();
            this.loader.load(this, filename);
            // A failed load stores ERROR_LOADING and falls through to return null.
            if (this.loader.hasFailed()) {
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
            if (!this.loader.isCancelled() && !this.loader.hasFailed()) {
                // Check playlist file age. If it is older than the allowed
                // maximum, or if its age is negative (device clock set back),
                // mark it as stale and return without a playlist.
                final long ageMillis = nowInMillis - this.loader.timestamp;
                // Example: with maxAge 86,400,000 a file stamped 90,000,000 ms ago is STALE; a
                // timestamp in the future gives a negative age, also STALE; a maxAge of 0 accepts
                // both.
                if (maxAgeMillis > 0 && (ageMillis < 0 || ageMillis > maxAgeMillis)) {
                    setStatus(PlaylistStatus.STALE);
                    return newPlaylist;
                }

                // Only a successful, uncancelled, fresh load builds a playlist, and AudioService
                // hears of it before onHandleIntent checks for cancellation.
                newPlaylist = this.loader.getPlaylist(this);
                setStatus(PlaylistStatus.FRESH);
                AudioService.onPlaylistLoaded(newPlaylist);
            }
            // A cancelled load returns null and leaves the status at LOADING.
            return newPlaylist;
        } catch (final FileNotFoundException e) {
            // Caught before IOException, of which it is a subclass; a missing file maps to
            // NOT_FOUND, not ERROR_LOADING.
            errorStatus = PlaylistStatus.NOT_FOUND;
        } catch (final IOException e) {
            e.printStackTrace();
            errorStatus = PlaylistStatus.ERROR_LOADING;
        }
        setStatus(errorStatus);
        return newPlaylist;
    }

    private void savePlaylist(final Playlist playlist, final String filename) {
        // A null playlist or a null or empty filename stores ERROR_SAVING and sends an error
        // broadcast; nothing is written.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);
        // The writing loader replaces the loader field, which is why onDestroy leaves the loader
        // alone while the status is SAVING.
        this.loader = new Playlist.PlaylistLoader(playlist);
        if (this.loader == null) {
            return;
        }

        try {
            this.loader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(filename);
        } catch (final IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    private void broadcastPlaylistLoaded(final String filename, final Playlist newPlaylist) {
        // Publishing to the current playlist happens only here and in broadcastPlaylistExpanded,
        // so an unbroadcast result never becomes current.
        if (newPlaylist != null) {
            final Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            // Place the current playlist into memory
            setCurrentPlaylist(newPlaylist);

            intent.putExtra(EXTRA_FILENAME, filename);
            intent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
            this.broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastPlaylistNotLoaded(final String filename) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Receivers learn the reason from the status name, for example STALE or NOT_FOUND.
        intent.putExtra(EXTRA_STATUS, this.status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        this.broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistExpanded(final Playlist newPlaylist) {
        if (newPlaylist != null) {
            final Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Place the current playlist into memory
            setCurrentPlaylist(newPlaylist);
            intent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
            this.broadcastManager.sendBroadcast(intent);

        }
    }

    private void broadcastPlaylistSaved(final String filename) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * The filename and playlist id are added only when not null, so receivers must treat both
     * extras as optional.
     */
    private void broadcastError(final String filename, final String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, this.status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        this.broadcastManager.sendBroadcast(intent);
    }
}
