/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a local broadcast. A LOAD reads a file through a
 * Playlist.PlaylistLoader and stores the result in the static currentPlaylist. An EXPAND builds a
 * new playlist from currentPlaylist plus tracks taken from string-array resources, and can then
 * save it. A SAVE writes currentPlaylist to a file. Progress is kept as a PlaylistStatus in a
 * field and mirrored to SharedPreferences, so other components can query it through the static
 * helpers. CANCEL requests are acted on in onStartCommand, on the main thread, while a request may
 * still be running.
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
 * Each instance handles intents serially, but the playlist it works on is static, so it is shared
 * with callers of getCurrentPlaylist and setCurrentPlaylist and outlives the instance.
 */
public class Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager
  extends IntentService
{
  /**
   * Volatile because the worker thread assigns it and the main thread reads it and marks it
   * CANCELLED in onStartCommand and onDestroy.
   */
  private volatile Playlist.PlaylistLoader fileHandler;
  private volatile Playlist.PlaylistExpander builder;
  /**
   * The in-memory copy supplies the STATUS extra of error broadcasts and the SAVING check in
   * onDestroy, while readStatus uses the persisted copy.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * Set only by a CANCEL request, and nothing in this class clears it, so later LOAD and EXPAND
   * requests handled by the same instance also end as cancelled.
   */
  private volatile boolean cancelled;
  private LocalBroadcastManager broadcaster;
  private static Playlist currentPlaylist;
  
  /**
   * A maximum age of 0 switches off the staleness check in loadPlaylist, because that check needs
   * a positive limit. Without this extra, onHandleIntent falls back to 86400000 ms, which is 24
   * hours.
   */
  static Intent createLoadIntent(Context context, String filename)
  {
    Intent localIntent = new Intent("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.action.LOAD", null, context, Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager.class);
    localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
    localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
    return localIntent;
  }
  
  public Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager()
  {
    super("Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager");
  }
  
  /**
   * Returns null when the file is missing, stale, unreadable, cancelled or failed. If the loader
   * reports cancellation without throwing, no status is set here and the caller's LOADING status
   * remains; a failure sets ERROR_LOADING.
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillis)
  {
    Playlist playlist = null;
    // A new loader is made for each load and kept in the field so that a CANCEL arriving on the
    // main thread can mark it.
    fileHandler = new Playlist.PlaylistLoader();
    if (fileHandler != null) {
      try
      {
        // The age is measured from the start of the request. For example, with a limit of 86400000
        // and a file timestamp 1000 ms after startTime, age is -1000 and the playlist is rejected
        // as STALE.
        long startTime = System.currentTimeMillis();
        fileHandler.load(this, filename);
        if (fileHandler.hasFailed())
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
        }
        if ((!fileHandler.isCancelled()) && (!fileHandler.hasFailed()))
        {
          // A positive maximum age rejects playlists saved too long ago (or in the future)
          long age = startTime - fileHandler.timestamp;
          if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis)))
          {
            setStatus(PlaylistStatus.STALE);
            return playlist;
          }
          playlist = fileHandler.getPlaylist(this);
          setStatus(PlaylistStatus.FRESH);
          // AudioService is told about the playlist here, before onHandleIntent stores it in
          // currentPlaylist and broadcasts PLAYLIST_LOADED.
          AudioService.onPlaylistLoaded(playlist);
        }
      }
      catch (FileNotFoundException e)
      {
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }
  
  /**
   * Reads the persisted status, so it reflects the latest setStatus even from another component. A
   * missing key gives UNKNOWN. A stored string that is not a constant name makes valueOf throw
   * IllegalArgumentException.
   */
  static PlaylistStatus readStatus(ContextWrapper context)
  {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences prefs = context.getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager", Context.MODE_PRIVATE);
    if (prefs != null)
    {
      if (prefs.contains("STATUS"))
      {
        status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
      }
    }
    return status;
  }
  
  public static String getActionPrefix()
  {
    return "com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.";
  }
  
  static void setCurrentPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }
  
  private void savePlaylist(Playlist playlist, String filename)
  {
    // A null playlist, a null filename or an empty filename skips saving and falls through to
    // ERROR_SAVING and an error broadcast. An IOException during the write ends the same way.
    if ((playlist != null) && (filename != null) && (!"".equals(filename)))
    {
      setStatus(PlaylistStatus.SAVING);
      fileHandler = new Playlist.PlaylistLoader(playlist);
      if (fileHandler == null) {
        return;
      }
      try
      {
        fileHandler.save(this, filename);
        setStatus(PlaylistStatus.SAVED);
        broadcastPlaylistSaved(filename);
        // Returning here keeps a successful save from reaching the error path below.
        return;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(filename, null);
  }
  
  /**
   * The status is stored in both places. commit() writes synchronously, so a readStatus call that
   * starts after this method returns sees the new value.
   */
  private void setStatus(PlaylistStatus status)
  {
    this.status = status;
    putStatus("STATUS", status);
  }
  
  private void broadcastPlaylistSaved(String filename)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.broadcast.PLAYLIST_SAVED");
    localIntent.addCategory("android.intent.category.DEFAULT");
    localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
    broadcaster.sendBroadcast(localIntent);
  }
  
  private void putStatus(String key, PlaylistStatus status)
  {
    SharedPreferences prefs = getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager", Context.MODE_PRIVATE);
    if (prefs != null)
    {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null)
      {
        editor.putString(key, status.name());
        editor.commit();
      }
    }
  }
  
  /**
   * The STATUS extra comes from the current status field, so callers set the failure status before
   * calling this method. Each of them does so.
   */
  private void broadcastError(String filename, String playlistId)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.broadcast.ERROR");
    localIntent.addCategory("android.intent.category.DEFAULT");
    localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS", status.name());
    if (filename != null) {
      localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
    }
    if (playlistId != null) {
      localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    }
    broadcaster.sendBroadcast(localIntent);
  }
  
  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }
  
  /**
   * These helpers only read the persisted status. They do not stop a new request from being
   * queued.
   */
  static boolean isExpanding(ContextWrapper context)
  {
    PlaylistStatus status = readStatus(context);
    return status == PlaylistStatus.EXPANDING;
  }
  
  static boolean isLoadingOrExpanding(ContextWrapper context)
  {
    PlaylistStatus status = readStatus(context);
    return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
  }
  
  static boolean isSavingOrExpanding(ContextWrapper context)
  {
    PlaylistStatus status = readStatus(context);
    return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
  }
  
  /**
   * The broadcaster is created here, before any intent is handled, because each path through
   * onHandleIntent ends with a broadcast.
   */
  public void onCreate()
  {
    super.onCreate();
    broadcaster = LocalBroadcastManager.getInstance(this);
  }
  
  public void onDestroy()
  {
    // A running save is left to finish; other file work is cancelled
    if ((status != PlaylistStatus.SAVING) && (fileHandler != null) && ((fileHandler.isPending()) || (fileHandler.isRunning())))
    {
      fileHandler.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    }
    // Any builder is cancelled without regard to status, unlike the loader, which is spared during
    // a save.
    if ((builder != null) && ((builder.isPending()) || (builder.isRunning()))) {
      builder.cancel();
    }
    super.onDestroy();
  }
  
  /**
   * The action string picks one of three request branches. Each branch first sets an in-progress
   * status so that the static query helpers see it at once.
   */
  protected void onHandleIntent(Intent intent)
  {
    if (intent != null)
    {
      String action = intent.getAction();
      if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.action.LOAD".equals(action))
      {
        setStatus(PlaylistStatus.LOADING);
        String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
        // The default limit applies to intents that were not built by createLoadIntent.
        long maxAgeMillis = intent.getLongExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        if ((filename != null) && (!"".equals(filename)))
        {
          Playlist playlist = loadPlaylist(filename, maxAgeMillis);
          // Cancellation wins over the load result, even if a playlist was read. The builder
          // checked here may be left over from an earlier EXPAND by this instance.
          if ((cancelled) || ((fileHandler != null) && (fileHandler.isCancelled())) || ((builder != null) && (builder.isCancelled())))
          {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
            return;
          }
          if (playlist != null)
          {
            Intent localIntent = new Intent();
            localIntent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.broadcast.PLAYLIST_LOADED");
            localIntent.addCategory("android.intent.category.DEFAULT");
            // currentPlaylist is replaced before the broadcast is sent, so a receiver calling
            // getCurrentPlaylist gets the new playlist.
            currentPlaylist = playlist;
            localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
            localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            broadcaster.sendBroadcast(localIntent);
            return;
          }
          // The status extra tells receivers why loading failed: NOT_FOUND, STALE or ERROR_LOADING.
          Intent localIntent = new Intent();
          localIntent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
          localIntent.addCategory("android.intent.category.DEFAULT");
          localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS", status.name());
          localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
          broadcaster.sendBroadcast(localIntent);
          return;
        }
        // Reached only when the FILENAME extra is missing or empty. No file access is attempted.
        setStatus(PlaylistStatus.ERROR_LOADING);
        broadcastError(filename, null);
        return;
      }
      if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.action.EXPAND".equals(action))
      {
        setStatus(PlaylistStatus.EXPANDING);
        // Takes one read of the shared static field, so the rest of the branch works on the same
        // source playlist.
        Playlist sourcePlaylist = currentPlaylist;
        if (sourcePlaylist != null)
        {
          String playlistId = sourcePlaylist.id;
          boolean saveAfterExpanding = false;
          // Each id defaults to 0. Resources.getStringArray throws Resources.NotFoundException for
          // an id it cannot find, and nothing here catches it, so all four ids need to be valid.
          int filesResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
          // A null filename passes this test. If saving is requested with a null filename,
          // savePlaylist reports ERROR_SAVING.
          if ((!"".equals(filename)) && (intent.getBooleanExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))) {
            saveAfterExpanding = true;
          }
          Playlist expandedPlaylist;
          // A CANCEL that arrived before this point stops the request before the builder is made
          // or any resource is read.
          if (cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, sourcePlaylist.id);
            return;
          }
          else if (sourcePlaylist != null)
          {
            Resources resources = getResources();
            if (resources != null)
            {
              builder = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
              if (builder != null)
              {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                builder.album = sourcePlaylist.album;
                builder.imageUrl = sourcePlaylist.imageUrl;
                // The four arrays go to addTracks together. The new playlist keeps the source id,
                // title, album and imageUrl.
                expandedPlaylist = builder.addTracks(files, titles, descriptions, trackTypes).build();
              }
              else
              {
                expandedPlaylist = null;
              }
            }
            else
            {
              expandedPlaylist = null;
            }
          }
          else
          {
            expandedPlaylist = null;
          }
          // A CANCEL that arrives while tracks are being added shows up only here, after building
          // has finished.
          if ((builder != null) && (builder.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
            return;
          }
          if (expandedPlaylist != null)
          {
            setStatus(PlaylistStatus.EXPANDED);
            // AudioService receives the expanded playlist; currentPlaylist is replaced only
            // below.
            AudioService.onPlaylistExpanded(expandedPlaylist);
            if (expandedPlaylist != null)
            {
              Intent localIntent = new Intent();
              localIntent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              localIntent.addCategory("android.intent.category.DEFAULT");
              currentPlaylist = expandedPlaylist;
              localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
              broadcaster.sendBroadcast(localIntent);
            }
            if (saveAfterExpanding)
            {
              // savePlaylist changes the status from EXPANDED to SAVING, then to SAVED or
              // ERROR_SAVING, and sends its own broadcast.
              savePlaylist(expandedPlaylist, filename);
              return;
            }
          }
          else
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
          return;
        }
        setStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, null);
        return;
      }
      if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.action.SAVE".equals(action))
      {
        // Saves whatever playlist is current. If no playlist has been loaded or set, savePlaylist
        // reports ERROR_SAVING.
        setStatus(PlaylistStatus.SAVING);
        Playlist playlist = currentPlaylist;
        String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
        savePlaylist(playlist, filename);
        return;
      }
      if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.action.CANCEL".equals(action))
      {
        // Cancellation is handled in onStartCommand
      }
    }
  }
  
  /**
   * onStartCommand runs on the main thread before the intent is queued, so a CANCEL takes effect
   * while the worker is still busy. The intent is still passed to super, and it later reaches
   * onHandleIntent, where it does nothing. stopSelf() ends the service, and onDestroy then cancels
   * any loader or builder again.
   */
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if ((intent != null) && ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.action.CANCEL".equals(intent.getAction())))
    {
      cancelled = true;
      if (fileHandler != null)
      {
        fileHandler.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      }
      if (builder != null) {
        builder.cancel();
      }
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
