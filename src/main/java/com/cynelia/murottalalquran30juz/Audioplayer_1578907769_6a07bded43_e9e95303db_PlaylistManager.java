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
 * Runs each request intent one at a time on a worker thread. Progress is kept in shared
 * preferences so the static getters can read it from any context, and results go out as local
 * broadcasts.
 */
public class Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager extends IntentService {

	private static final String ACTION_PREFIX = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_6a07bded43_e9e95303db.PlaylistManager.";
	private static final String EXTRA_PREFIX = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.";
	private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	public static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_PLAYLIST_ERROR = ACTION_PREFIX + "broadcast.ERROR";
	public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	public static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
	private static final String PREFS_NAME = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_6a07bded43_e9e95303db.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";

	/**
	 * The current playlist.
	 */
	private static Playlist currentPlaylist;

	/**
	 * These fields are volatile because onStartCommand and onDestroy run on the main thread while
	 * onHandleIntent runs on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcaster;

	public Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager() {
		super("Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager");
	}

	/**
	 * Create an intent to load a playlist
	 * 
	 * @param context
	 *            The context
	 * @param filename
	 *            The filename of the playlist file
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 turns off the staleness check in loadPlaylist, so the file is always
		// read.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Load the specified playlist
	 * 
	 * @param filename
	 *            The filename of the playlist file
	 * @param maxAgeMillisecs
	 *            The maximum age for the playlist
	 * @return The playlist, or null if not loaded
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// The start time is taken before opening, so age is measured from when the request
				// began.
				long start = System.currentTimeMillis();
				loader.load(this, filename);
				if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
				// Return null if cancelled or failed
				if (loader.isCancelled() || loader.hasFailed()) {
					// A failure has set ERROR_LOADING above. On cancel the status stays LOADING,
					// as set by onHandleIntent, which then checks for cancellation.
					return null;
				}
				// Is the playlist up to date?
				long age = start - loader.timestamp;
				// Only applies when maxAgeMillisecs is positive. A negative age (timestamp after
				// start) also counts as stale. For example, with a max age of 1000 and a timestamp
				// 1500 ms before start, the age is 1500, so the playlist is stale.
				if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
					setStatus(PlaylistStatus.STALE);
				} else {
					playlist = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					// Pass the loaded playlist to the audio service
					AudioService.onPlaylistLoaded(playlist);
				}
			} catch (FileNotFoundException e) {
				// A missing file gets its own status, separate from ERROR_LOADING, and no stack
				// trace is printed.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Get the saved playlist status
	 * 
	 * @param context
	 *            The context
	 * @return The status
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null) {
			if (settings.contains(PREF_STATUS)) {
				String statusString = settings.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name());
				// Stored strings must match PlaylistStatus constant names. valueOf throws
				// IllegalArgumentException otherwise, so renaming a constant affects previously
				// saved values.
				status = PlaylistStatus.valueOf(statusString);
			}
		}
		return status;
	}

	/**
	 * Get the intent prefix
	 */
	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

