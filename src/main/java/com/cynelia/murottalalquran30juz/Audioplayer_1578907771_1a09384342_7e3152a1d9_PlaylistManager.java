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
 * IntentService that loads, expands and saves playlists one intent at a time on its worker thread.
 * Each step's status is stored in shared preferences so other components can query it through
 * readStatus, and every outcome is sent as a local broadcast.
 */
public class Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager
  extends IntentService
{
  /**
   * These fields are volatile because onStartCommand and onDestroy run on the main thread while
   * onHandleIntent runs on the worker thread.
   */
  private volatile Playlist.PlaylistLoader fileHandler;
  private volatile Playlist.PlaylistExpander builder;
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  private volatile boolean cancelled;
  private LocalBroadcastManager broadcaster;
  /**
   * Shared by every instance. It is replaced only after a successful LOAD or EXPAND, or through
   * setCurrentPlaylist.
   */
  private static Playlist currentPlaylist;
  
  /**
   * A maximum age of 0 turns off the staleness check. Without the extra, onHandleIntent applies a
   * one-day default instead.
   */
  static Intent createLoadIntent(Context paramContext, String paramString)
  {
    Intent localIntent = new Intent("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.action.LOAD", null, paramContext, Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager.class);
    localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", paramString);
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
  private Playlist loadPlaylist(String paramString, long paramLong)
  {
    Playlist localPlaylist = null;
    PlaylistStatus localPlaylistStatus = PlaylistStatus.ERROR_LOADING;
    fileHandler = new Playlist.PlaylistLoader();
    if (fileHandler != null) {
      try
      {
        // Taken before loading, so the age is measured from when the request started.
        long l1 = System.currentTimeMillis();
        fileHandler.load(this, paramString);
        if (fileHandler.hasFailed())
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
        }
        if ((!fileHandler.isCancelled()) && (!fileHandler.hasFailed()))
        {
          // A positive maximum age rejects playlists saved too long ago (or in the future)
          long l2 = l1 - fileHandler.timestamp;
          // For example, with a maximum of 86400000 ms and a playlist saved 25 hours earlier, the
          // age is 90000000, so the playlist is STALE.
          if ((paramLong > 0L) && ((l2 < 0L) || (l2 > paramLong)))
          {
            setStatus(PlaylistStatus.STALE);
            return localPlaylist;
          }
          localPlaylist = fileHandler.getPlaylist(this);
          setStatus(PlaylistStatus.FRESH);
          // AudioService is told before the PLAYLIST_LOADED broadcast is sent in onHandleIntent.
          AudioService.onPlaylistLoaded(localPlaylist);
        }
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        // FileNotFoundException extends IOException, so this catch must stay ahead of the general
        // one.
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        setStatus(localPlaylistStatus);
      }
    }
    return localPlaylist;
  }
  
  /**
   * Returns UNKNOWN when no status was ever stored. A stored name that matches no PlaylistStatus
   * constant makes valueOf throw IllegalArgumentException.
   */
  static PlaylistStatus readStatus(ContextWrapper paramContextWrapper)
  {
    PlaylistStatus localPlaylistStatus1 = PlaylistStatus.UNKNOWN;
    // This file name must match the one putStatus writes to.
    SharedPreferences localSharedPreferences = paramContextWrapper.getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager", 0);
    if (localSharedPreferences != null)
    {
      if (localSharedPreferences.contains("STATUS"))
      {
        String str = "STATUS";
        PlaylistStatus localPlaylistStatus2 = PlaylistStatus.UNKNOWN;
        localPlaylistStatus1 = PlaylistStatus.valueOf(localSharedPreferences.getString(str, localPlaylistStatus2.name()));
      }
      return localPlaylistStatus1;
    }
    return localPlaylistStatus1;
  }
  
  public static String getActionPrefix()
  {
    // Ends with a dot; the action and broadcast names below are this prefix plus a suffix.
    return "com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.";
  }
  
  static void setCurrentPlaylist(Playlist paramPlaylist)
  {
    currentPlaylist = paramPlaylist;
  }
  
  /**
   * A null playlist or a null or empty file name skips straight to ERROR_SAVING and an error
   * broadcast. While the status is SAVING, onDestroy leaves this loader running.
   */
  private void savePlaylist(Playlist paramPlaylist, String paramString)
  {
    PlaylistStatus localPlaylistStatus = PlaylistStatus.ERROR_SAVING;
    if ((paramPlaylist != null) && (paramString != null) && (!"".equals(paramString)))
    {
      setStatus(PlaylistStatus.SAVING);
      fileHandler = new Playlist.PlaylistLoader(paramPlaylist);
      if (fileHandler == null) {
        return;
      }
      try
      {
        fileHandler.save(this, paramString);
        setStatus(PlaylistStatus.SAVED);
        broadcastPlaylistSaved(paramString);
        return;
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
    setStatus(localPlaylistStatus);
    broadcastError(paramString, null);
  }
  
  private void setStatus(PlaylistStatus paramPlaylistStatus)
  {
    // The field feeds the status extra of broadcasts, and the preference feeds readStatus. commit
    // writes synchronously, so readers see the new value once this returns.
    status = paramPlaylistStatus;
    putStatus("STATUS", paramPlaylistStatus);
  }
  
  private void broadcastPlaylistSaved(String paramString)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.broadcast.PLAYLIST_SAVED");
    localIntent.addCategory("android.intent.category.DEFAULT");
    localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", paramString);
    broadcaster.sendBroadcast(localIntent);
  }
  
  private void putStatus(String paramString, PlaylistStatus paramPlaylistStatus)
  {
    SharedPreferences localSharedPreferences = getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager", 0);
    if (localSharedPreferences != null)
    {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      if (localEditor != null)
      {
        localEditor.putString(paramString, paramPlaylistStatus.name());
        localEditor.commit();
      }
    }
  }
  
  /**
   * The status extra is read from the field, so setStatus must be called first. The file name and
   * playlist id extras are added only when non-null.
   */
  private void broadcastError(String paramString1, String paramString2)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.broadcast.ERROR");
    localIntent.addCategory("android.intent.category.DEFAULT");
    String str1 = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS";
    String str2 = status.name();
    localIntent.putExtra(str1, str2);
    if (paramString1 != null) {
      localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", paramString1);
    }
    if (paramString2 != null) {
      localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", paramString2);
    }
    broadcaster.sendBroadcast(localIntent);
  }
  
  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }
  
  /**
   * These checks read the persisted status, so callers need no reference to a running instance.
   */
  static boolean isExpanding(ContextWrapper paramContextWrapper)
  {
    PlaylistStatus localPlaylistStatus = readStatus(paramContextWrapper);
    PlaylistStatus localPlaylistStatus2 = PlaylistStatus.EXPANDING;
    return localPlaylistStatus == localPlaylistStatus2;
  }
  
  static boolean isLoadingOrExpanding(ContextWrapper paramContextWrapper)
  {
    PlaylistStatus localPlaylistStatus = readStatus(paramContextWrapper);
    return (localPlaylistStatus == PlaylistStatus.LOADING) || (localPlaylistStatus == PlaylistStatus.EXPANDING);
  }
  
  static boolean isSavingOrExpanding(ContextWrapper paramContextWrapper)
  {
    PlaylistStatus localPlaylistStatus = readStatus(paramContextWrapper);
    return (localPlaylistStatus == PlaylistStatus.SAVING) || (localPlaylistStatus == PlaylistStatus.EXPANDING);
  }
  
  public void onCreate()
  {
    super.onCreate();
    // Every broadcast goes through this, so nothing may broadcast before onCreate has run.
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
    broadcaster = localBroadcastManager;
  }
  
  public void onDestroy()
  {
    // A running save is left to finish; other file work is cancelled
    if ((status != PlaylistStatus.SAVING) && (fileHandler != null) && ((fileHandler.isPending()) || (fileHandler.isRunning())))
    {
      Playlist.PlaylistLoader.LoaderState localLoaderState = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      fileHandler.state = localLoaderState;
    }
    // An expansion is cancelled whatever the current status is, including SAVING.
    if ((builder != null) && ((builder.isPending()) || (builder.isRunning()))) {
      builder.cancel();
    }
    super.onDestroy();
  }
  
  /**
   * Handles LOAD, EXPAND and SAVE. CANCEL takes effect in onStartCommand and does nothing here.
   */
  protected void onHandleIntent(Intent paramIntent)
  {
    if (paramIntent != null)
    {
      String str1 = paramIntent.getAction();
      if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.action.LOAD".equals(str1))
      {
        PlaylistStatus localPlaylistStatus2 = PlaylistStatus.LOADING;
        setStatus(localPlaylistStatus2);
        String str2 = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME";
        String str3 = paramIntent.getStringExtra(str2);
        String str4 = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS";
        // One day (24 × 60 × 60 × 1000 ms), used only when the intent carries no maximum age.
        long l1 = 86400000L;
        long l2 = paramIntent.getLongExtra(str4, l1);
        if ((str3 != null) && (!"".equals(str3)))
        {
          Playlist localPlaylist2 = loadPlaylist(str3, l2);
          boolean bool1 = cancelled;
          // Cancellation wins even if a playlist was read, and currentPlaylist is then left
          // unchanged.
          if ((bool1) || ((fileHandler != null) && (fileHandler.isCancelled())) || ((builder != null) && (builder.isCancelled())))
          {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(str3, null);
            return;
          }
          if (localPlaylist2 != null)
          {
            if (localPlaylist2 == null) {
              return;
            }
            Intent localIntent2 = new Intent();
            localIntent2.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.broadcast.PLAYLIST_LOADED");
            localIntent2.addCategory("android.intent.category.DEFAULT");
            // Set before broadcasting, so receivers calling getCurrentPlaylist see the new
            // playlist.
            currentPlaylist = localPlaylist2;
            localIntent2.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", str3);
            String str5 = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID";
            String str6 = localPlaylist2.id;
            localIntent2.putExtra(str5, str6);
            broadcaster.sendBroadcast(localIntent2);
            return;
          }
          // The status extra tells receivers why loading failed: NOT_FOUND, STALE or ERROR_LOADING.
          Intent localIntent3 = new Intent();
          localIntent3.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
          localIntent3.addCategory("android.intent.category.DEFAULT");
          String str7 = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS";
          String str8 = status.name();
          localIntent3.putExtra(str7, str8);
          localIntent3.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", str3);
          broadcaster.sendBroadcast(localIntent3);
          return;
        }
        PlaylistStatus localPlaylistStatus3 = PlaylistStatus.ERROR_LOADING;
        setStatus(localPlaylistStatus3);
        broadcastError(str3, null);
        return;
      }
      if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.action.EXPAND".equals(str1))
      {
        PlaylistStatus localPlaylistStatus1 = PlaylistStatus.EXPANDING;
        setStatus(localPlaylistStatus1);
        // Expansion always starts from currentPlaylist. When it is null, the result is
        // ERROR_EXPANDING with neither a file name nor an id.
        Playlist localPlaylist1 = currentPlaylist;
        if (localPlaylist1 != null)
        {
          String str9 = localPlaylist1.id;
          int n = 0;
          // All four array ids must be supplied. The default 0 is not a valid resource id, and
          // getStringArray would throw Resources.NotFoundException.
          int i = paramIntent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID", 0);
          int j = paramIntent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID", 0);
          int k = paramIntent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int m = paramIntent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String str4 = paramIntent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
          // A null file name passes this test, but savePlaylist then rejects it with ERROR_SAVING.
          if ((!"".equals(str4)) && (paramIntent.getBooleanExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))) {
            n = 1;
          }
          Playlist localPlaylist4;
          if (cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, localPlaylist1.id);
            localPlaylist4 = null;
            return;
          }
          else if (localPlaylist1 != null)
          {
            Resources localResources = getResources();
            if (localResources != null)
            {
              builder = new Playlist.PlaylistExpander(localPlaylist1.id, localPlaylist1.title);
              if (builder != null)
              {
                String[] arrayOfString1 = localResources.getStringArray(i);
                String[] arrayOfString2 = localResources.getStringArray(j);
                String[] arrayOfString3 = localResources.getStringArray(k);
                String[] arrayOfString5 = localResources.getStringArray(m);
                Playlist.PlaylistExpander localPlaylistExpander2 = builder;
                // The expanded playlist inherits album, icons and flags from the playlist being
                // expanded.
                localPlaylistExpander2.album = localPlaylist1.album;
                localPlaylistExpander2.imageUrl = localPlaylist1.imageUrl;
                localPlaylist4 = localPlaylistExpander2.addTracks(arrayOfString1, arrayOfString2, arrayOfString3, arrayOfString5).build();
              }
              else
              {
                localPlaylist4 = null;
              }
            }
            else
            {
              localPlaylist4 = null;
            }
          }
          else
          {
            localPlaylist4 = null;
          }
          // A cancel that arrived during expansion outranks a playlist that was already built.
          if ((builder != null) && (builder.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, str9);
            return;
          }
          if (localPlaylist4 != null)
          {
            setStatus(PlaylistStatus.EXPANDED);
            // AudioService receives the expanded playlist; currentPlaylist is replaced only
            // below.
            AudioService.onPlaylistExpanded(localPlaylist4);
            if (localPlaylist4 != null)
            {
              Intent localIntent1 = new Intent();
              localIntent1.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              localIntent1.addCategory("android.intent.category.DEFAULT");
              currentPlaylist = localPlaylist4;
              String str19 = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID";
              String str20 = localPlaylist4.id;
              localIntent1.putExtra(str19, str20);
              broadcaster.sendBroadcast(localIntent1);
            }
            if (n != 0)
            {
              // The save runs within the same intent after the EXPANDED broadcast, so the status
              // moves on to SAVING and then SAVED or ERROR_SAVING.
              savePlaylist(localPlaylist4, str4);
              return;
            }
          }
          else
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, str9);
          }
          return;
        }
        setStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, null);
        return;
      }
      if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.action.SAVE".equals(str1))
      {
        PlaylistStatus localPlaylistStatus4 = PlaylistStatus.SAVING;
        setStatus(localPlaylistStatus4);
        // Saves whatever currentPlaylist holds at this moment. Null gives ERROR_SAVING.
        Playlist localPlaylist3 = currentPlaylist;
        String str21 = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME";
        String str22 = paramIntent.getStringExtra(str21);
        savePlaylist(localPlaylist3, str22);
        return;
      }
      if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.action.CANCEL".equals(str1))
      {
        // Cancellation is handled in onStartCommand
      }
    }
  }
  
  /**
   * Runs on the main thread before the intent is queued, so CANCEL can reach the intent being
   * processed. The CANCEL intent is still queued and ignored there. cancelled is never cleared, so
   * this instance reports any later work as cancelled.
   */
  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    if ((paramIntent != null) && ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_1a09384342_7e3152a1d9.PlaylistManager.action.CANCEL".equals(paramIntent.getAction())))
    {
      cancelled = true;
      if (fileHandler != null)
      {
        Playlist.PlaylistLoader.LoaderState localLoaderState = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        fileHandler.state = localLoaderState;
      }
      if (builder != null) {
        builder.cancel();
      }
      stopSelf();
    }
    return super.onStartCommand(paramIntent, paramInt1, paramInt2);
  }
}
