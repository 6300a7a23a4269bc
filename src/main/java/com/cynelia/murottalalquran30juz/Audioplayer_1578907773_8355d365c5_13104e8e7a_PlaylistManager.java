/*
 * Handles playlist load, expand and save requests one at a time on the worker thread of an
 * IntentService, while cancel requests are intercepted in onStartCommand on the main thread. A
 * load reads a saved playlist through a PlaylistLoader, checks its age against a limit taken from
 * the intent, and on success makes it the static current playlist before broadcasting. An expand
 * builds a new playlist from four string-array resources with a PlaylistExpander, replaces the
 * current playlist and may then save it. Every stage sets a PlaylistStatus that is kept in memory
 * and also committed to shared preferences, so the static getStatus, isLoading, isSaving and
 * isExpanding helpers can read it from any context. Results go out as local broadcasts whose
 * action names share the prefix from getActionPrefix.
 */
package com.cynelia.murottalalquran30juz;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Service for loading, expanding and saving Playlists in the background
 */
public class Audioplayer_1578907773_8355d365c5_13104e8e7a_PlaylistManager extends IntentService {

    // Intent actions:

    /** Action for loading a Playlist */
    private static final String ACTION_LOAD = getActionPrefix() + "action.LOAD";

    /** Action for cancelling the loading/expanding of a Playlist */
    private static final String ACTION_CANCEL = getActionPrefix() + "action.CANCEL";

    // Intent extras:

    /** Extra for the filename of the Playlist */
    static final String EXTRA_FILENAME =
        "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME";

    /** Extra for the maximum age in milliseconds of the Playlist */
    static final String EXTRA_MAX_AGE_MILLISECS =
        "com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /** Extra for the Playlist status */
    static final String EXTRA_STATUS =
        "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS";

    /** Extra for the Playlist id */
    static final String EXTRA_PLAYLIST_ID =
        "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * Extra for the ID of the string array resource with filenames to change
     * into Audio items
     */
    static final String EXTRA_FILES_RES_ID =
        "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID";

    /**
     * Extra for the ID of the string array resource with titles to set for the
     * Audio items
     */
    static final String EXTRA_TITLES_RES_ID =
        "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID";

    /**
     * Extra for the ID of the string array resource with descriptions to set
     * for the Audio items
     */
    static final String EXTRA_DESCRIPTIONS_RES_ID =
        "com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

    /**
     * Extra for the ID of the string array resource with track types to set
     * for the Audio items
     */
    static final String EXTRA_TRACK_TYPES_RES_ID =
        "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    /**
     * Extra for whether or not to immediately save after expanding
     * the Playlist
     */
    static final String EXTRA_SAVE_AFTER_EXPANDING =
        "com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    // Broadcast actions:

    /** Broadcast action for when the Playlist has been loaded */
    public static final String BROADCAST_PLAYLIST_LOADED =
        getActionPrefix() + "broadcast.PLAYLIST_LOADED";

    /** Broadcast action for when the Playlist has failed to load */
    public static final String broadcast_playlist_not_loaded =
        getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";

    /** Broadcast action for when the Playlist has been expanded */
    public static final String broadcast_playlist_expanded =
        getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";

    /** Broadcast action for when the Playlist has been saved */
    public static final String broadcast_playlist_saved =
        getActionPrefix() + "broadcast.PLAYLIST_SAVED";

    /** Broadcast action for when an error has occurred */
    public static final String BROADCAST_ERROR =
        getActionPrefix() + "broadcast.ERROR";

    // Instance variables

