/*
 * Runs playlist jobs as an IntentService: each queued intent loads a playlist from a file, expands
 * the current playlist with tracks read from string-array resources, or saves it. Every step
 * records a PlaylistStatus twice, in a volatile field and in private shared preferences, so the
 * static helpers can report progress from any ContextWrapper without a service instance. Results
 * go out as local broadcasts whose actions start with getActionPrefix(). A loaded or expanded
 * playlist becomes the static current playlist that EXPAND and SAVE work on. A CANCEL intent is
 * handled in onStartCommand on the calling thread; it flags the loader and expander so the worker
 * thread's later checks drop the job.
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

public class Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager
  extends IntentService
{
  /**
   * Set on the main thread by a CANCEL intent and read on the worker thread in onHandleIntent,
   * which is why it is volatile.
   */
  private volatile boolean cancelled;
  private LocalBroadcastManager broadcastManager;
  /**
   * In-memory copy of the last status. setStatus keeps it equal to the stored one, and
   * broadcastError reads it, so the status must be set before an error is broadcast.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  /**
   * Replaced for each job: loadPlaylist puts a reading loader here and savePlaylist a writing one.
   * onStartCommand and onDestroy reach into it from other threads to cancel it.
   */
  private volatile Playlist.PlaylistLoader loader;
  private volatile Playlist.PlaylistExpander expander;
  /**
   * Static, so it outlives a single service instance. LOAD and EXPAND replace it on success, and
   * EXPAND and SAVE read it.
   */
  private static Playlist currentPlaylist;

  /**
   * The intent carries a max age of 0, which turns off the staleness check in loadPlaylist, so an
   * existing file is accepted whatever its timestamp.
   */
  static Intent createLoadIntent(Context context, String filename)
  {
    Intent intent = new Intent( "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_116b19b2f8_06e4047ac3.PlaylistManager.action.LOAD", null, context, Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager.class);
    intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
    intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
    return intent;
  }
  
  /**
   * Returns null on cancel, loader failure, a stale file, a missing file or an IO error. On cancel
   * no status is set here, so the stored status stays LOADING; failure sets ERROR_LOADING.
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillis)
  {
    Playlist playlist = null;
    loader = new Playlist.PlaylistLoader();
    if (loader != null)
    {
      long now;
      long age;
      try
      {
        // Taken before the load starts, so the age measures from the start of this load back to
        // the loader's timestamp.
        now = System.currentTimeMillis();
        loader.load(this, filename);
        if (loader.hasFailed()) {
          setStatus(PlaylistStatus.ERROR_LOADING);
        }
        // A cancelled loader returns null without setting a status here. onHandleIntent then sees
        // the cancel and records CANCELLED_LOADING.
        if ((loader.isCancelled()) || (loader.hasFailed())) {
          return null;
        }
        age = now - loader.timestamp;
        // The check applies only when maxAgeMillis is positive, and a timestamp later than now (a
        // negative age) also counts as stale. With the default limit of 86,400,000 ms, a file
        // stamped 90,000,000 ms ago gives an age of 90,000,000, so the method stores STALE and
        // returns null.
        if ((maxAgeMillis > 0)&& ((age < 0)||(age > maxAgeMillis)) )
        {
          setStatus(PlaylistStatus.STALE);
          return null;
        }
        playlist = loader.getPlaylist(this);
        setStatus(PlaylistStatus.FRESH);
        // AudioService is told about the playlist before onHandleIntent broadcasts
        // PLAYLIST_LOADED.
        AudioService.onPlaylistLoaded(playlist);
      }
      catch ( FileNotFoundException fnfe) 
      {
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch ( IOException ioe)
      {
        ioe.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }
  
  /**
   * Reads back what setStatus wrote and returns UNKNOWN if nothing was ever stored. Enum valueOf
   * throws IllegalArgumentException if the stored text is not a constant name.
   */
  static PlaylistStatus getStoredStatus(ContextWrapper context)
  {
      PlaylistStatus status = PlaylistStatus.UNKNOWN;
      SharedPreferences shared = context.getSharedPreferences( "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_116b19b2f8_06e4047ac3.PlaylistManager", Context.MODE_PRIVATE) ;
      if (shared != null) {
          if (shared.contains("STATUS")) 
            status = PlaylistStatus.valueOf(shared.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
      }

      return status;
  }

  /**
   * Every broadcast action is this prefix plus a suffix such as "broadcast.ERROR". The LOADED,
   * NOT_LOADED and EXPANDED actions in onHandleIntent spell out the same prefix literally.
   */
  public static String getActionPrefix() {
      return "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_116b19b2f8_06e4047ac3.PlaylistManager.";
  }

  static void setCurrentPlaylist(Playlist playlist) {
      Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager.currentPlaylist = playlist;
  }

  private void savePlaylist(Playlist playlist, String filename) {
      // A null playlist or a null or empty filename skips straight to ERROR_SAVING and an error
      // broadcast. A successful save returns early after PLAYLIST_SAVED, so the error path below
      // is not reached.
      if (playlist != null && filename != null && !"".equals(filename)) {
          setStatus(PlaylistStatus.SAVING);
          // Replaces any earlier loader with one built around the playlist. While the status is
          // SAVING, onDestroy leaves it running.
          loader = new Playlist.PlaylistLoader(playlist);
          if (loader == null) return;
          try {
              loader.save(this, filename);
              setStatus(PlaylistStatus.SAVED);
              broadcastPlaylistSaved(filename);
              return;

          } catch (IOException ioe) {
              ioe.printStackTrace();
          }
      }
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
  }

  /**
   * commit writes synchronously on this worker thread, so a static isLoading or isSaving call made
   * after any broadcast that follows already sees the new status.
   */
  private void setStatus(PlaylistStatus playlistStatus) {
      status = playlistStatus;
      saveStatus("STATUS", playlistStatus);
  }

  private void broadcastPlaylistSaved(String filename) {
      Intent it= new Intent();
      it.setAction(getActionPrefix() + "broadcast.PLAYLIST_SAVED");
      it.addCategory( "android.intent.category.DEFAULT");
      it.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
      broadcastManager.sendBroadcast(it);
  }

  private void saveStatus(String key, PlaylistStatus playlistStatus) {
      SharedPreferences shared = getSharedPreferences( "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_116b19b2f8_06e4047ac3.PlaylistManager", Context.MODE_PRIVATE);
      if (shared != null) {
          SharedPreferences.Editor editor = shared.edit();
          if (editor != null) {
              editor.putString(key, playlistStatus.name());
              editor.commit();
          }
      }

  }

  private void broadcastError(String filename, String playlistId) {
      Intent it= new Intent();
      it.setAction(getActionPrefix() + "broadcast.ERROR");
      it.addCategory("android.intent.category.DEFAULT");

      // The STATUS extra carries the current status field. Filename and playlist id are added only
      // when they are non-null.
      it.putExtra( "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS", status.name());
      if (filename != null) {
          it.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
      }
      if (playlistId != null) {
          it.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", playlistId);
      }
      broadcastManager.sendBroadcast(it);
  }

  public Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager()
  {
    super("Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager");
  }

  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }

  static boolean isExpanding(ContextWrapper context)
  {
    return getStoredStatus(context) == PlaylistStatus.EXPANDING;
  }

  static boolean isLoading(ContextWrapper context)
  {
    PlaylistStatus status = getStoredStatus(context);
    // A stored EXPANDING status also counts as loading.
    return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
  }

  static boolean isSaving(ContextWrapper context)
  {
    PlaylistStatus status = getStoredStatus(context);
    // A stored EXPANDING status also counts as saving here.
    return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
  }  
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    // Created before any intent is handled, since onCreate runs before onHandleIntent. Every
    // broadcast method uses it.
    broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public void onDestroy()
  {
    // A save in progress is not cut short. Only a load that is running or pending is marked
    // cancelled.
    if ((status != PlaylistStatus.SAVING) && (loader != null) && ((loader.isRunning()) || (loader.isPending())))
    {
      loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    }

    if ((expander != null) && ((expander.isRunning()) || (expander.isPending()))) 
    {
      expander.cancel();
    }

    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    if (intent != null)
    {
      String action = intent.getAction();

      if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_116b19b2f8_06e4047ac3.PlaylistManager.action.LOAD".equals(action))
      {
        long maxAgeMillis;
        // LOADING is stored before the filename is checked, so even a request with no filename
        // passes through LOADING before ERROR_LOADING.
        setStatus(PlaylistStatus.LOADING);
        String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
        // Without the extra, the max age defaults to 24*60*60*1000 = 86,400,000 ms.
        // createLoadIntent passes 0 instead.
        maxAgeMillis = intent.getLongExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * (60 * (60 * 1000)));
        if ((filename != null) && (!"".equals(filename))) 
        {
          Playlist playlist = loadPlaylist(filename, maxAgeMillis);
          // A cancel flag wins over any result, so a playlist that finished loading just before a
          // CANCEL is discarded and CANCELLED_LOADING is broadcast.
          if ((cancelled) || ((loader != null) && (loader.isCancelled())) || ((expander != null) && (expander.isCancelled())))
          {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
            return;
          }

          if ((playlist != null))
          {
            if ( playlist != null)
            {
              Intent playlistloadedintent = new Intent();
              playlistloadedintent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_116b19b2f8_06e4047ac3.PlaylistManager.broadcast.PLAYLIST_LOADED");
              playlistloadedintent.addCategory("android.intent.category.DEFAULT");
              // Set before the broadcast, so receivers that call getCurrentPlaylist get this
              // playlist.
              currentPlaylist = playlist;
              playlistloadedintent.putExtra( "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
              playlistloadedintent.putExtra( "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
              broadcastManager.sendBroadcast(playlistloadedintent);
            }
          } 
          else
          {
            Intent playlistnotloadedintent = new Intent();
            playlistnotloadedintent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_116b19b2f8_06e4047ac3.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");

            playlistnotloadedintent.addCategory("android.intent.category.DEFAULT");
            // The status tells receivers why the load gave nothing: NOT_FOUND, STALE or
            // ERROR_LOADING.
            playlistnotloadedintent.putExtra( "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS", status.name());
            playlistnotloadedintent.putExtra( "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
            broadcastManager.sendBroadcast(playlistnotloadedintent);

          }
          return;
        }

        setStatus(PlaylistStatus.ERROR_LOADING);
        broadcastError(filename, null);
        return;
      }

      if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_116b19b2f8_06e4047ac3.PlaylistManager.action.EXPAND".equals(action))
      {
        Playlist playlist = null;
        setStatus(PlaylistStatus.EXPANDING);
        // Takes a snapshot of the static playlist, so the rest of this branch works on one object.
        Playlist ply = currentPlaylist;
 
        if (ply != null)
        {
          String playlistId = ply.id;
          // Each resource id is 0 when its extra is absent.
          int filesResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
          // A null filename passes this empty-string test. savePlaylist then rejects it and
          // reports ERROR_SAVING.
          boolean saveAfterExpanding = (!"".equals(filename)) && (intent.getBooleanExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
          // Checked once before building. A cancel that arrives during the build is caught by the
          // expander check below.
          if (cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null,  ply.id);
            return;
          }
          else if (ply != null)
          {
            Resources res = getResources();
            if (res != null)
            {
              // Stored in the field so onStartCommand or onDestroy can cancel it during addTracks
              // or build. It takes author, genre and album from the current playlist, and the four
              // arrays are passed to addTracks together.
              expander = new Playlist.PlaylistExpander(ply.id, ply.title);
              if (expander != null)
              {
                String[] files = res.getStringArray(filesResId);
                String[] titles = res.getStringArray(titlesResId);
                String[] descriptions = res.getStringArray(descriptionsResId);
                String[] trackTypes = res.getStringArray(trackTypesResId);
                expander.author = ply.author;
                expander.genre = ply.genre;
                expander.album = ply.album;
                playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
              }
            }
          }

          // Cancellation takes priority over a playlist that was built anyway.
          if ((expander != null) && ((expander.isCancelled())))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          }
          else if (playlist != null)
          {
            setStatus(PlaylistStatus.EXPANDED);
            // Order: AudioService is notified, then currentPlaylist is replaced and
            // PLAYLIST_EXPANDED is sent, and only then does the optional save run on the new
            // playlist, sending its own SAVED or ERROR broadcast.
            AudioService.onPlaylistExpanded(playlist);
            if (playlist != null)
            {
              Intent playlistexpandedintent = new Intent();
              playlistexpandedintent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_116b19b2f8_06e4047ac3.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              playlistexpandedintent.addCategory("android.intent.category.DEFAULT");
              currentPlaylist = playlist;
              playlistexpandedintent.putExtra( "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
              broadcastManager.sendBroadcast(playlistexpandedintent);
            }
            if (saveAfterExpanding)
            {
              savePlaylist(playlist, filename);
            }
          }
          else
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }

        } 
        else
        {
          // With no current playlist there is nothing to expand, so the error carries neither a
          // filename nor an id.
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        } 
        return;
      }
      if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_116b19b2f8_06e4047ac3.PlaylistManager.action.SAVE".equals(action))
      {
        setStatus(PlaylistStatus.SAVING);
        // savePlaylist sets SAVING again itself. A null current playlist ends in ERROR_SAVING.
        savePlaylist(currentPlaylist, intent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME"));
        return;
      }
      // CANCEL intents still reach the queue after onStartCommand, and here they do nothing more.
      if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_116b19b2f8_06e4047ac3.PlaylistManager.action.CANCEL".equals(action)) 
      {
        // cancellation is handled in onStartCommand
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Runs on the main thread before the intent is queued, so it can flag the job the worker
    // thread is busy with. stopSelf then leads to onDestroy's own cancel checks, and the intent is
    // still passed on to super.
    if ((intent != null) && ("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_116b19b2f8_06e4047ac3.PlaylistManager.action.CANCEL".equals(intent.getAction()))) 
    {
      cancelled = true;
      if (loader != null)
      {
        loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      }

      if (expander != null)
      {
        expander.cancel();
      }
      stopSelf();
    }

    return super.onStartCommand(intent, flags, startId);
  }
}
