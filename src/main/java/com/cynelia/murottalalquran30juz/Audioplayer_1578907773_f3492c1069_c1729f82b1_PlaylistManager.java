/*
 * Runs playlist LOAD, EXPAND and SAVE requests one at a time on the IntentService worker thread
 * and announces each result as a local broadcast. A LOAD reads a file through a
 * Playlist.PlaylistLoader. An EXPAND builds new tracks for the current playlist from four
 * string-array resources with a Playlist.PlaylistExpander. A SAVE writes a playlist back through a
 * loader. Each step records a PlaylistStatus both in a field and in private SharedPreferences, so
 * the static helpers can report progress to other components. The static current playlist is
 * replaced after a successful load or expand and is the input for later EXPAND and SAVE requests.
 * A CANCEL request is handled on the main thread in onStartCommand, where it flags the work and
 * cancels the active loader or expander.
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
 * Manages a playlist on a background thread. It can load, expand or save a
 * playlist.
 * <p/>
 * Expanding generates the tracks of the current playlist from string array
 * resources.
 */
public class Audioplayer_1578907773_f3492c1069_c1729f82b1_PlaylistManager extends IntentService {

    // the current playlist, kept in a static field
    private static Playlist currentPlaylist;

    // the loader that will read the content of the playlist file and will be
    // used to convert that into a Playlist instance
    private volatile Playlist.PlaylistLoader loader;
    // the expander that will be used to generate playlist tracks from the UI
    // resources
    private volatile Playlist.PlaylistExpander expander;
    // Playlist status: LOADING when this manager is in the process of loading
    // the playlist, FRESH when the playlist has been just reloaded, STALE when
    // the playlist has not been loaded because its file is older than the
    // maximum age
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    // when set true, the current playlist loading/expanding process should be
    // halted
    private volatile boolean cancelled;

    // Manager of the local broadcasts
    private LocalBroadcastManager localBroadcastManager;

    /**
     * The name passed to the IntentService constructor is used for the service's worker thread.
     */
    public Audioplayer_1578907773_f3492c1069_c1729f82b1_PlaylistManager() {
        super("Audioplayer_1578907773_f3492c1069_c1729f82b1_PlaylistManager");
    }

    /**
     * The current playlist, kept in a static field.
     * <p/>
     * Use with CAUTION.
     */
    static Playlist getCurrentPlaylist() {
        // The field is written from the worker thread by the two success broadcasts and read by
        // EXPAND and SAVE requests, so callers see whichever playlist was loaded or expanded last.
        return currentPlaylist;
    }

    /**
     * Whatever is set here is the playlist that the next EXPAND or SAVE request will act on.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1578907773_f3492c1069_c1729f82b1_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * The action and broadcast names used below begin with this string; the extra keys use a
     * different, shorter prefix.
     */
    public static String getPrefix() {
        return "com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f3492c1069_c1729f82b1.PlaylistManager.";
    }