	/**
	 * Set the current playlist
	 * 
	 * @param playlist
	 *            The playlist being set as the current playlist
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Save a playlist
	 * 
	 * @param fromPlaylist
	 *            The playlist to save
	 * @param intoFile
	 *            The filename of the playlist file
	 */
	private void save(Playlist fromPlaylist, String intoFile) {
		boolean success = false;
		// A null or empty file name skips writing and ends in ERROR_SAVING below.
		if (fromPlaylist != null && intoFile != null && !"".equals(intoFile)) {
			setStatus(PlaylistStatus.SAVING);
			// Replacing the loader here, with status SAVING, keeps onDestroy from cancelling it.
			loader = new Playlist.PlaylistLoader(fromPlaylist);
			if (loader != null) {
				try {
					loader.save(this, intoFile);
					success = true;
					setStatus(PlaylistStatus.SAVED);
					broadcastSaved(intoFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Covers both bad arguments and a failed write.
		if (!success) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(intoFile, null);
		}
	}

	/**
	 * Set the playlist status
	 * 
	 * @param status
	 *            The status to set
	 */
	private void setStatus(PlaylistStatus status) {
		// The field is set before broadcasting because broadcastError reads it for EXTRA_STATUS.
		this.status = status;
		saveStatus(PREF_STATUS, status);
	}

	/**
	 * Broadcast that a playlist has been saved
	 * 
	 * @param fileName
	 *            The file name of the saved playlist
	 */
	private void broadcastSaved(String fileName) {
		final Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_FILENAME, fileName);
		broadcaster.sendBroadcast(broadcast);
	}

	/**
	 * Save the playlist status
	 * 
	 * @param key
	 *            The name of the preference to modify
	 * @param value
	 *            The new value for the preference
	 */
	private void saveStatus(String key, PlaylistStatus value) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null) {
			// commit() writes synchronously. Every caller runs on the worker thread, and the value
			// is stored once this returns.
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				// Save the key/value pair
				editor.putString(key, value.name());
				// Commit the edits
				editor.commit();
			}
		}
	}

	/**
	 * Broadcast an error along with the status
	 * 
	 * @param fileName
	 *            The file name of the playlist
	 * @param playlistId
	 *            The playlist ID
	 */
	private void broadcastError(String fileName, String playlistId) {
		final Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_PLAYLIST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		// Callers must call setStatus before this, or the previous status is sent.
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (fileName != null) {
			broadcast.putExtra(EXTRA_FILENAME, fileName);
		}
		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcaster.sendBroadcast(broadcast);
	}

	/**
	 * Get the current playlist
	 * 
	 * @return The current playlist
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Is an expansion in progress?
	 * 
	 * @param context
	 *            The context
	 * @return True if an expansion is in progress
	 */
	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Is a load in progress?
	 * 
	 * @param context
	 *            The context
	 * @return True if a load or expansion is in progress
	 */
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING ||
			status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Is a save or expansion in progress?
	 * 
	 * @param context
	 *            The context
	 * @return True if a save or expansion is in progress
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING ||
				status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Initialize the service
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// All broadcasts depend on this being set before any intent is handled.
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * Clean up
	 */
	@Override
	public void onDestroy() {
		// Cancel a load in progress, but not in the middle of a save
		if (status != PlaylistStatus.SAVING) {
			// Setting CANCELLED makes loader.isCancelled() true, so loadPlaylist and
			// onHandleIntent report a cancelled load.
			if (loader != null && (loader.isRunning() || loader.isPending())) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		// Cancel an expansion in progress
		if (expander != null && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Handle an intent, blocking until the operation is complete
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// See if the playlist is stale
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. This default applies only when the
				// extra is absent, and createLoadIntent always passes 0.
				long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMillisecs);
					// Cancellation is checked first, so a cancel wins even if a playlist was read.
					if (cancelled ||
							(loader != null && loader.isCancelled()) ||
							(expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (loadedPlaylist != null) {
						if (loadedPlaylist != null) {
							final Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before sending so receivers calling getCurrentPlaylist see the
							// new playlist.
							currentPlaylist = loadedPlaylist;
							broadcast.putExtra(EXTRA_FILENAME, filename);
							broadcast.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
							broadcaster.sendBroadcast(broadcast);
						}
					} else {
						final Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// This is STALE, NOT_FOUND or ERROR_LOADING from loadPlaylist, or still
						// LOADING if the loader was cancelled.
						broadcast.putExtra(EXTRA_STATUS, status.name());
						broadcast.putExtra(EXTRA_FILENAME, filename);
						broadcaster.sendBroadcast(broadcast);
					}
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// A local copy, so a later setCurrentPlaylist does not change the playlist during
				// this expansion.
				final Playlist currentPlaylist = Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager.currentPlaylist;
				if (currentPlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				} else {
					String playlistId = currentPlaylist.id;
					// Callers must supply all four resource IDs. getStringArray throws
					// Resources.NotFoundException for an ID that does not exist, such as the
					// default 0.
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String fileName = intent.getStringExtra(EXTRA_FILENAME);
					// An empty file name disables saving. A null one still reaches save, which
					// reports ERROR_SAVING.
					boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					Playlist newPlaylist = null;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylist.id);
						return;
					} else if (currentPlaylist == null) {
					} else  {
						Resources resources = getResources();
						if (resources == null) {
						} else {
							expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
							if (expander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								expander.artist = currentPlaylist.artist;
								expander.album = currentPlaylist.album;
								expander.genre = currentPlaylist.genre;
								expander.imageUrl = currentPlaylist.imageUrl;
								newPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					if ((expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (newPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// Pass the expanded playlist to the audio service
						AudioService.onPlaylistExpanded(newPlaylist);
						if (newPlaylist != null) {
							final Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The static playlist is replaced before the broadcast and before
							// saving, so both see the expanded playlist.
							Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager.currentPlaylist = newPlaylist;
							broadcast.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
							broadcaster.sendBroadcast(broadcast);
						}
						if (saveAfterExpanding) {
							// save sets its own status, so the final status is SAVED or
							// ERROR_SAVING rather than EXPANDED.
							save(newPlaylist, fileName);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// A null current playlist ends in ERROR_SAVING.
				save(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}
	
	/**
	 * Called when the service is started via startService()
	 */
	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		// If a cancel request is received, cancel the operation
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			// This runs on the main thread, so the flag and cancellations reach work already
			// running in onHandleIntent. The cancel intent is still queued by
			// super.onStartCommand.
			cancelled = true;
			if (loader != null) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			// Stopping leads to onDestroy, which repeats the loader and expander cancellation
			// checks.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