    private volatile boolean cancelled;
    /**
     * Volatile because the worker thread in onHandleIntent writes these fields, while
     * onStartCommand and onDestroy read them on the main thread to cancel the running work.
     */
    private volatile Playlist.PlaylistLoader playlistStore;
    /**
     * Only the EXPAND branch assigns it, and it stays set after the expansion ends; a load handled
     * later by the same instance also checks its isCancelled, so it is reported as cancelled after
     * a cancelled expansion.
     */
    private volatile Playlist.PlaylistExpander playlistExpander;
    /**
     * Static, so it is shared by every instance of the service and outlives a destroyed service
     * for as long as the process lives.
     */
    private static Playlist currentPlaylist;
    /**
     * Assigned in onCreate, which runs before any intent is handled; every broadcast method below
     * relies on it being non-null.
     */
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    /**
     * Only the in-memory copy starts as UNKNOWN; setStatus also stores each value in the
     * preferences read by getStatus.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    //===============================================================//
    // IntentService implementation
    //===============================================================//

    public Audioplayer_1578907773_8355d365c5_13104e8e7a_PlaylistManager() {
        // The name only labels the worker thread that runs onHandleIntent.
        super("Audioplayer_1578907773_8355d365c5_13104e8e7a_PlaylistManager");
    }

    @Override
    public void onCreate() {
        // IntentService sets up its worker thread in super.onCreate, so that call comes first.
        super.onCreate();

        // Get an instance of the support library local broadcast manager
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    /**
     * Runs when the service stops, including after stopSelf from a cancel request; it marks any
     * unfinished loader or expander work as cancelled.
     */
    @Override
    public void onDestroy() {
        // Don't cancel the loader while a playlist is being saved,
        // to avoid corrupting the file
        if (status != PlaylistStatus.SAVING) {

            // If the playlist is currently being loaded or parsed
            // then cancel the operation
            if (playlistStore != null) {
                // Only an active load or parse is marked cancelled; a finished loader is left as
                // it is.
                if (playlistStore.isPending() || playlistStore.isRunning()) {
                    // The state is written directly, in the same way onStartCommand cancels a
                    // loader.
                    playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }

        // If the playlist is currently being expanded
        // then cancel the operation
        if (playlistExpander != null) {
            // The expander is cancelled even while saving, because the guard above covers only the
            // loader.
            if (playlistExpander.isPending() || playlistExpander.isRunning()) {
                playlistExpander.cancel();
            }
        }

        // IntentService's own teardown runs only after the running work has been marked cancelled.
        super.onDestroy();
    }

    /**
     * Called on the single worker thread for one intent at a time, in arrival order, so loads,
     * expansions and saves of one instance never overlap. The action is compared against full
     * literal names; the LOAD literal equals getActionPrefix() plus "action.LOAD", which is the
     * action createLoadIntent sets. An unknown action changes no status.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Intent is null when the system restarts the service without redelivering an intent.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();

        // Load action:
        if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_8355d365c5_13104e8e7a.PlaylistManager.action.LOAD".equals(action)) {
            // LOADING is stored before the filename is checked, so a request without a filename
            // also passes through LOADING before ending in ERROR_LOADING.
            setStatus(PlaylistStatus.LOADING);

            // Get the playlist filename from the intent; the default
            // maximum age is one day
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            // 86400000 ms = 24 h × 60 min × 60 s × 1000 ms. Callers using createLoadIntent pass 0
            // instead, which disables the age check.
            long maxAgeInMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                    86400000L);

            // Load the playlist and send a broadcast depending on the status
            if (filename != null && !"".equals(filename)) {
                // Returns null on failure, cancellation or a stale file; the status set inside
                // tells these cases apart.
                Playlist items = loadPlaylist(filename, maxAgeInMilliseconds);

                // If the service was cancelled while it was in the middle of
                // loading the playlist, report the cancellation
                if (cancelled
                        || (playlistStore != null && playlistStore.isCancelled())
                        || (playlistExpander != null && playlistExpander.isCancelled())) {
                    // The cancel check comes first, so a cancellation wins even when a playlist
                    // was returned; that playlist then does not become current here, although
                    // loadPlaylist may already have handed it to AudioService.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                }

                else if (items != null) {
                    // This is the only path where a loaded playlist becomes the current one,
                    // inside broadcastPlaylistLoaded.
                    broadcastPlaylistLoaded(filename, items);
                } else {
                    // Reached with the status loadPlaylist left behind, such as STALE, NOT_FOUND
                    // or ERROR_LOADING.
                    broadcastPlaylistNotLoaded(filename);
                }
            } else {
                // A null or empty filename never reaches the loader.
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
            }

        // Expand action:
        } else if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_8355d365c5_13104e8e7a.PlaylistManager.action.EXPAND".equals(action)) {
            // EXPANDING is stored first, so isLoading, isSaving and isExpanding all return true
            // while the expansion runs.
            setStatus(PlaylistStatus.EXPANDING);

            // The local copy shadows the static field and keeps the playlist as it was when the
            // expansion started.
            Playlist currentPlaylist = getCurrentPlaylist();
            // With no current playlist there is nothing to expand, so the request ends with
            // ERROR_EXPANDING and the error broadcast carries neither filename nor id.
            if (currentPlaylist != null) {

                // Get info for the expansion task from the intent
                String playlistId = currentPlaylist.id;
                // All four array ids must be supplied: the default 0 is never a valid resource id,
                // so getStringArray would throw Resources.NotFoundException.
                int filesArrayResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesArrayResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsArrayResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesArrayResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                // The filename is only used for the optional save after expanding.
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A null filename passes this test; with the flag set, savePlaylist then rejects
                // it and reports ERROR_SAVING.
                boolean saveAfterExpanding = (!"".equals(filename))
                        && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                // Do the expansion and send a broadcast depending on the status

                Playlist newPlaylist = null;

                // Once set, cancelled stays true for the rest of this service instance, so every
                // later expand request also ends here.
                if (cancelled) {
                    // The early return skips the result checks below, so neither EXPANDED nor a
                    // save follows.
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, currentPlaylist.id);
                    return;
                } else {
                    if (currentPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The new expander starts from the current playlist's id and title;
                            // author, genre, album and image URL are then copied onto it before
                            // any tracks are added.
                            playlistExpander = new Playlist.PlaylistExpander(
                                    currentPlaylist.id, currentPlaylist.title);
                            if (playlistExpander != null) {
                                // The four arrays are passed to addTracks in this order: files,
                                // titles, descriptions, track types.
                                String[] files = resources.getStringArray(filesArrayResId);
                                String[] titles = resources.getStringArray(titlesArrayResId);
                                String[] descriptions = resources.getStringArray(descriptionsArrayResId);
                                String[] trackTypes = resources.getStringArray(trackTypesArrayResId);
                                playlistExpander.author = currentPlaylist.author;
                                playlistExpander.genre = currentPlaylist.genre;
                                playlistExpander.album = currentPlaylist.album;
                                playlistExpander.imageUrl = currentPlaylist.imageUrl;
                                // build() is called on the object addTracks returns; if the
                                // expander is cancelled meanwhile, the check below reports
                                // CANCELLED_EXPANDING whatever build returned.
                                newPlaylist = playlistExpander.addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                }

                // If the service was cancelled while it was in the middle of
                // expanding the playlist, report the cancellation
                if (playlistExpander != null && playlistExpander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);

                } else if (newPlaylist != null) {
                    // EXPANDED is stored and AudioService is told before the broadcast, and
                    // broadcastPlaylistExpanded makes newPlaylist the current playlist.
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(newPlaylist);
                    broadcastPlaylistExpanded(newPlaylist);

                    // Save the expanded playlist
                    if (saveAfterExpanding) {
                        // Saving runs only after EXPANDED has been broadcast, so listeners see the
                        // expansion before the save result.
                        savePlaylist(newPlaylist, filename);
                    }
                } else {
                    // newPlaylist is still null here, for example when getResources returned null
                    // or build returned null.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else {
                // Only reached when getCurrentPlaylist returned null.
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
            }
        } else if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_8355d365c5_13104e8e7a.PlaylistManager.action.SAVE".equals(action)) {
            // Saves the static current playlist; a null playlist or an empty filename ends in
            // ERROR_SAVING.
            setStatus(PlaylistStatus.SAVING);
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            Playlist playlist = getCurrentPlaylist();
            // savePlaylist stores SAVING again and ends with either a SAVED broadcast or an
            // ERROR_SAVING error broadcast.
            savePlaylist(playlist, filename);
        } else if (ACTION_CANCEL.equals(action)) {
            // Do nothing for this intent action
        }
    }

    /**
     * Runs on the main thread as each intent arrives, so a cancel takes effect at once instead of
     * waiting behind the queued work.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Cancel requests are handled here instead of being queued
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            // Read by onHandleIntent before and after each load or expansion.
            cancelled = true;

            // Cancel the loading/parsing operation
            if (playlistStore != null) {
                // This may be the loader created by savePlaylist, since that method replaces the
                // field; unlike onDestroy, this path does not check for SAVING first.
                playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }

            // Cancel the expanding operation
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }

            // stopSelf() with no start id stops the service even while other intents are still
            // queued, which leads to onDestroy.
            stopSelf();
        }

        // The cancel intent is still queued; onHandleIntent ignores it when it is reached.
        return super.onStartCommand(intent, flags, startId);
    }

    //===============================================================//
    // Private methods
    //===============================================================//

    /**
     * Returns an Intent to launch a PlaylistManager service for loading
     * a Playlist
     * @param context The context of the application
     * @param filename The filename of the serialized Playlist
     * @return An Intent to launch a PlaylistManager service
     */
    static Intent createLoadIntent(Context context, String filename) {
        // An explicit intent naming this class, with the ACTION_LOAD action that the LOAD branch
        // of onHandleIntent matches.
        Intent intent =
            new Intent(ACTION_LOAD, null, context, Audioplayer_1578907773_8355d365c5_13104e8e7a_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // Zero disables the age limit, so a saved playlist is accepted however old it is.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * @param filename The filename of the Playlist to load
     * @param maxAgeInMilliseconds The max time in milliseconds that the
     *     Playlist to load should not have been overwritten since; zero
     *     or less for no limit
     * @return The loaded Playlist or null if it couldn't be loaded
     */
    private Playlist loadPlaylist(String filename, long maxAgeInMilliseconds) {
        // Kept in a field so that onStartCommand and onDestroy can cancel this load from another
        // thread.
        playlistStore = new Playlist.PlaylistLoader();
        Playlist playlist = null;
        if (playlistStore != null) {

            try {
                // Current time, to compare with the file's last modified date
                long dateNow = System.currentTimeMillis();
                // load reads the file named filename through this context; the
                // FileNotFoundException and IOException it can throw are caught below.
                playlistStore.load(this, filename);
                // A failed load stores ERROR_LOADING; the caller then broadcasts NOT_LOADED
                // carrying that status.
                if (playlistStore.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }

                // Stop here if loading was cancelled or went wrong
                if (playlistStore.isCancelled() || playlistStore.hasFailed()) {
                    // playlist is still null here.
                    return playlist;
                }

                // Example: maximum age 86400000 ms and a file modified 90000000 ms ago gives
                // STALE, so the method returns null and the caller broadcasts NOT_LOADED with
                // status STALE.
                long ageInMilliseconds = dateNow - playlistStore.timestamp;

                // A negative age, meaning a file dated in the future, counts as stale unless the
                // limit is disabled.
                if (maxAgeInMilliseconds <= 0
                        || ((ageInMilliseconds >= 0)
                            && (ageInMilliseconds <= maxAgeInMilliseconds))) {
                    // Reached only when the limit is disabled or the age lies between 0 and the
                    // limit inclusive; for example, with a limit of 86400000 ms, an age of exactly
                    // 86400000 ms still counts as FRESH.
                    playlist = playlistStore.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);

                    // Hand the fresh playlist to the AudioService
                    AudioService.onPlaylistLoaded(playlist);
                } else {

                    // The saved playlist is stale
                    setStatus(PlaylistStatus.STALE);
                }
            } catch (FileNotFoundException ex) {
                // This catch must stay before IOException, because FileNotFoundException is a
                // subclass of IOException.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ex) {
                // The stack trace is only printed; the caller learns of the failure from
                // ERROR_LOADING and a null return.
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        // Non-null only after a fresh load.
        return playlist;
    }

    /**
     * Saves the Playlist to the specified filename
     * @param playlist The Playlist to save
     * @param filename The filename to save the Playlist into
     */
    private void savePlaylist(Playlist playlist, String filename) {

        // Serialize the playlist
        if (playlist != null && filename != null && !"".equals(filename)) {
            // SAVING is stored here even when the caller already set it, so a save that follows an
            // expansion moves the status from EXPANDED to SAVING.
            setStatus(PlaylistStatus.SAVING);

            // This replaces the loading instance, so a later cancel targets the save; onDestroy
            // leaves it running while the status is SAVING.
            playlistStore = new Playlist.PlaylistLoader(playlist);
            if (playlistStore == null) {
                return;
            }
            try {
                // SAVED is stored before the broadcast, so a receiver calling getStatus on it sees
                // SAVED.
                playlistStore.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                return;
            } catch (IOException ex) {
                // After a failed write, control falls through to the error status below.
                ex.printStackTrace();
            }
        }

        // Reached on a null playlist, a null or empty filename, or a failed write.
        setStatus(PlaylistStatus.ERROR_SAVING);
        // filename may be null here; broadcastError then leaves out the filename extra.
        broadcastError(filename, null);
    }

    /**
     * Set a broadcast for the event that the Playlist has been loaded
     * @param filename Filename of the currently loaded Playlist
     * @param playlistItems The loaded Playlist
     */
    private void broadcastPlaylistLoaded(
        String filename, Playlist playlistItems) {
        // Every broadcast in this class is local, has CATEGORY_DEFAULT and uses an action built
        // from getActionPrefix, so receivers must register for those exact names.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // Keep the loaded playlist as the current one
        currentPlaylist = playlistItems;

        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistItems.id);
        // Sent after currentPlaylist is replaced, so receivers calling getCurrentPlaylist() get
        // this playlist. playlistItems must be non-null.
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Set a broadcast for the event that the Playlist has been not loaded
     * @param filename Filename of the Playlist
     */
    private void broadcastPlaylistNotLoaded(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(broadcast_playlist_not_loaded);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries the status set during loading, for example STALE or NOT_FOUND.
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Set a broadcast for the event that the Playlist has been expanded
     * @param expandedPlaylist An expanded Playlist object
     */
    private void broadcastPlaylistExpanded(Playlist expandedPlaylist) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(broadcast_playlist_expanded);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // Substitute the existing playlist with the expanded version
        currentPlaylist = expandedPlaylist;

        // Set the playlist id
        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
        // expandedPlaylist must be non-null; the caller checks this before calling.
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Set a broadcast for the event that the Playlist has been saved
     * @param filename The filename of the saved Playlist
     */
    private void broadcastPlaylistSaved(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(broadcast_playlist_saved);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // Set the filename of the saved playlist
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Set a broadcast which contains the status of the playlist when handling
     * an error
     * @param filename The filename of the Playlist
     * @param playlistId The Playlist's ID
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status is always included; the filename and id are added only when they are
        // non-null.
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    private void setStatus(PlaylistStatus status) {
        // The in-memory value is what the broadcast methods attach; the stored copy is what
        // getStatus returns to other components.
        this.status = status;
        // Each change is stored in the preferences so other components can read it through
        // getStatus without holding this service.
        saveStatus("STATUS", status);
    }

    /**
     * Save the PlaylistStatus to a preference
     * @param name The key of the preference name/value pair
     * @param status The PlaylistStatus
     */
    @SuppressLint("ApplySharedPref")
    private void saveStatus(String name, PlaylistStatus status) {
        // The same fixed file name and the "STATUS" key are used by getStatus, so both must change
        // together.
        SharedPreferences preferences = getSharedPreferences(
                "com.cynelia.murottalalquran30juz.Audioplayer_1578907773_8355d365c5_13104e8e7a.PlaylistManager",
                Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(name, status.name());
                // commit() writes synchronously, so a getStatus call made right afterwards sees
                // the new value.
                editor.commit();
            }
        }
    }

    //===============================================================//
    // Public methods
    //===============================================================//

    /**
     * @return The prefix of this service's action and broadcast names
     */
    public static String getActionPrefix() {
        // Must stay equal to the start of the literal action strings in onHandleIntent and of the
        // constants built from it, because all actions are compared with equals.
        return "com.cynelia.murottalalquran30juz.Audioplayer_1578907773_8355d365c5_13104e8e7a.PlaylistManager.";
    }

    /**
     * @return The current loaded Playlist
     */
    static Playlist getCurrentPlaylist() {
        // May be null before any load or expansion has succeeded.
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist currentPlaylist) {
        // Replaces the shared playlist directly, without any broadcast or status change.
        Audioplayer_1578907773_8355d365c5_13104e8e7a_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    /**
     * Get the PlaylistStatus that was last saved
     * @param context The context of the application
     * @return The PlaylistStatus that was last saved
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        // UNKNOWN is returned when no status has been stored yet.
        PlaylistStatus statusValue = PlaylistStatus.UNKNOWN;

        // Read the last saved status from the preferences
        SharedPreferences preferences = context.getSharedPreferences(
                "com.cynelia.murottalalquran30juz.Audioplayer_1578907773_8355d365c5_13104e8e7a.PlaylistManager",
                Context.MODE_PRIVATE);

        if (preferences != null && preferences.contains("STATUS")) {
            // The stored name must exactly match a PlaylistStatus constant, otherwise valueOf
            // throws IllegalArgumentException.
            statusValue = PlaylistStatus.valueOf(
                preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return statusValue;
    }

    /**
     * @param context Context of the application
     * @return True if the last saved status is expanding
     */
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        // The stored status only changes on the next setStatus call, so EXPANDING remains stored
        // until the expansion ends with another status.
        return (status == PlaylistStatus.EXPANDING);
    }

    /**
     * @param context Context of the application
     * @return True if the last saved status is loading or expanding
     */
    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        // EXPANDING counts as loading here.
        return (status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING);
    }

    /**
     * @param context Context of the application
     * @return True if the last saved status is saving or expanding
     */
    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        // EXPANDING counts as saving too, since an expand request may end with a save.
        return (status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING);
    }
}
