package com.cynelia.murottalalquran30juz;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService that handles LOAD, EXPAND and SAVE intents one at a time on a worker thread.
 * CANCEL is acted on in onStartCommand on the main thread, so the fields both threads read are
 * volatile. Every status change is also written to shared preferences so other components can
 * query it.
 */
public class Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager extends IntentService
{
	  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	  private volatile Playlist.PlaylistLoader playlistFile;
	  private volatile Playlist.PlaylistExpander expander;
	  private volatile boolean cancelled;
	  /**
	   * Static, so it outlives each service instance. LOAD and EXPAND replace it, and SAVE writes
	   * whatever it holds.
	   */
	  private static Playlist currentPlaylist;
	  private android.support.v4.content.LocalBroadcastManager broadcaster;

	  public Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager()
	  {
		    super("Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager");
	  }

	  /**
	   * The maximum age is 0, which turns off the staleness check in loadPlaylist. An intent
	   * without this extra gets 24 hours (86400000 ms) instead.
	   */
	  static Intent createLoadIntent(Context paramContext, String paramString)
	  {
		    Intent localIntent = new Intent("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.action.LOAD", null, paramContext, Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager.class);
		    localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", paramString);
		    localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
		    return localIntent;
	  }

	  /**
	   * Returns null when the file is stale, missing, unreadable, or when the loader reports
	   * cancelled or failed. On cancel the status is left as the caller set it; failure sets ERROR_LOADING.
	   */
	  private Playlist loadPlaylist(String paramString, long paramLong)
	  {
		    Playlist localPlaylist = null;
		    this.playlistFile = new Playlist.PlaylistLoader();
		    if (this.playlistFile != null)
		    {
			      PlaylistStatus localPlaylistStatus = PlaylistStatus.ERROR_LOADING;
			      try
			      {
				        // The clock is read before opening, so the age counts from the start of
				        // the load.
				        long l1 = System.currentTimeMillis();
				        this.playlistFile.load(this, paramString);
				        if (this.playlistFile.hasFailed())
				        {
				          setStatus(PlaylistStatus.ERROR_LOADING);
				        }
				        if ((!this.playlistFile.isCancelled()) && (!this.playlistFile.hasFailed()))
				        {
					          // a positive maximum age rejects files that are older or dated in the future
					          long l2 = l1 - this.playlistFile.timestamp;
					          // With a 24-hour limit of 86400000 ms, a file stamped 25 hours ago
					          // gives l2 = 90000000 and is STALE.
					          if ((paramLong > 0L) && ((l2 < 0L) || (l2 > paramLong)))
					          {
						            setStatus(PlaylistStatus.STALE);
						            return localPlaylist;
					          }
					          localPlaylist = this.playlistFile.getPlaylist(this);
					          setStatus(PlaylistStatus.FRESH);
					          AudioService.onPlaylistLoaded(localPlaylist);
				        }
				        return localPlaylist;
			      }
			      catch (FileNotFoundException localFileNotFoundException)
			      {
				        // This catch must stay before the IOException one, because
				        // FileNotFoundException is a subclass of it.
				        localPlaylistStatus = PlaylistStatus.NOT_FOUND;
			      }
			      catch (IOException localIOException)
			      {
				        localIOException.printStackTrace();
			      }
			      setStatus(localPlaylistStatus);
		    }
		    return localPlaylist;
	  }