    /**
     * Reads the status that setStatus persisted under the "STATUS" key, so any context can query
     * it without a service instance; when the key is absent it returns UNKNOWN. valueOf throws
     * IllegalArgumentException if the stored text is not a constant name.
     */
    static PlaylistStatus readStatus(ContextWrapper ctx) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences pref = ctx.getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f3492c1069_c1729f82b1.PlaylistManager", ContextWrapper.MODE_PRIVATE);
        if (pref != null && pref.contains("STATUS")) {
            String statusName = pref.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusName);
        }
        return status;
    }

    /**
     * A maximum age of 0 switches off the staleness test in loadPlaylist, because isStale needs a
     * positive window, so the file is used however old it is.
     */
    static Intent createLoadIntent(Context ctx, String filename) {
        Intent intent = new Intent("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f3492c1069_c1729f82b1.PlaylistManager.action.LOAD", null, ctx, Audioplayer_1578907773_f3492c1069_c1729f82b1_PlaylistManager.class);
        intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
        intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * The result reflects the last persisted status, which stays EXPANDING until the worker writes
     * the next one.
     */
    static boolean isExpanding(ContextWrapper ctx) {
        return readStatus(ctx) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper ctx) {
        PlaylistStatus status = readStatus(ctx);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * An expansion that saves afterwards moves from EXPANDING through EXPANDED to SAVING, so this
     * stays true for most of that request.
     */
    static boolean isSavingOrExpanding(ContextWrapper ctx) {
        PlaylistStatus status = readStatus(ctx);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every broadcast method depends on this manager; onCreate runs before any intent reaches
        // onHandleIntent.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader that is writing a file is left to finish; only a pending or running load is
        // marked cancelled. A running expansion is cancelled in either case.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null) {
                if (loader.isRunning() || loader.isPending()) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }
        if (expander != null) {
            if (expander.isRunning() || expander.isPending()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread before the intent is queued, so CANCEL takes effect at once
        // even while the worker is busy with an earlier request. The cancelled flag is never
        // cleared on this instance.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f3492c1069_c1729f82b1.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf() without a start id stops the service even if other requests are still
                // queued, which leads to onDestroy.
                stopSelf();
            }
        }
        // The superclass queues the intent for onHandleIntent, CANCEL included, and returns the
        // redelivery mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents arrive here one at a time on the worker thread, so a load, an expansion and a
        // save never run concurrently within one instance.
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f3492c1069_c1729f82b1.PlaylistManager.action.LOAD".equals(action)) {
                // load the playlist from file
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
                // When the extra is missing, the window is 86400000 ms, which is 24 × 60 × 60 ×
                // 1000, or one day.
                final long refreshWindowInMilis = intent.getLongExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, refreshWindowInMilis);
                    // Cancellation is checked after loading and outranks a loaded playlist, which
                    // is then dropped. loadPlaylist may already have set FRESH and notified
                    // AudioService. An expander left cancelled by an earlier EXPAND on this
                    // instance also makes the outcome CANCELLED_LOADING.
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        // The broadcast also makes the loaded playlist current.
                        broadcastPlaylistLoaded(filename, playlist);
                    } else {
                        // A null result comes from the STALE, NOT_FOUND or ERROR_LOADING paths,
                        // and the broadcast carries that status.
                        broadcastNotLoaded(filename);
                    }
                }
            } else if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f3492c1069_c1729f82b1.PlaylistManager.action.EXPAND".equals(action)) {
                // expand the current playlist, then save the expanded version to
                // file if requested
                setStatus(PlaylistStatus.EXPANDING);

                // The static field is copied once, so a playlist set by another thread during the
                // expansion does not change what is expanded.
                final Playlist playlistToExpand = currentPlaylist;
                if (playlistToExpand != null) {
                    final String playlistId = playlistToExpand.id;
                    // All four resource ids default to 0, which is never a valid resource, so
                    // getStringArray would throw Resources.NotFoundException; callers must supply
                    // every id.
                    final int filesResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descsResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int typesResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
                    // A null filename still passes the empty-string test, so with the save flag
                    // set it reaches savePlaylist, which rejects it with ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(filename)
                            && intent.getBooleanExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    Playlist generatedPlaylist = null;
                    // A cancel that arrived before this point stops the work before any expander
                    // is created.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistToExpand.id);
                        return;
                    } else {
                        if (playlistToExpand != null) {
                            Resources res = getResources();
                            if (res != null) {
                                // The expander is kept in the field so that onStartCommand and
                                // onDestroy can cancel it while addTracks is running.
                                expander = new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.title);
                                if (expander != null) {
                                    String[] filenames = res.getStringArray(filesResId);
                                    String[] titles = res.getStringArray(titlesResId);
                                    String[] descs = res.getStringArray(descsResId);
                                    String[] types = res.getStringArray(typesResId);
                                    generatedPlaylist = expander.addTracks(filenames, titles, descs, types).build();
                                }
                            }
                        }
                    }
                    // If it was cancelled during building, the generated playlist is discarded and
                    // the old one stays current.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (generatedPlaylist != null) {
                        // The status is set first, then AudioService gets the generated
                        // playlist. The broadcast then makes it current, and saving comes last, so the final status is SAVED or
                        // ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(generatedPlaylist);
                        broadcastPlaylistExpanded(generatedPlaylist);
                        if (saveAfterExpanding) {
                            // savePlaylist sends its own saved or error broadcast, so listeners
                            // receive it after the expanded broadcast.
                            savePlaylist(generatedPlaylist, filename);
                        }
                    } else {
                        // generatedPlaylist stays null here only when getResources() returned
                        // null.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // there is no current playlist to expand
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f3492c1069_c1729f82b1.PlaylistManager.action.SAVE".equals(action)) {
                // save the currently loaded playlist.
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
                // A null current playlist or a missing filename is reported by savePlaylist as
                // ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f3492c1069_c1729f82b1.PlaylistManager.action.CANCEL".equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    private void broadcastNotLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f3492c1069_c1729f82b1.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status name tells receivers why nothing was loaded.
        intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS", status.name());
        intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistExpanded(Playlist generatedPlaylist) {
        if (generatedPlaylist != null) {
            Intent intent = new Intent();
            intent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f3492c1069_c1729f82b1.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The current playlist is replaced before sending, so receivers that call
            // getCurrentPlaylist see the new one. A null playlist sends nothing.
            setCurrentPlaylist(generatedPlaylist);
            intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", generatedPlaylist.id);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f3492c1069_c1729f82b1.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // As with expansion, the playlist becomes current before the broadcast goes out.
            setCurrentPlaylist(playlist);
            intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
            intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * STATUS carries the status set just before the call. The filename and playlist id are added
     * only when non-null, so receivers must allow for either being absent.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f3492c1069_c1729f82b1.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        localBroadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f3492c1069_c1729f82b1.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The saving loader replaces the loader field, and the SAVING status keeps onDestroy from
     * cancelling it. FileNotFoundException is an IOException, so it is caught here too and
     * reported as ERROR_SAVING.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * The field feeds the STATUS extra of later broadcasts, and the persisted copy feeds
     * readStatus, so both must change together.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus("STATUS", status);
    }

    private void saveStatus(String key, PlaylistStatus value) {
        SharedPreferences pref = getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f3492c1069_c1729f82b1.PlaylistManager", ContextWrapper.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                // commit() writes synchronously, so the new status is stored before the worker
                // moves to its next step.
                editor.commit();
            }
        }
    }

    /**
     * Returns a playlist only on the fresh path; every other outcome leaves it null and records
     * why in the status.
     */
    private Playlist loadPlaylist(String filename, long refreshWindowInMilis) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The time is taken before the read, so the age is measured from the start of the
                // request.
                final long timestamp = System.currentTimeMillis();
                loader.load(this, filename);
                if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                // If the loader reports cancelled or failed, nothing is converted and null is returned.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // Example: with a window of 86400000, a start time of 100000000 and a loader
                    // timestamp of 10000000, the elapsed time is 90000000, which exceeds the
                    // window, so the file is STALE. A negative difference is also stale.
                    final long elapsedSinceLastModified = timestamp - loader.timestamp;
                    // a playlist file older than the maximum age is not loaded
                    boolean isStale = refreshWindowInMilis > 0
                            && (elapsedSinceLastModified < 0 || elapsedSinceLastModified > refreshWindowInMilis);
                    if (isStale) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told about the playlist here, before onHandleIntent
                        // checks for cancellation and broadcasts.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
            } catch (FileNotFoundException fnfe) {
                // This catch must come before the IOException one, because FileNotFoundException
                // is a subclass of it.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }
}
