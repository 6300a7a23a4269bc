/*
 * A background IntentService that loads a playlist from a file, expands the current playlist with
 * tracks from string-array resources, and saves it back, reporting each outcome to in-process
 * receivers via local broadcasts. Each step first records a PlaylistStatus through setStatus,
 * which keeps it in a field and also writes it to shared preferences so the static isLoading,
 * isExpanding and isSaving queries can read it from other components. The static currentPlaylist
 * is the playlist that expand and save work on; a successful load or expand replaces it.
 * Cancellation arrives through onStartCommand on the main thread and marks the loader and expander
 * that the worker thread is using.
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

public class PlaylistManager extends IntentService {
    /**
     * Name of the preferences file holding the single "STATUS" entry; readStatus and saveStatus
     * must use this same name or queries will not see what the service wrote.
     */
    private static final String prefsName = 
            "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_77936de9e1_0d489af13d.PlaylistManager";
    
    /**
     * Set by onStartCommand on the main thread and read by onHandleIntent on the worker thread,
     * hence volatile; this class only ever sets it to true, so it stays set for the rest of this
     * service instance.
     */
    private volatile boolean cancelled;
    /**
     * In-memory copy of the last status; broadcastError and the not-loaded broadcast send its
     * name, so setStatus must run before them.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Replaced on every load and save and kept in a field so that onStartCommand and onDestroy can
     * mark a running loader as cancelled.
     */
    private volatile Playlist.PlaylistLoader storage;
    private volatile Playlist.PlaylistExpander expander;
    
    private LocalBroadcastManager broadcastManager;
    
    /**
     * Static, so it outlives one service instance and is shared with callers through
     * getCurrentPlaylist and setCurrentPlaylist; expand and save take it as their input.
     */
    private static Playlist currentPlaylist;

    
    /**
     * The name passed to the IntentService constructor names its worker thread.
     */
    public PlaylistManager() {
        super("Audioplayer_1578907770_77936de9e1_0d489af13d_PlaylistManager");
    }
    
    
    /**
     * Request actions that onHandleIntent matches with equals; they share the prefix returned by
     * getActionPrefix.
     */
    static final String ACTION_LOAD = 
            "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_77936de9e1_0d489af13d.PlaylistManager.action.LOAD";
    static final String ACTION_SAVE = 
            "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_77936de9e1_0d489af13d.PlaylistManager.action.SAVE";
    static final String ACTION_EXPAND = 
            "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_77936de9e1_0d489af13d.PlaylistManager.action.EXPAND";
    static final String ACTION_CANCEL = 
            "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_77936de9e1_0d489af13d.PlaylistManager.action.CANCEL";

    // Playlist loaded.
    static final String ACTION_PLAYLIST_LOADED = 
        "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_77936de9e1_0d489af13d.PlaylistManager.broadcast.PLAYLIST_LOADED";

    // Playlist expanded.
    static final String ACTION_PLAYLIST_EXPANDED = 
        "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_77936de9e1_0d489af13d.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    
    // Playlist saved.
    static final String ACTION_PLAYLIST_SAVED = 
        "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_77936de9e1_0d489af13d.PlaylistManager.broadcast.PLAYLIST_SAVED";
    
    // Playlist not loaded.
    static final String ACTION_PLAYLIST_NOT_LOADED = 
        "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_77936de9e1_0d489af13d.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    // Error loading, expanding, or saving playlist.
    static final String ACTION_ERROR = 
        "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_77936de9e1_0d489af13d.PlaylistManager.broadcast.ERROR";
    
    
    /**
     * Extra keys use a shorter prefix than the action strings, so getActionPrefix does not cover
     * them.
     */
    static final String EXTRA_FILENAME = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME";
    static final String EXTRA_FILES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    static final String EXTRA_PLAYLIST_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Milliseconds a saved playlist may be old; zero or a negative value turns the age check off,
     * and a missing extra defaults to one day in onHandleIntent.
     */
    static final String EXTRA_MAX_AGE_MILLISECS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS";
    static final String EXTRA_SAVE_AFTER_EXPANDING = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Carries PlaylistStatus.name() so receivers can tell why a load, expand or save did not
     * succeed.
     */
    static final String EXTRA_STATUS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS";

    
    // Create an intent that loads a playlist from the given file, regardless 
    // of its age.
    static Intent createLoadIntent(Context context, String filename) {
        // Explicit intent aimed at this service; the zero max age makes loadPlaylist accept the
        // file whatever its timestamp.
        Intent intent = new Intent(ACTION_LOAD, null, context, 
                PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long)0);
        return intent;
    }
    
    
    // Load a playlist from the given file, but return the playlist object 
    // rather than launching a broadcast intent.
    private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
        // Returns null when the file is missing, reading fails, the loader is cancelled or the
        // data is too old, leaving the status to tell these apart. Example: maxAge 86400000, start
        // 1000000000 and timestamp 999000000 give age 1000000, which is accepted as FRESH; a
        // timestamp after start gives a negative age, which is STALE.
        Playlist playlist = null;
        // Stored in the field before loading so a cancel from onStartCommand can reach it while
        // load runs.
        storage = new Playlist.PlaylistLoader();
        if (storage != null) {
            try {
                long startTime = System.currentTimeMillis();
                storage.load(this, filename);
                if (storage.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                // If the read was cancelled or failed without throwing, null is returned; a failure
                // has set ERROR_LOADING above.
                if (!storage.isCancelled() && !storage.hasFailed()) {
                    // Age is measured from the time taken before the read began, so time spent
                    // reading does not count against the file.
                    long serializedAge = startTime - 
                            storage.timestamp;
                    if (maxAgeMilliseconds <= 0 || 
                            (serializedAge >= 0 && 
                            serializedAge <= maxAgeMilliseconds)) {
                        playlist = storage.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService gets the playlist here, before onHandleIntent sends the
                        // loaded broadcast.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                    else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            }
            catch (FileNotFoundException e) {
                // Caught ahead of IOException because FileNotFoundException is its subclass; a
                // missing file is reported as NOT_FOUND, not as an error.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }
    
    
    // Save a playlist to the local file system, given filename.
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, null filename or empty filename skips the save and falls through to
        // ERROR_SAVING below.
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            
            // The loader wraps the playlist to be written and is kept in the field, where
            // onDestroy leaves it alone while status is SAVING.
            storage = new Playlist.PlaylistLoader(playlist);
            if (storage == null) {
                return;
            }
            try {
                storage.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                // Returning here keeps a successful save from reaching the error broadcast; an
                // IOException falls through to it.
                return;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }
    
    
    // Broadcast completion of playlist save.
    private void broadcastPlaylistSaved(String filename) {
        // Sent through LocalBroadcastManager, so only receivers registered in this process get it.
        Intent localIntent = new Intent();
        localIntent.setAction(ACTION_PLAYLIST_SAVED);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        localIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(localIntent);
    }
    
    
    // Broadcast playlist load, expansion, or save error, including status. If 
    // filename is specified, we know the error is associated with a load or 
    // save operation. If playlistId is specified, we know the error is 
    // associated with playlist expansion.
    private void broadcastError(String filename, String playlistId) {
        Intent localIntent = new Intent();
        localIntent.setAction(ACTION_ERROR);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Uses the status field as it stands, so callers set the failure status first.
        localIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            localIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            localIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(localIntent);
    }
    
    
    // Get the current playlist.
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }


    // Return true if the current playlist is loading. The status is read from 
    // shared preferences.
    static boolean isLoading(ContextWrapper applicationContext) {
        // EXPANDING counts as loading as well, so callers waiting for a load also wait out an
        // expand.
        PlaylistStatus status = readStatus(applicationContext);
        return status == PlaylistStatus.LOADING || 
                status == PlaylistStatus.EXPANDING;
    }
    
    
    // Return true if the current playlist is currently being expanded.
    static boolean isExpanding(ContextWrapper applicationContext) {
        PlaylistStatus status = readStatus(applicationContext);
        return status == PlaylistStatus.EXPANDING;
    }
    
    
    // Return true if the current playlist is saving. The status is read from 
    // shared preferences.
    static boolean isSaving(ContextWrapper applicationContext) {
        // EXPANDING also counts as saving, since an expand may end with a save.
        PlaylistStatus status = readStatus(applicationContext);
        return status == PlaylistStatus.SAVING || 
                status == PlaylistStatus.EXPANDING;
    }
    
    
    /**
     * Returns UNKNOWN when no status was written yet; the stored string comes from name(), so
     * renaming a PlaylistStatus constant makes valueOf throw IllegalArgumentException for values
     * written before.
     */
    static PlaylistStatus readStatus(ContextWrapper applicationContext) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = 
                applicationContext.getSharedPreferences(prefsName, 
                Context.MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
            status = PlaylistStatus.valueOf(sharedPreferences.getString(
                    "STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }
    
    
    // Set the current playlist.
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    
    /**
     * Common prefix of every ACTION_ string, both requests and broadcasts, but not of the EXTRA_
     * keys.
     */
    public static String getActionPrefix() {
        return "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_77936de9e1_0d489af13d.PlaylistManager.";
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Every broadcast helper uses this manager, so they can only run after onCreate.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }
    
    
    @Override
    public void onDestroy() {
        // A loader is left running while status is SAVING so a save in progress is not marked
        // cancelled; the expander is cancelled whatever the status.
        if (status != PlaylistStatus.SAVING) {
            if (storage != null && (storage.isPending() || storage.isRunning())) {
                storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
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
            Playlist playlist;
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = 
                        intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra, a file up to one day (86400000 ms) old is accepted.
                final long maxAgeMilliseconds = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS, 
                        86400000L);
                if (filename != null && !"".equals(filename)) {
                    playlist = 
                            loadPlaylist(filename, maxAgeMilliseconds);
                    // Cancellation is checked before the result, so a cancelled load reports
                    // CANCELLED_LOADING even if a playlist came back; a cancelled expander left
                    // from an earlier expand in this instance also counts.
                    if (cancelled || 
                            (storage != null && storage.isCancelled()) || 
                            (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (playlist != null) {
                        Intent localIntent = new Intent();
                        localIntent.setAction(ACTION_PLAYLIST_LOADED);
                        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The current playlist is replaced only on a successful load.
                        currentPlaylist = playlist;
                        localIntent.putExtra(EXTRA_FILENAME, filename);
                        localIntent.putExtra(EXTRA_PLAYLIST_ID, 
                                playlist.id);
                    
                        broadcastManager.sendBroadcast(localIntent);
                    }
                    else {
                        Intent localIntent = new Intent();
                        localIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status explains why nothing was loaded, for example NOT_FOUND, STALE
                        // or ERROR_LOADING.
                        localIntent.putExtra(EXTRA_STATUS, status.name());
                        localIntent.putExtra(EXTRA_FILENAME, filename);
                    
                        broadcastManager.sendBroadcast(localIntent);
                    }
                }
                else {
                    // A missing or empty filename is treated as a load error without touching
                    // storage.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if (ACTION_EXPAND.equals(action)) {
                // Builds a new playlist from the current one plus tracks read from four
                // string-array resources, then optionally saves it.
                setStatus(PlaylistStatus.EXPANDING);
                playlist = currentPlaylist;
                String currentPlaylistId = null;
                if (playlist != null) {
                    currentPlaylistId = playlist.id;
                    final Playlist sourcePlaylist = playlist;
                    // A missing resource ID extra gives 0, which getStringArray rejects with
                    // Resources.NotFoundException, and this method does not catch it.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving also needs the flag; a null filename passes the empty check and then
                    // makes savePlaylist report ERROR_SAVING.
                    final boolean saveAfterExpanding = 
                            !"".equals(filename) && 
                            intent.getBooleanExtra(
                            EXTRA_SAVE_AFTER_EXPANDING, false);

                    // A cancel already received stops the expand before any resources are read,
                    // and returns without the later checks.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        playlist = null;
                        return;
                    }
                    else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // Kept in the field so onStartCommand and onDestroy can cancel it
                            // while tracks are added.
                            expander = new Playlist.PlaylistExpander(
                                    playlist.id, playlist.title);
                            if (expander != null) {
                                String[] filePaths = resources.getStringArray(
                                    filesResId);
                                String[] titles = resources.getStringArray(
                                    titlesResId);
                                String[] descriptions = 
                                        resources.getStringArray(
                                        descriptionsResId);
                                String[] trackTypes = resources.getStringArray(
                                    trackTypesResId);

                                // copy playlist settings to the expander object 
                                // we're creating.
                                expander.description = playlist.description;
                                expander.imageUrl = playlist.imageUrl;
                                expander.author = playlist.author;
                                expander.link = playlist.link;
                                
                                playlist = 
                                        expander.addTracks(
                                        filePaths, 
                                        titles, 
                                        descriptions, 
                                        trackTypes).build();
                            }
                            else {
                                playlist = null;
                            }
                        }
                        else {
                            playlist = null;
                        }
                    }

                    // Checked after building, so a cancel that arrived during addTracks wins over
                    // a finished playlist.
                    if ((expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    }
                    else if (playlist != null) {
                        // Order here: status EXPANDED, AudioService told, currentPlaylist replaced
                        // and broadcast sent, then an optional save that moves status to SAVING
                        // and SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService receives the expanded playlist.
                        AudioService.onPlaylistExpanded(playlist);
                        if (playlist != null) {
                            Intent localIntent = new Intent();
                            localIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlist;
                            localIntent.putExtra(EXTRA_PLAYLIST_ID, 
                                    playlist.id);
                    
                            broadcastManager.sendBroadcast(localIntent);
                        }

                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        // Errors carry the id of the source playlist, since the expanded one was
                        // not built.
                        broadcastError(null, currentPlaylistId);
                    }
                }
                else {
                    // With no current playlist there is no id, so the error broadcast carries
                    // neither id nor filename.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, currentPlaylistId);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                // Saves whatever currentPlaylist holds; null reaches savePlaylist and is reported
                // as ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                playlist = currentPlaylist;
                final String filename = 
                        intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            }
            else if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    
    /**
     * Runs on the main thread, so a cancel takes effect while onHandleIntent is still busy on the
     * worker thread; the intent is still passed to super and later reaches onHandleIntent, where
     * it does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (storage != null) {
                    storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stopping the service leads to onDestroy, which repeats the cancellation for
                // anything still pending or running.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Every status change goes through here so the field and the stored copy stay the same.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus("STATUS", status);
    }
    
    
    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences sharedPreferences = 
                getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously on the calling thread, so a readStatus made after
                // setStatus returns sees the new value.
                editor.commit();
            }
        }
    }
}
