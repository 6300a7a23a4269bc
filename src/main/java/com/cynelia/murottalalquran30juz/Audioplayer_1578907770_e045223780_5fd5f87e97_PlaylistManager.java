/*
 * Loads, expands and saves a playlist on an IntentService worker thread, reporting progress as a
 * status kept both in a field and in shared preferences and reporting results as local broadcasts.
 * onHandleIntent dispatches on the action: LOAD reads a file through a loader and stores the
 * result in the static current playlist, EXPAND builds a new playlist from that current playlist
 * plus four string-array resources and may save it, and SAVE writes the current playlist to a
 * file. EXPAND and SAVE therefore need a prior successful LOAD or setCurrentPlaylist call. CANCEL
 * is acted on in onStartCommand, and the static status getters read the stored preference so other
 * components can query progress without the service.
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

public class Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager extends IntentService {

	/**
	 * Also forms the shared-preferences file name used by getStatus and putStatus.
	 */
	private static final String PACKAGE = 
			"com.cynelia.murottalalquran30juz.Audioplayer_1578907770_e045223780_5fd5f87e97";
	private static final String PREFIX = PACKAGE + ".PlaylistManager.";
	// Extras use a shorter prefix than actions and broadcasts
	private static final String EXTRA_PREFIX = 
			"com.cynelia.murottalalquran30juz.PlaylistManager.";
	public static final String ACTION_LOAD = PREFIX + "action.LOAD";
	public static final String ACTION_SAVE = PREFIX + "action.SAVE";
	public static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
	public static final String ACTION_CANCEL = PREFIX + "action.CANCEL";

	public static final String BROADCAST_PLAYLIST_LOADED = PREFIX 
			+ "broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX	
			+ "broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = PREFIX 	
			+ "broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = PREFIX	
			+ "broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = PREFIX	
			+ "broadcast.ERROR";

	public static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + 
			"extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + 
			"extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX 
			+ "extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + 
			"extra.PLAYLIST_ID";
	public static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
	public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + 
			"extra.MAX_AGE_MILLISECS";
	
	/**
	 * One day: 24 * 60 * 60 * 1000 = 86,400,000 ms, small enough for int arithmetic. It is used
	 * only when a load intent carries no max-age extra.
	 */
	private static final long DEFAULT_MAX_AGE_IN_MILLISECS =
		24 * 60 * 60 * 1000;

	/**
	 * These four fields are volatile because the worker thread writes them in onHandleIntent while
	 * the main thread reads or changes them in onStartCommand and onDestroy.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN; 
	private volatile boolean cancelled;
	/**
	 * Static so it outlives each service instance: LOAD and EXPAND write it, and EXPAND and SAVE
	 * read it.
	 */
	private static Playlist currentPlaylist;
	private LocalBroadcastManager broadcastManager;

	public Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager() {
		super("Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager");
	}

	public static String getPrefix() {
		return PREFIX;
	}

	/**
	 * These checks read the persisted status, not the instance field, so they also work when no
	 * service instance is running.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || 
			status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING || 
			status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Returns the last stored status, or UNKNOWN if no status has been 
	 * stored.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		// putStatus stores the constant's name(), which valueOf turns back into the enum; a stored
		// string that names no constant would make valueOf throw IllegalArgumentException.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sharedPrefs = 
			context.getSharedPreferences(PACKAGE + ".PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPrefs != null && sharedPrefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(sharedPrefs.getString("STATUS", 
					PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	/**
	 * Creates Intent that starts this IntentService.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		// A max age of 0 turns off the staleness check in loadPlaylist, so a stored playlist of
		// any age is accepted.
		Intent intent = new Intent(ACTION_LOAD, null, 
				context, Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.class);
		intent.putExtra(Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.EXTRA_FILENAME,
				filename);
		intent.putExtra(Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.EXTRA_MAX_AGE_MILLISECS,
				0L);
		return intent;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist currentPlaylist) {
		Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.currentPlaylist = currentPlaylist;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before onHandleIntent runs, because every result path sends a broadcast
		// through it.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// The loader is marked cancelled only when the last status is not SAVING, so a loader
		// created by savePlaylist is left alone.
		if (status != PlaylistStatus.SAVING) {
			if (loader != null && (loader.isPending() || loader.isRunning())) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) { 
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override  
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			// onStartCommand runs on the main thread before the intent is queued, so a cancel
			// reaches work already running on the worker thread instead of waiting behind it.
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (loader != null) { 
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (expander != null) 
					expander.cancel();
				stopSelf();
			}
		}
		// The cancel intent is still queued here, and onHandleIntent then does nothing for it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Set first so isLoadingOrExpanding reports true for the whole load.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(
						Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.EXTRA_FILENAME);
				final long maxAgeMilleseconds = intent.getLongExtra(
						EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_IN_MILLISECS);
				// A null or empty name fails at once with ERROR_LOADING; broadcastError leaves out
				// a null filename.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				final Playlist playlist = loadPlaylist(filename, maxAgeMilleseconds);
				// Checked after the load because a cancel can arrive from the main thread while
				// loadPlaylist is running.
				if (cancelled || ((loader != null && loader.isCancelled()) || 
						(expander != null && expander.isCancelled()))) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}
				// The EXTRA_STATUS extra tells receivers why nothing was loaded; loadPlaylist sets
				// it to NOT_FOUND, STALE or ERROR_LOADING.
				if (playlist == null) {
					final Intent msgIntent = new Intent();
					msgIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
					msgIntent.putExtra(Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.EXTRA_STATUS, 
							status.name());
					msgIntent.putExtra(Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.EXTRA_FILENAME, 
							filename);
					broadcastManager.sendBroadcast(msgIntent);
					return;
				}
				if (playlist != null) {
					final Intent msgIntent = new Intent();
					msgIntent.setAction(BROADCAST_PLAYLIST_LOADED);
					msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// The playlist is stored before the broadcast so receivers can fetch it with
					// getCurrentPlaylist.
					Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.setCurrentPlaylist(playlist);						
					msgIntent.putExtra(Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.EXTRA_FILENAME, 
							filename);
					msgIntent.putExtra(Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.EXTRA_PLAYLIST_ID, 
							playlist.id);
					broadcastManager.sendBroadcast(msgIntent);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				final Playlist playlist = 
					Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.getCurrentPlaylist();
				if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}

				// Kept so that error broadcasts can name the playlist being expanded.
				final String inputPlaylistId = playlist.id;
				// Missing ids default to 0, which getStringArray cannot resolve, so callers must
				// supply all four ids.
				final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String filename = intent.getStringExtra(Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.EXTRA_FILENAME);
				// An empty filename disables the save; a null filename does not, and savePlaylist
				// then reports ERROR_SAVING.
				final boolean saveAfterExpanding = "".equals(filename) ? false :
					intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false); 

				Playlist expandedPlaylist = null;
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, inputPlaylistId);
					return;
				} else if (playlist != null) {
					Resources res = getResources();
					if (res != null) {
						// The expanded playlist keeps the input's id, title, author, image URL and
						// description, and takes its tracks from the four resource arrays.
						expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
						if (expander != null) {
							String[] contentUrls = res.getStringArray(filesResId);
							String[] titles = res.getStringArray(titlesResId);
							String[] descriptions = res.getStringArray(descriptionsResId);
							String[] trackTypeCodes = res.getStringArray(trackTypesResId); 
							expander.author = playlist.author;
							expander.imageUrl = playlist.imageUrl;
							expander.description = playlist.description;

							expandedPlaylist = expander.addTracks(contentUrls, 
									titles, descriptions, trackTypeCodes).build();
						}
					}
				}
				// The expander can be cancelled from the main thread while addTracks is running.
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, inputPlaylistId);
					return;
				}
				if (expandedPlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, inputPlaylistId);
					return;
				}

				setStatus(PlaylistStatus.EXPANDED);
				AudioService.onPlaylistExpanded(expandedPlaylist);
				if (expandedPlaylist != null) {
					final Intent expandedMsgIntent = new Intent();
					expandedMsgIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
					expandedMsgIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// Replacing the current playlist means a later ACTION_SAVE writes the expanded
					// version.
					Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.setCurrentPlaylist(expandedPlaylist);

					expandedMsgIntent.putExtra(Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.EXTRA_PLAYLIST_ID, 
							expandedPlaylist.id);
					broadcastManager.sendBroadcast(expandedMsgIntent);
				} 
				// Saving runs in the same worker call, so the status moves from EXPANDED to SAVING
				// and then to SAVED or ERROR_SAVING.
				if (saveAfterExpanding) {
					savePlaylist(expandedPlaylist, filename);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				final Playlist playlist = 
					Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.getCurrentPlaylist();
				final String filename = intent.getStringExtra(Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager.EXTRA_FILENAME);
				// Saves whatever the static current playlist holds; if it is null, savePlaylist
				// reports ERROR_SAVING.
				savePlaylist(playlist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// cancellation is handled in onStartCommand
			}
		}
	}

	private Playlist loadPlaylist(String filename, long maxAgeMilleseconds) {
		final Context context = this;
		Playlist playlist = null;
		try {
			// Stored in the field so onStartCommand and onDestroy can cancel it while the load
			// runs.
			loader = new Playlist.PlaylistLoader();
			if (loader != null) {
				// Taken before the load, so age is measured from when the load started.
				final long currentTime = System.currentTimeMillis();
				loader.load(context, filename);
				if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
				// This returns null; a loader failure has set ERROR_LOADING above, and a cancel
				// leaves the status LOADING.
				if (loader.isCancelled() || loader.hasFailed()) {
					return playlist;
				}
				long lastModifiedTime = loader.timestamp;
				// For example, a file stamped one hour ago gives an age of 3,600,000 ms, under the
				// 86,400,000 ms default, so it is FRESH. A future timestamp gives a negative age
				// and counts as STALE.
				long age = currentTime - lastModifiedTime;
				if (maxAgeMilleseconds > 0 && ((age < 0) || 
						(age > maxAgeMilleseconds))) {
					setStatus(PlaylistStatus.STALE);
				} else {
					// This is the only path that returns a non-null playlist.
					playlist = loader.getPlaylist(context);
					setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(playlist);
				}
			}
		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subclass of IOException, so it must be caught first for a
			// missing file to be reported as NOT_FOUND.
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		// Invalid input is reported with ERROR_SAVING and an error broadcast, and no write is
		// attempted.
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			// Replaces any load loader; onDestroy checks for the SAVING status so that it does not
			// cancel this one.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null) {
				return;
			}
			try {
				final Context context = this;
				loader.save(context, filename);
				// The status is stored before the broadcast, so receivers that call getStatus see
				// SAVED.
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * The field feeds the EXTRA_STATUS extra of broadcasts, and the preference feeds the static
	 * getters used by other components.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		putStatus("STATUS", status);
	}

	private void broadcastPlaylistSaved(String filename) {
		final Intent msgIntent = new Intent();
		msgIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
		msgIntent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(msgIntent);
	}

	private void broadcastError(String filename, String playlistId) {
		final Intent msgIntent = new Intent();
		msgIntent.setAction(BROADCAST_ERROR);
		msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Uses the status field, so callers set the failure status before calling this method.
		msgIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			msgIntent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			msgIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcastManager.sendBroadcast(msgIntent);
	}

	/**
	 * Store a String value in the Preferences.
	 */
	private void putStatus(String key, PlaylistStatus value) {
		// This file name must match the one in getStatus, or the static getters will always return
		// UNKNOWN.
		SharedPreferences sharedPrefs = 
			getSharedPreferences(PACKAGE + ".PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPrefs != null) { 
			SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString(key, value.name());
				// commit writes synchronously on the worker thread and returns only after the
				// change is stored.
				prefsEditor.commit();
			}
		}
	}	
}
