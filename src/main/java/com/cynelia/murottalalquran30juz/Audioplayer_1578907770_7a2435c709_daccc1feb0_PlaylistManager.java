/*
 * Runs playlist jobs on an IntentService worker thread, driven by action intents: loading a
 * playlist from a file, expanding the current playlist with tracks from string-array resources,
 * and saving it to a file. Each outcome is sent as a local broadcast. Every step records a
 * PlaylistStatus in a volatile field and in private shared preferences under "STATUS", so the
 * static helpers can report progress to other components. A loaded or expanded playlist is kept in
 * the static currentPlaylist, which EXPAND and SAVE act on, so a LOAD or setCurrentPlaylist must
 * come first. CANCEL is caught in onStartCommand on the main thread, because the queued intents
 * are handled one at a time and a queued cancel would only arrive after the job finishes.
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

public class Audioplayer_1578907770_7a2435c709_daccc1feb0_PlaylistManager extends IntentService
{
  /**
   * Prefixes both the action names and the broadcast names, and getActionPrefix exposes it so
   * receivers can match them; extras use the separate EXTRA_PREFIX.
   */
  private static final String ACTION_PREFIX = "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_7a2435c709_daccc1feb0.PlaylistManager.";
  private static final String EXTRA_PREFIX = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.";
  /**
   * Name of the private preferences file that holds the persisted status.
   */
  private static final String PREFS_NAME = "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_7a2435c709_daccc1feb0.PlaylistManager";
  private static final String ACTION_LOAD;
  private static final String ACTION_CANCEL;
  private static final String ACTION_EXPAND;
  private static final String ACTION_SAVE;
  private static final String BROADCAST_PLAYLIST_LOADED;
  private static final String BROADCAST_PLAYLIST_NOT_LOADED;
  private static final String BROADCAST_PLAYLIST_EXPANDED;
  private static final String BROADCAST_PLAYLIST_SAVED;
  private static final String BROADCAST_ERROR;
  private static final String EXTRA_STATUS;
  private static final String EXTRA_FILENAME;
  private static final String EXTRA_PLAYLIST_ID;
  private static final String EXTRA_MAX_AGE_MILLISECS;
  private static final String EXTRA_FILES_RES_ID;
  private static final String EXTRA_TITLES_RES_ID;
  private static final String EXTRA_DESCRIPTIONS_RES_ID;
  private static final String EXTRA_TRACK_TYPES_RES_ID;
  private static final String EXTRA_SAVE_AFTER_EXPANDING;
  /**
   * Static, so it lives as long as the process rather than one service instance, and it is what
   * EXPAND and SAVE read.
   */
  private static Playlist currentPlaylist;

  /**
   * These are volatile because the worker thread writes them while onStartCommand and onDestroy
   * read or flag them on the main thread.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  private volatile Playlist.PlaylistLoader loader;
  private volatile Playlist.PlaylistExpander expander;
  private volatile boolean cancelled;
  private LocalBroadcastManager broadcastManager;

  /**
   * Builds the full action, broadcast and extra names from the two prefixes.
   */
  static
  {
    ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
    ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";
    EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
    EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
    EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
    EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
    EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
    EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
  }

  public Audioplayer_1578907770_7a2435c709_daccc1feb0_PlaylistManager()
  {
    super("Audioplayer_1578907770_7a2435c709_daccc1feb0_PlaylistManager");
  }

  static Intent createLoadIntent(Context context, String filename)
  {
    Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1578907770_7a2435c709_daccc1feb0_PlaylistManager.class);
    intent.putExtra(EXTRA_FILENAME, filename);
    // A max age of 0 loads the playlist regardless of its age
    intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
    return intent;
  }

  /**
   * Returns null whenever no usable playlist results: the load failed or was cancelled, the file
   * was missing, or it was too old; the status set here tells which. Only a fresh load notifies
   * AudioService and sets FRESH.
   */
  private Playlist loadPlaylist(String filename, long maxAge)
  {
    this.loader = new Playlist.PlaylistLoader();
    Playlist.PlaylistLoader currentLoader = this.loader;
    Playlist playlist = null;
    if (currentLoader != null)
    {
      PlaylistStatus failureStatus;
      try
      {
        // The time is taken before loading, so the load's own duration does not count toward the
        // playlist's age.
        long now = System.currentTimeMillis();
        this.loader.load(this, filename);
        if (this.loader.hasFailed())
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
        }
        if (!this.loader.isCancelled() && !this.loader.hasFailed())
        {
          long age = now - this.loader.timestamp;
          // With maxAge 86400000 and a timestamp 90000000 ms before now, age exceeds maxAge and
          // the result is STALE. A negative age, from a timestamp in the future, is also STALE. A
          // maxAge of 0 skips the check.
          if (maxAge > 0L && (age < 0L || age > maxAge))
          {
            setStatus(PlaylistStatus.STALE);
            return playlist;
          }
          playlist = this.loader.getPlaylist(this);
          setStatus(PlaylistStatus.FRESH);
          AudioService.onPlaylistLoaded(playlist);
        }
        return playlist;
      }
      catch (FileNotFoundException notFoundException)
      {
        failureStatus = PlaylistStatus.NOT_FOUND;
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
        failureStatus = PlaylistStatus.ERROR_LOADING;
      }
      setStatus(failureStatus);
    }
    return playlist;
  }

  /**
   * Reads the status persisted by setStatus, so any component with a context can poll it; it
   * yields UNKNOWN when the key is absent. The stored string is always written with name(), which
   * lets valueOf map it back.
   */
  static PlaylistStatus getStatus(ContextWrapper contextWrapper)
  {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    if ((sharedPreferences != null) && (sharedPreferences.contains("STATUS")))
      return PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    return status;
  }

  public static String getActionPrefix()
  {
    return ACTION_PREFIX;
  }

  static void setCurrentPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }

  /**
   * Wraps the playlist in a loader only to write it out. A null playlist, or a null or empty
   * filename, goes straight to ERROR_SAVING with an error broadcast, and so does an IOException.
   */
  private void savePlaylist(Playlist playlist, String filename)
  {
    if ((playlist != null) && (filename != null) && (!"".equals(filename)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.loader = new Playlist.PlaylistLoader(playlist);
      if (this.loader == null)
        return;
      try
      {
        this.loader.save(this, filename);
        setStatus(PlaylistStatus.SAVED);
        broadcastSaved(filename);
        return;
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(filename, null);
  }

  /**
   * Keeps the field and the preferences in step; commit writes synchronously, so static readers
   * see the new status once this returns.
   */
  private void setStatus(PlaylistStatus status)
  {
    this.status = status;
    saveStatus("STATUS", status);
  }

  /**
   * Sent through LocalBroadcastManager, so only receivers in this process see it.
   */
  private void broadcastSaved(String filename)
  {
    Intent intent = new Intent();
    intent.setAction(BROADCAST_PLAYLIST_SAVED);
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra(EXTRA_FILENAME, filename);
    this.broadcastManager.sendBroadcast(intent);
  }

  private void saveStatus(String key, PlaylistStatus status)
  {
    SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    if (sharedPreferences != null)
    {
      SharedPreferences.Editor editor = sharedPreferences.edit();
      if (editor != null)
      {
        editor.putString(key, status.name());
        editor.commit();
      }
    }
  }

  /**
   * Carries the current status name so receivers can tell which failure happened; callers set the
   * status first.
   */
  private void broadcastError(String filename, String playlistId)
  {
    Intent intent = new Intent();
    intent.setAction(BROADCAST_ERROR);
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra(EXTRA_STATUS, this.status.name());
    if (filename != null)
      intent.putExtra(EXTRA_FILENAME, filename);
    if (playlistId != null)
      intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    this.broadcastManager.sendBroadcast(intent);
  }

  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }

  static boolean isExpanding(ContextWrapper contextWrapper)
  {
    return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
  }

  /**
   * True while a job is in progress that reads currentPlaylist or replaces it.
   */
  static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
  {
    PlaylistStatus status = getStatus(contextWrapper);
    return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
  }

  static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
  {
    PlaylistStatus status = getStatus(contextWrapper);
    return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Every broadcast method depends on this manager, so it must be set before any intent is
    // handled.
    this.broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public void onDestroy()
  {
    // While the status is SAVING the loader is the one wrapping a save, so it is left alone;
    // otherwise a running or pending load is marked cancelled through its state field.
    if ((this.status != PlaylistStatus.SAVING) && (this.loader != null) && (this.loader.isRunning() || this.loader.isPending()))
      this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    if ((this.expander != null) && (this.expander.isRunning() || this.expander.isPending()))
      this.expander.cancel();
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    if (intent == null)
      return;
    String action = intent.getAction();
    if (ACTION_LOAD.equals(action))
    {
      // LOADING is recorded before the filename is checked, so a missing or empty name ends as
      // ERROR_LOADING.
      setStatus(PlaylistStatus.LOADING);
      String filename = intent.getStringExtra(EXTRA_FILENAME);
      // If the extra is absent the max age defaults to 86400000 ms, which is 24 hours;
      // createLoadIntent always passes 0 instead.
      long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
      if ((filename != null) && (!"".equals(filename)))
      {
        Playlist playlist = loadPlaylist(filename, maxAge);
        // Any of the three cancel flags turns the result into CANCELLED_LOADING with an error
        // broadcast, even when a playlist was loaded.
        if ((!this.cancelled) && ((this.loader == null) || (!this.loader.isCancelled())) && ((this.expander == null) || (!this.expander.isCancelled())))
        {
          if (playlist != null)
          {
            if (playlist != null)
            {
              Intent loadedIntent = new Intent();
              loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
              loadedIntent.addCategory("android.intent.category.DEFAULT");
              // The shared playlist is replaced before the broadcast so receivers calling
              // getCurrentPlaylist already get the new one.
              currentPlaylist = playlist;
              loadedIntent.putExtra(EXTRA_FILENAME, filename);
              loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
              this.broadcastManager.sendBroadcast(loadedIntent);
            }
            return;
          }
          Intent notLoadedIntent = new Intent();
          notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
          notLoadedIntent.addCategory("android.intent.category.DEFAULT");
          // The status here is STALE, NOT_FOUND or ERROR_LOADING, depending on why loadPlaylist
          // returned null.
          notLoadedIntent.putExtra(EXTRA_STATUS, this.status.name());
          notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
          this.broadcastManager.sendBroadcast(notLoadedIntent);
          return;
        }
        setStatus(PlaylistStatus.CANCELLED_LOADING);
        broadcastError(filename, null);
        return;
      }
      setStatus(PlaylistStatus.ERROR_LOADING);
      broadcastError(filename, null);
      return;
    }
    if (ACTION_EXPAND.equals(action))
    {
      setStatus(PlaylistStatus.EXPANDING);
      // Expansion starts from whatever playlist the last load, expand or setCurrentPlaylist left;
      // without one it ends as ERROR_EXPANDING with no ids.
      Playlist playlist = currentPlaylist;
      if (playlist != null)
      {
        String playlistId = playlist.id;
        boolean saveAfterExpanding = false;
        int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
        int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
        int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
        int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
        String filename = intent.getStringExtra(EXTRA_FILENAME);
        // Saving is chained only when the flag is set and the filename is not empty.
        if ((!"".equals(filename)) && (intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)))
          saveAfterExpanding = true;
        Playlist expandedPlaylist;
        if (this.cancelled)
        {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, playlist.id);
          expandedPlaylist = null;
          return;
        }
        else if (playlist != null)
        {
          Resources resources = getResources();
          if (resources != null)
          {
            // The expanded playlist keeps the id, title, description, author and image of the
            // current one and adds tracks from the four resource arrays.
            this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
            if (this.expander != null)
            {
              String[] files = resources.getStringArray(filesResId);
              String[] titles = resources.getStringArray(titlesResId);
              String[] descriptions = resources.getStringArray(descriptionsResId);
              String[] trackTypes = resources.getStringArray(trackTypesResId);
              Playlist.PlaylistExpander currentExpander = this.expander;
              currentExpander.description = playlist.description;
              currentExpander.author = playlist.author;
              currentExpander.imageUrl = playlist.imageUrl;
              expandedPlaylist = currentExpander.addTracks(files, titles, descriptions, trackTypes).build();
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
        // Checked after building, so a cancel that arrives during expansion discards the result
        // rather than publishing it.
        if ((this.expander != null) && (this.expander.isCancelled()))
        {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, playlistId);
          return;
        }
        if (expandedPlaylist != null)
        {
          setStatus(PlaylistStatus.EXPANDED);
          AudioService.onPlaylistExpanded(expandedPlaylist);
          if (expandedPlaylist != null)
          {
            Intent expandedIntent = new Intent();
            expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            expandedIntent.addCategory("android.intent.category.DEFAULT");
            currentPlaylist = expandedPlaylist;
            expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
            this.broadcastManager.sendBroadcast(expandedIntent);
          }
          if (saveAfterExpanding)
          {
            // The save runs on the same worker thread right after the broadcast, so the status
            // moves on from EXPANDED to SAVED or ERROR_SAVING.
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
    if (ACTION_SAVE.equals(action))
    {
      // A null currentPlaylist here makes savePlaylist report ERROR_SAVING.
      setStatus(PlaylistStatus.SAVING);
      savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
      return;
    }
    if (ACTION_CANCEL.equals(action))
    {
      // Cancellation is handled in onStartCommand
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Runs on the main thread before the intent is queued, so a running load or expansion sees its
    // cancel flag at once. stopSelf without a start id stops the service even if other intents are
    // still queued, and onDestroy then cancels anything pending.
    if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction())))
    {
      this.cancelled = true;
      if (this.loader != null)
        this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      if (this.expander != null)
        this.expander.cancel();
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
