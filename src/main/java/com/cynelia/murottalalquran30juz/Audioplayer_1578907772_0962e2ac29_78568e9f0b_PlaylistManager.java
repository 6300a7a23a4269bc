/*
 * Handles playlist load, expand, save and cancel requests on an IntentService worker thread,
 * reporting each outcome both as a status persisted in shared preferences and as a local
 * broadcast. onHandleIntent dispatches by action: LOAD goes through loadPlaylist, EXPAND adds
 * tracks from four string-array resources to the static current playlist, and SAVE writes the
 * current playlist through savePlaylist. CANCEL is intercepted in onStartCommand on the main
 * thread; it sets a flag and cancels the active loader or expander, which the worker checks once
 * the work returns. The status field only changes through setStatus, so other components can poll
 * it with readStatus; a successful load or expand replaces the static currentPlaylist.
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

public class Audioplayer_1578907772_0962e2ac29_78568e9f0b_PlaylistManager extends IntentService
{	
	/**
	 *
	 * Create a new IntentService to load playlists on its worker thread.
	 */

	public Audioplayer_1578907772_0962e2ac29_78568e9f0b_PlaylistManager()
	{
		// IntentService uses this name for its worker thread.
		super("Audioplayer_1578907772_0962e2ac29_78568e9f0b_PlaylistManager");
	}
	
	/**
	 * Creates an Intent to load a playlist.
	 * 
	 * @param filename Name of the file containing the playlist.
	 */

	static Intent createLoadIntent(Context context, String filename)
	{
		// Setting the component class makes this an explicit intent that only this service
		// receives.
		Intent intent = new Intent("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_0962e2ac29_78568e9f0b.PlaylistManager.action.LOAD",
				null, context, Audioplayer_1578907772_0962e2ac29_78568e9f0b_PlaylistManager.class);
		intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
		// A maxAge of 0 makes loadPlaylist accept the file whatever its age; without this extra,
		// onHandleIntent falls back to 86400000 ms, one day.
		intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);	// i.e. don't worry about maxAge - just say if we loaded it or not!
		return intent;
	}

	public static String getActionPrefix()
	{
		// Matches the start of the action and broadcast strings, so receivers can append for
		// example "broadcast.PLAYLIST_LOADED"; the extra keys use a different prefix and do not
		// start with it.
		return "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_0962e2ac29_78568e9f0b.PlaylistManager.";
	}
	
	/**
	 * Static, so the value is shared by every component in the process and outlives each service
	 * instance.
	 */
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}
	
	/**
	 * Gets the most recent status of the PlaylistManager.
	 * <p>
	 * Note that this is not guaranteed to be up-to-date.
	 */

	static PlaylistStatus readStatus(ContextWrapper contextWrapper)
	{
		// Stays UNKNOWN when no status has been written yet.
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = contextWrapper.getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_0962e2ac29_78568e9f0b.PlaylistManager", Context.MODE_PRIVATE);
		
		if (sp != null)
		{
			
			if (sp.contains("STATUS"))
			{
				String resultStr = sp.getString("STATUS", PlaylistStatus.UNKNOWN.name());
				// valueOf throws IllegalArgumentException if the stored string is not a
				// PlaylistStatus constant name.
				result = PlaylistStatus.valueOf(resultStr);
			} 
		}
		
		return result;
	}

	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	
	
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
	{
		// The status is read once so both comparisons test the same snapshot.
		final PlaylistStatus status = readStatus(contextWrapper); 
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
	{
		final PlaylistStatus status = readStatus(contextWrapper); 
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Must be set here because each broadcast method sends through broadcaster, and onCreate
		// runs before any intent is handled.
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	
	@Override
	public void onDestroy()
	{
		// Make sure that any background loading or expansion is stopped if we're destroyed.
		
		if (status != PlaylistStatus.SAVING)
		{
			if (playlistFile != null &&
				(playlistFile.isPending() || playlistFile.isRunning()))
			{
				// The loader is cancelled by setting its state directly; loadPlaylist and
				// onHandleIntent test isCancelled after load returns.
				playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		
		if (playlistBuilder != null)
		{
			if (playlistBuilder.isRunning() || playlistBuilder.isPending())
			{
				playlistBuilder.cancel();
			}
		}
		
		super.onDestroy();
	}
	
	
	@Override
	protected void onHandleIntent(Intent workIntent)
	{
		if (workIntent != null)
		{
			final String action = workIntent.getAction();
			
			if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_0962e2ac29_78568e9f0b.PlaylistManager.action.LOAD".equals(action))
			{
				// LOADING is persisted first so readStatus reports the load while it runs.
				setStatus(PlaylistStatus.LOADING);
				final String fileName = workIntent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
				// Defaults to one day when the extra is absent; createLoadIntent always supplies
				// 0.
				final long maxAge = workIntent.getLongExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
						
				// A null or empty name fails at once, without creating a loader.
				if (fileName == null || "".equals(fileName))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				}
				else
				{
					final Playlist playlist = loadPlaylist(fileName, maxAge);
							
					// Cancellation is tested before the null result, so a cancelled load reports
					// CANCELLED_LOADING rather than PLAYLIST_NOT_LOADED.
					if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (playlistBuilder != null && playlistBuilder.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					}
					else if (playlist == null)
					{
						// No playlist and no cancellation: loadPlaylist has already set NOT_FOUND,
						// STALE or ERROR_LOADING, and that status name goes out in the STATUS
						// extra.
						Intent intent = new Intent();
						intent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_0962e2ac29_78568e9f0b.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS", status.name());
						intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", fileName);
						broadcaster.sendBroadcast(intent);
					}
					else	// Successfully loaded the playlist from a file.
					{
						broadcastPlaylistLoaded(fileName, playlist);
					}
				}
			}
			else if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_0962e2ac29_78568e9f0b.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				// The static field is copied once, so a replacement made during expansion does not
				// change the playlist this run works on.
				final Playlist basePlaylist = currentPlaylist;
				
				if (basePlaylist == null)
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				else
				{
					final String basePlaylistId = basePlaylist.id;
					Playlist expandedPlaylist = null;
					// Each resource id defaults to 0 when its extra is missing.
					final int fileNamesId = workIntent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesId = workIntent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsId = workIntent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesId = workIntent.getIntExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String filename = workIntent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
					// Saving is requested only when the file name is not empty; a null name still
					// passes this test, and savePlaylist then reports ERROR_SAVING.
					final boolean saveAfterExpanding = !"".equals(filename)? workIntent.getBooleanExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false) : false;
					
					// A CANCEL handled before this point stops the expansion before any resource
					// is read.
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, basePlaylist.id);
						return;
					}
					else if (basePlaylist != null)
					{
						Resources resources = getResources();

						if (resources != null)
						{
							// Stored in the field so onStartCommand and onDestroy can cancel it
							// from the main thread while addTracks runs.
							playlistBuilder = new Playlist.PlaylistExpander(basePlaylist.id, basePlaylist.title);

							if (playlistBuilder != null)
							{
								final String [] fileNames = resources.getStringArray(fileNamesId);
								final String [] titles = resources.getStringArray(titlesId);
								final String [] descriptions = resources.getStringArray(descriptionsId);
								final String [] trackTypesStrs = resources.getStringArray(trackTypesId);
								// Reads the volatile field once for the chained addTracks and
								// build calls.
								final Playlist.PlaylistExpander builder = playlistBuilder;
								expandedPlaylist = builder.addTracks(fileNames, titles, descriptions, trackTypesStrs).build();
							}
						}
					}

					// Cancellation takes precedence, so any playlist build returned after a cancel
					// is discarded.
					if (playlistBuilder != null && playlistBuilder.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, basePlaylistId);
					}
					else if (expandedPlaylist != null)
					{
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService is notified before the broadcast; broadcastPlaylistExpanded
						// then makes the result the current playlist.
						AudioService.onPlaylistExpanded(expandedPlaylist);
						broadcastPlaylistExpanded(expandedPlaylist);
						
						if (saveAfterExpanding)
						{
							// The save runs only after EXPANDED has been set and broadcast, and
							// savePlaylist moves the status on to SAVING and then SAVED or
							// ERROR_SAVING.
							savePlaylist(expandedPlaylist, filename);
						}
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, basePlaylistId);		
					}
				}
			}
			else if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_0962e2ac29_78568e9f0b.PlaylistManager.action.SAVE".equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				// SAVE always writes whatever playlist is current when the intent reaches the
				// worker.
				final Playlist playlist = currentPlaylist;
				final String fileName = workIntent.getStringExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME");
				savePlaylist(playlist, fileName);
			}
			else if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_0962e2ac29_78568e9f0b.PlaylistManager.action.CANCEL".equals(action))
			{
				// Ignore. Cancellation is handled in onStartCommand.
			}
		}
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			// onStartCommand runs on the main thread while onHandleIntent may be busy on the
			// worker, so CANCEL has to act here to reach running work; the intent is still queued
			// and onHandleIntent ignores it.
			if ("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_0962e2ac29_78568e9f0b.PlaylistManager.action.CANCEL".equals(intent.getAction()))
			{
				// Once set, the flag stays true for the rest of this service instance.
				cancelled = true;
				
				if (playlistFile != null)
				{
					playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				
				if (playlistBuilder != null)
				{
					playlistBuilder.cancel();
				}
				
				// Stopping the service leads to onDestroy, which repeats the cancellation of any
				// pending or running loader or expander.
				stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	private Playlist loadPlaylist(String fileName, long maxAge)
	{
		Playlist playlist = null;
		// Kept in the field so onStartCommand and onDestroy can cancel it during load.
		playlistFile = new Playlist.PlaylistLoader();
		
		if (playlistFile != null)
		{
			try
			{
				// Get the system time just before we load the file.
				long now = System.currentTimeMillis();
				playlistFile.load(this, fileName);
				if (playlistFile.hasFailed())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}

				// A cancelled or failed load returns null; only a failure has set a status (ERROR_LOADING).
				if (playlistFile.isCancelled() || playlistFile.hasFailed())
				{
					// ignore.
				}
				else
				{
					// Age of the file against the time taken before loading; for example now
					// 1,000,000 and timestamp 900,000 give an age of 100,000 ms, within the
					// one-day default, so the result is FRESH.
					long age = now - playlistFile.timestamp;

					// A negative age, with the timestamp after now, counts as STALE unless maxAge
					// is 0 or less.
					if (maxAge <= 0 || (age >= 0 && age <= maxAge))
					{
						playlist = playlistFile.getPlaylist(this); 
						setStatus(PlaylistStatus.FRESH);
						// AudioService receives the playlist here, before onHandleIntent
						// broadcasts it.
						AudioService.onPlaylistLoaded(playlist);
					}
					else
					{
						setStatus(PlaylistStatus.STALE);
					}
				}
			}
			catch (FileNotFoundException fnfe)
			{
				// This catch must precede the IOException one because FileNotFoundException is a
				// subclass of it.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	
	/**
	 * Saves a playlist to a file.
	 */
	private void savePlaylist(Playlist srcPlaylist, String filename)
	{
		// Make sure we have some content.
		
		if (srcPlaylist == null || filename == null || "".equals(filename))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else
		{
			setStatus(PlaylistStatus.SAVING);
			// Replaces playlistFile with a writer around the source playlist; onDestroy skips
			// cancelling it while the status is SAVING.
			playlistFile = new Playlist.PlaylistLoader(srcPlaylist);

			if (playlistFile != null)
			{
				try
				{
					playlistFile.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	
	/**
	 * Saves the current status of the PlaylistManager.
	 */

	private void setStatus(PlaylistStatus status)
	{
		// The field is updated before persisting so that a following broadcastError sends the new
		// status name.
		this.status = status;
		saveStatus("STATUS", status);
	}
	

	/**
	 * Broadcasts a result specifying that the playlist was loaded successfully.
	 */

	private void broadcastPlaylistLoaded(String fileName, Playlist playlist)
	{
		if (playlist != null)
		{
			Intent intent = new Intent();
			intent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_0962e2ac29_78568e9f0b.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// The current playlist is replaced before the broadcast, so receivers calling
			// getCurrentPlaylist see the new one.
			currentPlaylist = playlist;
			intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", fileName);
			intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
			broadcaster.sendBroadcast(intent);
		}
	}
	
	
	/**
	 * Broadcasts a message indicating a successful expansion.
	 */

	private void broadcastPlaylistExpanded(Playlist playlist)
	{
		if (playlist != null)
		{
			Intent intent = new Intent();
			intent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_0962e2ac29_78568e9f0b.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			currentPlaylist = playlist;		// set the currentPlaylist property to this playlist.
			intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
			broadcaster.sendBroadcast(intent);
		}
	}
	
	
	/**
	 * Broadcasts a message saying that the playlist has been saved.
	 */

	private void broadcastPlaylistSaved(String fileName)
	{
		Intent intent = new Intent();
		intent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_0962e2ac29_78568e9f0b.PlaylistManager.broadcast.PLAYLIST_SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", fileName);
		broadcaster.sendBroadcast(intent);
	}
	
	
	/**
	 * Broadcasts an error message with the current status and the file name and playlist ID that were being used.
	 * 
	 * @param filename File name that was being used in the last operation, if any.
	 * @param playlistId Id of the playlist being used in the last operation, if any.
	 */

	private void broadcastError(String filename, String playlistId)
	{
		Intent intent = new Intent();
		intent.setAction("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_0962e2ac29_78568e9f0b.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Sends the status last set through setStatus, so callers set the error status before
		// calling this.
		intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS", status.name());
		
		if (filename != null)
		{
			intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME", filename);
		}

		if (playlistId != null)
		{
			intent.putExtra("com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}

		broadcaster.sendBroadcast(intent);
	}
	

	/**
	 * Saves a PlaylistManager status value in the preferences for this service.
	 */
	private void saveStatus(String key, PlaylistStatus status)
	{
		SharedPreferences sp = getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_0962e2ac29_78568e9f0b.PlaylistManager", Context.MODE_PRIVATE);
		
		if (sp != null)
		{
			SharedPreferences.Editor e = sp.edit();
			
			if (e != null)
			{
				e.putString(key, status.name());
				// commit writes synchronously, so the new status is visible to readStatus once
				// setStatus returns.
				e.commit();
			}				
		}
	}
	
	
	/**
	 * Volatile because the worker thread writes these fields and onStartCommand and onDestroy read
	 * them on the main thread.
	 */
	private volatile Playlist.PlaylistLoader playlistFile;
	private volatile Playlist.PlaylistExpander playlistBuilder;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcaster;
	/**
	 * Static and not volatile; it is read and replaced both from the worker thread and through the
	 * static accessors.
	 */
	private static Playlist currentPlaylist;	// Current playlist (in memory)
}