	  /**
	   * Returns UNKNOWN when nothing has been stored yet. A stored name that is not a
	   * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
	   */
	  static PlaylistStatus readStatus(ContextWrapper paramContextWrapper)
	  {
		    PlaylistStatus localPlaylistStatus = PlaylistStatus.UNKNOWN;
		    
		    // The preferences name and the "STATUS" key must match the ones used by setStatus and
		    // writeStatus.
		    SharedPreferences localSharedPreferences = paramContextWrapper.getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager", 0);
		      
		      if ((localSharedPreferences != null) && (localSharedPreferences.contains("STATUS"))) {
		        localPlaylistStatus = PlaylistStatus.valueOf(localSharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		      }
		        return localPlaylistStatus;
	  }

	  /**
	   * Prefix of the action and broadcast strings. The extras use a different prefix.
	   */
	  public static String getActionPrefix()
	  {
		    return "com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.";
	  }

	  static void setCurrentPlaylist(Playlist paramPlaylist)
	  {
		    currentPlaylist = paramPlaylist;
	  }

	  /**
	   * A null playlist or a null or empty name ends in ERROR_SAVING and an error broadcast
	   * without writing anything, the same as an IOException.
	   */
	  private void savePlaylist(Playlist paramPlaylist, String paramString)
	  {
		    if ((paramPlaylist != null) && (paramString != null) && (!"".equals(paramString)))
		    {
			      setStatus(PlaylistStatus.SAVING);
			      this.playlistFile = new Playlist.PlaylistLoader(paramPlaylist);
			      if (this.playlistFile == null)
			        return;
			      try
			      {
				        this.playlistFile.save(this, paramString);
				        setStatus(PlaylistStatus.SAVED);
				        broadcastPlaylistSaved(paramString);
				        return;
			      }
			      catch (IOException localIOException)
			      {
				        localIOException.printStackTrace();
			      }
		    }
		    setStatus(PlaylistStatus.ERROR_SAVING);
		    broadcastError(paramString, null);
	  }

	  /**
	   * The broadcasts read this.status, so the status must be set before any broadcast that
	   * reports it.
	   */
	  private void setStatus(PlaylistStatus paramPlaylistStatus)
	  {
		    this.status = paramPlaylistStatus;
		    writeStatus("STATUS", paramPlaylistStatus);
	  }

	  private void broadcastPlaylistSaved(String paramString)
	  {
		    Intent localIntent = new Intent();
		    localIntent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.broadcast.PLAYLIST_SAVED");
		    localIntent.addCategory("android.intent.category.DEFAULT");
		    localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", paramString);
		    this.broadcaster.sendBroadcast(localIntent);
	  }

	  private void writeStatus(String paramString, PlaylistStatus paramPlaylistStatus)
	  {
	    SharedPreferences localSharedPreferences = getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager", 0);
	    if (localSharedPreferences != null)
	    {
		      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
		      if (localEditor != null)
		      {
			        localEditor.putString(paramString, paramPlaylistStatus.name());
			        // commit writes synchronously, so the stored status is on disk before the
			        // broadcast that follows setStatus.
			        localEditor.commit();
		      }
	    }
	  }

	  /**
	   * The filename and the playlist id are each added only when non-null, so receivers must
	   * accept either being missing.
	   */
	  private void broadcastError(String paramString1, String paramString2)
	  {
	    Intent localIntent = new Intent();
	    localIntent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.broadcast.ERROR");
	    localIntent.addCategory("android.intent.category.DEFAULT");
	    localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS", this.status.name());
	    if (paramString1 != null)
	      localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", paramString1);
	    if (paramString2 != null)
	      localIntent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", paramString2);
	    this.broadcaster.sendBroadcast(localIntent);
	  }

	  static Playlist getCurrentPlaylist()
	  {
	    return currentPlaylist;
	  }

	  static boolean isExpanding(ContextWrapper paramContextWrapper)
	  {
	    boolean bool = false;
	    if (readStatus(paramContextWrapper) == PlaylistStatus.EXPANDING)
	      bool = true;
	    return bool;
	  }

	  /**
	   * EXPANDING counts as loading as well.
	   */
	  static boolean isLoading(ContextWrapper paramContextWrapper)
	  {
		    boolean bool = false;
		    PlaylistStatus localPlaylistStatus = readStatus(paramContextWrapper);
		    if ((localPlaylistStatus == PlaylistStatus.LOADING) || (localPlaylistStatus == PlaylistStatus.EXPANDING))
		    bool = true;
		    return bool;
	  }

	static boolean isSaving(ContextWrapper paramContextWrapper) {
		boolean bool = false;
		PlaylistStatus localPlaylistStatus = readStatus(paramContextWrapper);
		if ((localPlaylistStatus == PlaylistStatus.SAVING)
				|| (localPlaylistStatus == PlaylistStatus.EXPANDING))
			bool = true;
		return bool;
	}

	  @Override
	  public void onCreate()
	  {
		    super.onCreate();
		    // Created here, before any onHandleIntent, because every broadcast path uses it.
		    this.broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	  }

	  @Override
	  public void onDestroy()
	  {
		    // A running save is left alone. A load or expansion that is still pending or running
		    // is marked cancelled.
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
	  protected void onHandleIntent(Intent paramIntent)
	  {
		    if (paramIntent != null)
		    {
			      String str1 = paramIntent.getAction();
			      if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.action.LOAD".equals(str1))
			      {
				        setStatus(PlaylistStatus.LOADING);
				        String str4 = paramIntent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
				        // Falls back to 24 hours only when the extra is absent. createLoadIntent
				        // always sends 0.
				        long l = paramIntent.getLongExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				        if ((str4 != null) && (!"".equals(str4)))
				        {
					          Object localObject2 = loadPlaylist(str4, l);
					          // The cancel flag from onStartCommand wins over a successful load,
					          // and CANCELLED_LOADING is reported.
					          if (this.cancelled)
					          {
						            setStatus(PlaylistStatus.CANCELLED_LOADING);
						            broadcastError(str4, null);
					          }
					          else if (((this.playlistFile == null) || (!this.playlistFile.isCancelled())) && (((this.expander == null) || (!this.expander.isCancelled()))))
					          {
						            // The status in this broadcast tells why: STALE, NOT_FOUND,
						            // ERROR_LOADING, or LOADING when the loader failed or was
						            // cancelled.
						            if (localObject2 == null)
						            {
						              Intent localIntent2 = new Intent();
						              localIntent2.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						              localIntent2.addCategory("android.intent.category.DEFAULT");
						              localIntent2.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS", this.status.name());
						              localIntent2.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", str4);
						              this.broadcaster.sendBroadcast(localIntent2);
						            }
						            else
						            {
							              if(localObject2 != null) {
								              Intent localIntent1 = new Intent();
								              localIntent1.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.broadcast.PLAYLIST_LOADED");
								              localIntent1.addCategory("android.intent.category.DEFAULT");
								              // Set before broadcasting, so receivers can call
								              // getCurrentPlaylist straight away.
								              currentPlaylist = ((Playlist)localObject2);
								              localIntent1.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", str4);
								              localIntent1.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", ((Playlist)localObject2).id);
								              this.broadcaster.sendBroadcast(localIntent1);
							            }
						          }
					          }
					          else
					          {
						            setStatus(PlaylistStatus.CANCELLED_LOADING);
						            broadcastError(str4, null);
					          }
				        }
				        else
				        {
				          // Reached when the filename is missing or empty.
				          setStatus(PlaylistStatus.ERROR_LOADING);
				          broadcastError(str4, null);
				        }
			      }
			      else
			      {
				        Playlist localPlaylist2;
				        if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.action.EXPAND".equals(str1))
				        {
					          setStatus(PlaylistStatus.EXPANDING);
					          // Expansion works on the current playlist. Without one, the result
					          // is ERROR_EXPANDING with neither a filename nor an id.
					          Playlist localPlaylist1 = currentPlaylist;
					          if(localPlaylist1 != null) {
					          		String str3 = localPlaylist1.id;
					          		// All four resource ids must be supplied. 0 is not a valid
					          		// resource id, and getStringArray throws
					          		// Resources.NotFoundException for it.
					          		int i = paramIntent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID", 0);
					          		int j = paramIntent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID", 0);
					          		int k = paramIntent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					          		int m = paramIntent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					          		String str2 = paramIntent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
					          		// Saves only when asked to and the filename is not empty. A
					          		// null filename passes this test, and savePlaylist then
					          		// reports ERROR_SAVING.
					          		boolean bool = (!"".equals(str2)) && (paramIntent.getBooleanExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
					          	    
					          	    localPlaylist2 = null;
					          	    if (this.cancelled)
					          	    {
					          		    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					          		    broadcastError(null, localPlaylist1.id);
					          		    return;
					          	    }
					          	    else if (localPlaylist1 != null)
					          	    {
					          		    Resources localResources = getResources();
					          		    if (localResources != null) {
					          			      this.expander = new Playlist.PlaylistExpander(localPlaylist1.id, localPlaylist1.title);
					          			      if (this.expander != null)
					          			      {
					          				        String[] arrayOfString1 = localResources.getStringArray(i);
					          				        String[] arrayOfString2 = localResources.getStringArray(j);
					          				        String[] arrayOfString3 = localResources.getStringArray(k);
					          				        String[] arrayOfString4 = localResources.getStringArray(m);
					          				        // The metadata is copied onto the expander before
					          				        // expand runs.
					          				        this.expander.artist = localPlaylist1.artist;
					          				        this.expander.genre = localPlaylist1.genre;
					          				        this.expander.album = localPlaylist1.album;
					          				        localPlaylist2 = this.expander.addTracks(arrayOfString1, arrayOfString2, arrayOfString3, arrayOfString4).build();
					          			      }
					          		    }
					          	    }
					          	  // Cancelling the expander takes precedence over any result it
					          	  // returned.
					          	  if ((this.expander != null) && (this.expander.isCancelled()))
					          	  {
					          		    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					          		    broadcastError(null, str3);
					          	  }
					          	  else if(localPlaylist2 != null) {
					          		    setStatus(PlaylistStatus.EXPANDED);
					          		    // AudioService gets the expanded playlist.
					          		    // currentPlaylist is swapped for it only afterwards.
					          		    AudioService.onPlaylistExpanded(localPlaylist2);
					          		    if(localPlaylist2 != null) {
					          			      Intent localIntent3 = new Intent();
					          			      localIntent3.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
					          			      localIntent3.addCategory("android.intent.category.DEFAULT");
					          			      currentPlaylist = localPlaylist2;
					          			      localIntent3.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", localPlaylist2.id);
					          			      this.broadcaster.sendBroadcast(localIntent3);
					          		    }
					          		    // The save runs after the EXPANDED broadcast, so the
					          		    // status goes on to SAVING and then SAVED or ERROR_SAVING.
					          		    if (bool)
					          			      savePlaylist(localPlaylist2, str2);
					          	    }
					          		  else {
					          			    setStatus(PlaylistStatus.ERROR_EXPANDING);
					          			    broadcastError(null, str3);
					          		  }
					        }
					        else {
					        		setStatus(PlaylistStatus.ERROR_EXPANDING);
					        		broadcastError(null, null);
					        }
				        }
				        else if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.action.SAVE".equals(str1))
				        {
				          setStatus(PlaylistStatus.SAVING);
				          String str2 = paramIntent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
				          // With no current playlist this ends in ERROR_SAVING.
				          savePlaylist(currentPlaylist, str2);
				        }
				        else
				          // cancelling is handled in onStartCommand
				          "com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.action.CANCEL".equals(str1);
			      }
		    }
	  }

	  /**
	   * Runs on the main thread before the intent is queued, so CANCEL can stop the loader and
	   * expander that are currently working. The CANCEL intent is still passed on and queued, and
	   * onHandleIntent does nothing with it.
	   */
	  @Override
	  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
	  {
	    if ((paramIntent != null) && ("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_d654fb45b6_f93aded116.PlaylistManager.action.CANCEL".equals(paramIntent.getAction())))
	    {
	      this.cancelled = true;
	      if (this.playlistFile != null)
	        this.playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
	    	if (this.expander != null)
	    		this.expander.cancel();
	      stopSelf();
	    }
	    return super.onStartCommand(paramIntent, paramInt1, paramInt2);
	  }
}
