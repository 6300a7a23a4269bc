/*
 * Loads a playlist from a file, builds an expanded playlist from string-array resources, and saves
 * playlists, one intent at a time on the IntentService worker thread. Each step records a
 * PlaylistStatus in a volatile field and also under the key "STATUS" in a private
 * SharedPreferences file, where the static helpers such as readStatus and isLoading read it.
 * Results go out as local broadcasts carrying the filename, the playlist id or the status name.
 * The static currentPlaylist is shared: LOAD and EXPAND replace it on success, and EXPAND and SAVE
 * read it, so EXPAND needs an earlier load or setCurrentPlaylist call. CANCEL is handled in
 * onStartCommand on the main thread, which sets flags that the worker checks after each stage.
 */
package com.cynelia.murottalalquran30juz;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager extends IntentService
{
	  /**
	   * Written by the worker thread and read by onDestroy on the main thread; setStatus keeps it
	   * equal to the last persisted value, and broadcastError sends it as the STATUS extra.
	   */
	  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	  /**
	   * Loader from the most recent load or save; onStartCommand and onDestroy mark it CANCELLED
	   * from the main thread.
	   */
	  private volatile Playlist.PlaylistLoader playlistFile;
	  /**
	   * Builder from the most recent EXPAND; it stays set after that intent finishes, so later
	   * LOAD handling also checks it.
	   */
	  private volatile Playlist.PlaylistExpander expander;
	  /**
	   * Set only by a CANCEL intent and never cleared in this class, so it affects every later
	   * LOAD and EXPAND handled by the same service instance.
	   */
	  private volatile boolean cancelled;
	  /**
	   * Static, so it outlives a single service instance; it is the source for EXPAND and SAVE.
	   */
	  private static Playlist currentPlaylist;
	  /**
	   * Assigned in onCreate; all broadcasts depend on onCreate having run.
	   */
	  private android.support.v4.content.LocalBroadcastManager broadcaster;

	  public Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager()
	  {
		    super("Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager");
	  }

	  /**
	   * Builds a LOAD intent with a maximum age of 0, which makes loadPlaylist skip the staleness
	   * check; an intent without that extra gets 86400000 ms (24 hours) in onHandleIntent.
	   */
	  static Intent createLoadIntent(Context context, String filename)
	  {
		    Intent localIntent = new Intent("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.action.LOAD", null, context, Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager.class);
		    localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
		    localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
		    return localIntent;
	  }

	  /**
	   * Returns null when the file is stale, missing, unreadable, or when the loader reports
	   * cancelled or failed. On cancel the status is left as the caller set it; failure sets ERROR_LOADING.
	   */
	  private Playlist loadPlaylist(String filename, long maxAgeMillis)
	  {
		    Playlist playlist = null;
		    // A new loader replaces any earlier one, so a CANCEL arriving now marks this load.
		    this.playlistFile = new Playlist.PlaylistLoader();
		    if (this.playlistFile != null)
		    {
			      // Any IOException other than FileNotFoundException ends with this status.
			      PlaylistStatus errorStatus = PlaylistStatus.ERROR_LOADING;
			      try
			      {
				        // Taken before loading, so the file's age is measured from the moment the
				        // request started.
				        long startTime = System.currentTimeMillis();
				        this.playlistFile.load(this, filename);
				        // A failure only sets the status here; the next check is skipped, and null
				        // is returned.
				        if (this.playlistFile.hasFailed())
				        {
				          setStatus(PlaylistStatus.ERROR_LOADING);
				        }
				        if ((!this.playlistFile.isCancelled()) && (!this.playlistFile.hasFailed()))
				        {
					          // a positive maximum age rejects files that are older or dated in the future
					          long age = startTime - this.playlistFile.timestamp;
					          // With a 24-hour limit of 86400000 ms, a file stamped 25 hours ago
					          // gives an age of 90000000 and is STALE.
					          if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis)))
					          {
						            setStatus(PlaylistStatus.STALE);
						            return playlist;
					          }
					          // Reached only for an unexpired file, after which the status is
					          // FRESH.
					          playlist = this.playlistFile.getPlaylist(this);
					          setStatus(PlaylistStatus.FRESH);
					          // AudioService gets the playlist before onHandleIntent stores it in
					          // currentPlaylist and broadcasts it.
					          AudioService.onPlaylistLoaded(playlist);
				        }
				        return playlist;
			      }
			      catch (FileNotFoundException e)
			      {
				        errorStatus = PlaylistStatus.NOT_FOUND;
			      }
			      catch (IOException e)
			      {
				        e.printStackTrace();
			      }
			      setStatus(errorStatus);
		    }
		    return playlist;
	  }

	  /**
	   * Reads the same preferences file that writeStatus writes, so any component can query it;
	   * UNKNOWN if nothing was stored yet, and valueOf throws IllegalArgumentException for a
	   * stored name that is not a PlaylistStatus.
	   */
	  static PlaylistStatus readStatus(ContextWrapper context)
	  {
		    PlaylistStatus status = PlaylistStatus.UNKNOWN;
		    
		    SharedPreferences prefs = context.getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager", Context.MODE_PRIVATE);
		      
		      if ((prefs != null) && (prefs.contains("STATUS"))) {
		        status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		      }
		        return status;
	  }

	  /**
	   * Action strings are this prefix followed by "action.LOAD", "action.EXPAND", "action.SAVE",
	   * "action.CANCEL" or "broadcast." plus an event name; extra keys use the shorter
	   * "com.cynelia.murottalalquran30juz.PlaylistManager.extra." prefix instead.
	   */
	  public static String getActionPrefix()
	  {
		    return "com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.";
	  }

	  /**
	   * Only replaces the shared reference; no status change and no broadcast.
	   */
	  static void setCurrentPlaylist(Playlist playlist)
	  {
		    currentPlaylist = playlist;
	  }

	  private void savePlaylist(Playlist playlist, String filename)
	  {
		    // A null playlist, or a null or empty filename, goes straight to ERROR_SAVING and an
		    // error broadcast.
		    if ((playlist != null) && (filename != null) && (!"".equals(filename)))
		    {
			      setStatus(PlaylistStatus.SAVING);
			      // Replaces playlistFile, so a later CANCEL marks this save loader; onDestroy
			      // leaves it alone while the status is SAVING.
			      this.playlistFile = new Playlist.PlaylistLoader(playlist);
			      if (this.playlistFile == null)
			        return;
			      try
			      {
				        this.playlistFile.save(this, filename);
				        setStatus(PlaylistStatus.SAVED);
				        broadcastPlaylistSaved(filename);
				        return;
			      }
			      catch (IOException e)
			      {
				        // Falls through to ERROR_SAVING and the error broadcast below.
				        e.printStackTrace();
			      }
		    }
		    setStatus(PlaylistStatus.ERROR_SAVING);
		    broadcastError(filename, null);
	  }

	  /**
	   * Every status change is persisted at once so readStatus in other components sees it.
	   */
	  private void setStatus(PlaylistStatus status)
	  {
		    this.status = status;
		    writeStatus("STATUS", status);
	  }

	  private void broadcastPlaylistSaved(String filename)
	  {
		    Intent localIntent = new Intent();
		    localIntent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.broadcast.PLAYLIST_SAVED");
		    localIntent.addCategory("android.intent.category.DEFAULT");
		    localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
		    this.broadcaster.sendBroadcast(localIntent);
	  }

	  private void writeStatus(String key, PlaylistStatus status)
	  {
	    SharedPreferences prefs = getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager", Context.MODE_PRIVATE);
	    if (prefs != null)
	    {
		      SharedPreferences.Editor editor = prefs.edit();
		      if (editor != null)
		      {
			        editor.putString(key, status.name());
			        // commit writes synchronously, so the status is stored before the caller goes
			        // on to broadcast.
			        editor.commit();
		      }
	    }
	  }

	  /**
	   * The STATUS extra is the status already set, so callers call setStatus first; filename and
	   * id are added only when non-null.
	   */
	  private void broadcastError(String filename, String playlistId)
	  {
	    Intent localIntent = new Intent();
	    localIntent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.broadcast.ERROR");
	    localIntent.addCategory("android.intent.category.DEFAULT");
	    localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS", this.status.name());
	    if (filename != null)
	      localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
	    if (playlistId != null)
	      localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", playlistId);
	    this.broadcaster.sendBroadcast(localIntent);
	  }

	  static Playlist getCurrentPlaylist()
	  {
	    return currentPlaylist;
	  }

	  /**
	   * Uses the persisted value, which stays in place after the service stops.
	   */
	  static boolean isExpanding(ContextWrapper context)
	  {
	    return readStatus(context) == PlaylistStatus.EXPANDING;
	  }

	  /**
	   * EXPANDING also counts as loading.
	   */
	  static boolean isLoading(ContextWrapper context)
	  {
		    PlaylistStatus status = readStatus(context);
		    return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	  }

	/**
	 * Returns true for SAVING and for EXPANDING.
	 */
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING)
				|| (status == PlaylistStatus.EXPANDING);
	}

	  @Override
	  public void onCreate()
	  {
		    super.onCreate();
		    // Created before any intent is handled, since onCreate runs before onHandleIntent.
		    this.broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	  }

	  @Override
	  public void onDestroy()
	  {
		    // A save in progress is not marked; a pending or running load is marked CANCELLED, and
		    // a pending or running expansion is cancelled.
		    if ((this.status != PlaylistStatus.SAVING) && (this.playlistFile != null) && ((this.playlistFile.isPending()) || (this.playlistFile.isRunning())))
		    {
			      this.playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		    }
		    if ((this.expander != null) && ((this.expander.isPending()) || (this.expander.isRunning())))
		    {
			      this.expander.cancel();
		    }
		    super.onDestroy();
	  }

	  @Override
	  protected void onHandleIntent(Intent intent)
	  {
		    // A null intent does nothing; an unknown action falls through every branch without
		    // changing the status.
		    if (intent != null)
		    {
			      String action = intent.getAction();
			      if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.action.LOAD".equals(action))
			      {
				        // Persisted before the filename is checked, so an empty request goes
				        // LOADING then ERROR_LOADING.
				        setStatus(PlaylistStatus.LOADING);
				        String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
				        long maxAgeMillis = intent.getLongExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				        if ((filename != null) && (!"".equals(filename)))
				        {
					          Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					          // The cancel flag wins over whatever status loadPlaylist set and
					          // replaces it with CANCELLED_LOADING.
					          if (this.cancelled)
					          {
						            setStatus(PlaylistStatus.CANCELLED_LOADING);
						            broadcastError(filename, null);
					          }
					          else if (((this.playlistFile == null) || (!this.playlistFile.isCancelled())) && (((this.expander == null) || (!this.expander.isCancelled()))))
					          {
						            // Null here means stale, missing or failed, and the STATUS
						            // extra tells which, such as STALE, NOT_FOUND or
						            // ERROR_LOADING.
						            if (playlist == null)
						            {
						              Intent localIntent = new Intent();
						              localIntent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						              localIntent.addCategory("android.intent.category.DEFAULT");
						              localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS", this.status.name());
						              localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
						              this.broadcaster.sendBroadcast(localIntent);
						            }
							            else
							            {
								              Intent localIntent = new Intent();
								              localIntent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.broadcast.PLAYLIST_LOADED");
								              localIntent.addCategory("android.intent.category.DEFAULT");
								              // Stored before broadcasting so receivers calling
								              // getCurrentPlaylist see the new playlist.
								              currentPlaylist = playlist;
								              localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
								              localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
								              this.broadcaster.sendBroadcast(localIntent);
							          }
					          }
					          else
					          {
						            setStatus(PlaylistStatus.CANCELLED_LOADING);
						            broadcastError(filename, null);
					          }
				        }
				        else
				        {
				          setStatus(PlaylistStatus.ERROR_LOADING);
				          broadcastError(filename, null);
				        }
			      }
			      else
			      {
				        Playlist expandedPlaylist;
				        if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.action.EXPAND".equals(action))
				        {
					          setStatus(PlaylistStatus.EXPANDING);
					          // Snapshot of the shared playlist, used for the rest of this intent.
					          Playlist sourcePlaylist = currentPlaylist;
					          if(sourcePlaylist != null) {
					          		String playlistId = sourcePlaylist.id;
					          		// All four array IDs must be supplied: the default 0 is not a
					          		// valid resource ID, and getStringArray throws
					          		// Resources.NotFoundException for it.
					          		int filesResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID", 0);
					          		int titlesResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID", 0);
					          		int descriptionsResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					          		int trackTypesResId = intent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					          		String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
					          		// False when the flag is absent; a null filename passes the
					          		// empty-string test, and savePlaylist then reports
					          		// ERROR_SAVING.
					          		boolean saveAfterExpanding = (!"".equals(filename)) && (intent.getBooleanExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
					          	    
					          	    expandedPlaylist = null;
					          	    // A CANCEL received earlier stops the expansion before any
					          	    // resources are read.
					          	    if (this.cancelled)
					          	    {
					          		    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					          		    broadcastError(null, sourcePlaylist.id);
					          		    return;
					          	    }
					          	    else if (sourcePlaylist != null)
					          	    {
					          		    Resources resources = getResources();
					          		    if (resources != null) {
					          			      this.expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
					          			      if (this.expander != null)
					          			      {
					          				        String[] files = resources.getStringArray(filesResId);
					          				        String[] titles = resources.getStringArray(titlesResId);
					          				        String[] descriptions = resources.getStringArray(descriptionsResId);
					          				        String[] trackTypes = resources.getStringArray(trackTypesResId);
					          				        this.expander.artist = sourcePlaylist.artist;
					          				        this.expander.genre = sourcePlaylist.genre;
					          				        this.expander.album = sourcePlaylist.album;
					          				        // The result keeps the source's id, title, artist,
					          				        // genre and album and takes its tracks from the four
					          				        // arrays.
					          				        expandedPlaylist = this.expander.addTracks(files, titles, descriptions, trackTypes).build();
					          			      }
					          		    }
					          	    }
					          	  // Checked even when a playlist was built, so a cancel during
					          	  // building discards the result.
					          	  if ((this.expander != null) && (this.expander.isCancelled()))
					          	  {
					          		    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					          		    broadcastError(null, playlistId);
					          	  }
					          	  else if(expandedPlaylist != null) {
					          		    // Order after success: status, AudioService,
					          		    // currentPlaylist, broadcast, then the optional save,
					          		    // which sets its own status.
					          		    setStatus(PlaylistStatus.EXPANDED);
					          		    // AudioService gets the expanded playlist.
					          		    // currentPlaylist is swapped for it only afterwards.
					          		    AudioService.onPlaylistExpanded(expandedPlaylist);
					          		    if(expandedPlaylist != null) {
					          			      Intent localIntent = new Intent();
					          			      localIntent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
					          			      localIntent.addCategory("android.intent.category.DEFAULT");
					          			      currentPlaylist = expandedPlaylist;
					          			      localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
					          			      this.broadcaster.sendBroadcast(localIntent);
					          		    }
					          		    // Saves the expanded playlist under the filename from this
					          		    // EXPAND intent.
					          		    if (saveAfterExpanding)
					          			      savePlaylist(expandedPlaylist, filename);
					          	    }
					          		  else {
					          			    // A null build result is reported with the source
					          			    // playlist's id.
					          			    setStatus(PlaylistStatus.ERROR_EXPANDING);
					          			    broadcastError(null, playlistId);
					          		  }
					        }
					        else {
					        		// No current playlist to expand, so the error carries neither
					        		// filename nor id.
					        		setStatus(PlaylistStatus.ERROR_EXPANDING);
					        		broadcastError(null, null);
					        }
				        }
				        else if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.action.SAVE".equals(action))
				        {
				          // SAVING is persisted again inside savePlaylist; a null currentPlaylist
				          // ends in ERROR_SAVING.
				          setStatus(PlaylistStatus.SAVING);
				          String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
					          savePlaylist(currentPlaylist, filename);
					        }
					        else if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.action.CANCEL".equals(action))
					        {
					          // cancelling is handled in onStartCommand
					        }
			      }
		    }
	  }

	  @Override
	  public int onStartCommand(Intent intent, int flags, int startId)
	  {
	    // Runs on the main thread before the intent is queued, so CANCEL acts while the worker is
	    // busy; it sets the flag, marks the loader, cancels the expander and asks the service to
	    // stop.
	    if ((intent != null) && ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.action.CANCEL".equals(intent.getAction())))
	    {
	      this.cancelled = true;
	      if (this.playlistFile != null)
	        this.playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
	    	if (this.expander != null)
	    		this.expander.cancel();
	      stopSelf();
	    }
	    // The CANCEL intent is still queued, and onHandleIntent does nothing with it.
	    return super.onStartCommand(intent, flags, startId);
	  }
}
