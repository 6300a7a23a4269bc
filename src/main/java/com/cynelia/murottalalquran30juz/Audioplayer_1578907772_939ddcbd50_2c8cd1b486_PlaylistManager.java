/*
 * Runs playlist work on the IntentService worker thread for four actions: LOAD reads a saved
 * playlist, EXPAND builds a fuller playlist from the current one plus string-array resources, SAVE
 * writes the current playlist, and CANCEL stops whatever is running. Each step records a
 * PlaylistStatus both in a field and in SharedPreferences, so the static helpers can query
 * progress from other components. Results go out as local broadcasts whose actions start with
 * getActionPrefix(). The static currentPlaylist links the actions: a successful LOAD or EXPAND
 * replaces it, and EXPAND and SAVE read it, so one of them or setCurrentPlaylist must come first.
 * CANCEL is caught in onStartCommand on the main thread, where it flags the loader and expander
 * that the worker thread checks once its step returns.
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

public class Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager extends IntentService
{
    /**
     * Static, so it outlives one service instance and is shared with callers through
     * getCurrentPlaylist and setCurrentPlaylist; it is null until a load, expand or
     * setCurrentPlaylist assigns it.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Volatile because onStartCommand and onDestroy cancel it on the main thread while
     * onHandleIntent is using it on the worker thread.
     */
    private volatile Playlist.PlaylistExpander expander;
    private volatile Playlist.PlaylistLoader loader;
    private LocalBroadcastManager broadcastManager;
    /**
     * Last status written by setStatus; broadcastError and the not-loaded broadcast copy its name
     * into their STATUS extra.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by a CANCEL intent and never cleared, so it stays true for the rest of this service
     * instance.
     */
    private volatile boolean cancelled;

    public Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager()
    {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager");
    }

    /**
     * The max age of 0 turns off the staleness check in loadPlaylist, so a playlist loaded through
     * this intent is never reported STALE.
     */
    static Intent newLoadIntent(Context context, String fileName)
    {
        Intent intent = new Intent("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_939ddcbd50_2c8cd1b486.PlaylistManager.action.LOAD", null, context, Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager.class);
        intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", fileName);
        intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Returns null when the file is missing, unreadable or stale, or when the loader reports
     * cancelled or failed. On cancel no status is set, so it stays as the caller left it; failure sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillis)
    {
        Playlist playlist;
        // Kept in the field rather than a local so a CANCEL arriving during load() can mark it
        // cancelled.
        loader = new Playlist.PlaylistLoader();
        playlist = null;
        if (loader != null)
        {
            PlaylistStatus failure;
            try
            {
                // Captured before load() runs, so the age is measured from the start of the call.
                long now = System.currentTimeMillis();
                loader.load(this, fileName);
                // A failed load sets ERROR_LOADING here and then skips the next block, so null is
                // returned.
                if (loader.hasFailed())
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                if (!loader.isCancelled() && !loader.hasFailed())
                {
                    // Example: now 10,000, saved timestamp 4,000, maxAgeMillis 5,000 gives age
                    // 6,000, which exceeds the limit, so STALE is set and null returned; a
                    // timestamp later than now also counts as stale.
                    long age = now - loader.timestamp;
                    // A non-positive maximum age means the saved playlist never goes stale
                    if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis))
                    {
                        setStatus(PlaylistStatus.STALE);
                        return playlist;
                    }
                    // Status becomes FRESH and AudioService is told before onHandleIntent stores
                    // the playlist in currentPlaylist.
                    playlist = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(playlist);
                }
                return playlist;
            }
            catch (FileNotFoundException e)
            {
                // This catch has to come before the IOException one because FileNotFoundException
                // is its subclass; a missing file is reported as NOT_FOUND, not as a general load
                // error.
                failure = PlaylistStatus.NOT_FOUND;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                failure = PlaylistStatus.ERROR_LOADING;
            }
            setStatus(failure);
        }
        return playlist;
    }

    /**
     * Static and reading the same preferences file and key that putStatus writes, so any component
     * can check progress; it gives UNKNOWN when nothing has been stored yet.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper)
    {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_939ddcbd50_2c8cd1b486.PlaylistManager", Context.MODE_PRIVATE);
        // valueOf throws IllegalArgumentException if the stored text is not a PlaylistStatus
        // constant name.
        if (sharedPreferences != null && sharedPreferences.contains("STATUS"))
            playlistStatus = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        return playlistStatus;
    }

    public static String getActionPrefix()
    {
        // Broadcast actions are built by appending to this prefix, and the LOAD, EXPAND, SAVE and
        // CANCEL action strings also begin with it.
        return "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_939ddcbd50_2c8cd1b486.PlaylistManager.";
    }

    /**
     * Lets a caller supply the playlist that a later EXPAND or SAVE works on without running LOAD.
     */
    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    private void savePlaylist(Playlist playlist, String fileName)
    {
        // An empty or null file name or a missing playlist fails at once; broadcastError then
        // leaves out a null file name.
        if (playlist == null || fileName == null || "".equals(fileName))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        } else
        {
            setStatus(PlaylistStatus.SAVING);
            // Replaces the loader field, so a later cancel targets this save; onDestroy skips
            // cancelling it while status is SAVING.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null)
                return;
            try
            {
                loader.save(this, fileName);
                // SAVED is stored before the broadcast so a receiver calling readStatus already
                // sees it.
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(fileName);
            }
            catch (IOException ioException)
            {
                ioException.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(fileName, null);
            }
        }
    }

    private void setStatus(PlaylistStatus playlistStatus)
    {
        status = playlistStatus;
        // commit writes the preferences synchronously, so the persisted status matches the field
        // when this returns.
        putStatus("STATUS", playlistStatus);
    }

    private void broadcastPlaylistSaved(String fileName)
    {
        Intent intent = new Intent();
        intent.setAction(getActionPrefix() + "broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", fileName);
        broadcastManager.sendBroadcast(intent);
    }

    private void putStatus(String key, PlaylistStatus playlistStatus)
    {
        // Same file name as readStatus, which is what ties the static query helpers to this
        // instance's progress.
        SharedPreferences sharedPreferences = getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_939ddcbd50_2c8cd1b486.PlaylistManager", Context.MODE_PRIVATE);
        if (sharedPreferences != null)
        {
            android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null)
            {
                editor.putString(key, playlistStatus.name());
                editor.commit();
            }
        }
    }

    private void broadcastError(String fileName, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction(getActionPrefix() + "broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        // Reports whatever status is current, so every caller sets an error status just before
        // calling this.
        intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS", status.name());
        if (fileName != null)
            intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", fileName);
        if (playlistId != null)
            intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * These checks read the persisted value, which stays as last written after the service stops,
     * not whether work is in progress right now.
     */
    static boolean isExpanding(ContextWrapper contextWrapper)
    {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus playlistStatus = readStatus(contextWrapper);
        return playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus playlistStatus = readStatus(contextWrapper);
        return playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Every broadcast method depends on this; IntentService delivers intents only after
        // onCreate has run.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // A load in progress is marked cancelled unless a save is underway, so destroying the
        // service does not break off a save; a running expander is always cancelled.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        if (expander != null && (expander.isRunning() || expander.isPending()))
            expander.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Intents are handled one at a time on the worker thread, in the order they were started.
        if (intent != null)
        {
            String action = intent.getAction();
            if (("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_939ddcbd50_2c8cd1b486.PlaylistManager.action.LOAD".equals(action)))
            {
                // Set first so isLoadingOrExpanding reports true for the whole load.
                setStatus(PlaylistStatus.LOADING);
                String fileName = intent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
                long maxAgeMillis = intent.getLongExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS", 0x5265c00L);
                if (fileName == null || "".equals(fileName))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                } else
                {
                    Playlist loadedPlaylist = loadPlaylist(fileName, maxAgeMillis);
                    // Cancellation is checked before the result, so even a playlist that did load
                    // is dropped and CANCELLED_LOADING reported when a cancel arrived during the
                    // load.
                    if (cancelled || loader != null && loader.isCancelled() || expander != null && expander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else
                    if (loadedPlaylist != null)
                    {
                        if (loadedPlaylist != null)
                        {
                            Intent loadedIntent = new Intent();
                            loadedIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_LOADED");
                            loadedIntent.addCategory("android.intent.category.DEFAULT");
                            // Assigned before the broadcast so receivers can fetch the new
                            // playlist with getCurrentPlaylist.
                            currentPlaylist = loadedPlaylist;
                            loadedIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", fileName);
                            loadedIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", loadedPlaylist.id);
                            broadcastManager.sendBroadcast(loadedIntent);
                        }
                    } else
                    {
                        Intent notLoadedIntent = new Intent();
                        notLoadedIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
                        notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                        // Carries the status loadPlaylist left, such as STALE or NOT_FOUND, so
                        // receivers can tell why nothing was loaded.
                        notLoadedIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS", status.name());
                        notLoadedIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", fileName);
                        broadcastManager.sendBroadcast(notLoadedIntent);
                    }
                }
            } else
            if (("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_939ddcbd50_2c8cd1b486.PlaylistManager.action.EXPAND".equals(action)))
            {
                setStatus(PlaylistStatus.EXPANDING);
                // Read into a local so a concurrent setCurrentPlaylist cannot swap the playlist
                // partway through the expansion.
                Playlist playlist = currentPlaylist;
                if (playlist != null)
                {
                    String playlistId = playlist.id;
                    // Each resource id falls back to 0 when its extra is absent, which is not a
                    // valid resource id for getStringArray.
                    int filesResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String fileName = intent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
                    boolean saveAfterExpanding = false;
                    // A null file name passes this test, so saving can still be requested and then
                    // ends in ERROR_SAVING inside savePlaylist.
                    if (!"".equals(fileName))
                        saveAfterExpanding = intent.getBooleanExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    Playlist expandedPlaylist;
                    // A cancel that came before the expansion starts ends the intent here, with no
                    // expander built.
                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        expandedPlaylist = null;
                        return;
                    } else
                    if (playlist != null)
                    {
                        Resources resources = getResources();
                        if (resources != null)
                        {
                            // Stored in the field before addTracks runs so a CANCEL can reach it
                            // during the build.
                            expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                            if (expander != null)
                            {
                                String files[] = resources.getStringArray(filesResId);
                                String titles[] = resources.getStringArray(titlesResId);
                                String descriptions[] = resources.getStringArray(descriptionsResId);
                                String trackTypes[] = resources.getStringArray(trackTypesResId);
                                // Copies the current playlist's metadata so the expanded playlist
                                // keeps its artist, album, description and image.
                                expander.artist = playlist.artist;
                                expander.album = playlist.album;
                                expander.description = playlist.description;
                                expander.imageUrl = playlist.imageUrl;
                                expandedPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                            } else
                            {
                                expandedPlaylist = null;
                            }
                        } else
                        {
                            expandedPlaylist = null;
                        }
                    } else
                    {
                        expandedPlaylist = null;
                    }
                    // As with LOAD, a cancel during the build takes priority over a playlist that
                    // was built.
                    if (expander != null && expander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else
                    if (expandedPlaylist != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);
                        // Receives the expanded playlist; currentPlaylist is replaced only
                        // below.
                        AudioService.onPlaylistExpanded(expandedPlaylist);
                        if (expandedPlaylist != null)
                        {
                            Intent expandedIntent = new Intent();
                            expandedIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_EXPANDED");
                            expandedIntent.addCategory("android.intent.category.DEFAULT");
                            currentPlaylist = expandedPlaylist;
                            expandedIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
                            broadcastManager.sendBroadcast(expandedIntent);
                        }
                        // Runs after the EXPANDED broadcast, so the status then moves on to SAVED
                        // or ERROR_SAVING.
                        if (saveAfterExpanding)
                            savePlaylist(expandedPlaylist, fileName);
                    } else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else
                {
                    // EXPAND with no current playlist fails without a playlist id in the error
                    // broadcast.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else
            if (("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_939ddcbd50_2c8cd1b486.PlaylistManager.action.SAVE".equals(action)))
            {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever currentPlaylist holds; when it is null, savePlaylist reports
                // ERROR_SAVING.
                savePlaylist(currentPlaylist, intent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME"));
            } else
            // Cancellation is handled in onStartCommand
            if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_939ddcbd50_2c8cd1b486.PlaylistManager.action.CANCEL".equals(action))
                return;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // This runs on the main thread before the intent is queued, so it can flag the job the
        // worker thread is busy with right now.
        if (intent != null && "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_939ddcbd50_2c8cd1b486.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            cancelled = true;
            if (loader != null)
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            if (expander != null)
                expander.cancel();
            // Stopping the service also reaches onDestroy, which cancels any loader or expander
            // still running.
            stopSelf();
        }
        // The CANCEL intent is still queued through the superclass; onHandleIntent just returns on
        // it.
        return super.onStartCommand(intent, flags, startId);
    }
}
