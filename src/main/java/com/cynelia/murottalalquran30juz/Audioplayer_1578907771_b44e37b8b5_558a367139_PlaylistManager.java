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
 * IntentService for loading, expanding and saving Playlists asynchronously.
 */
public class Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager extends IntentService {
	/**
	 * Actions and broadcasts share this prefix. The extras below use a different one, so changing
	 * it leaves the extra keys untouched.
	 */
	private static final String ACTION_PREFIX = "com.cynelia.murottalalquran30juz.Audioplayer_1578907771_b44e37b8b5_558a367139.PlaylistManager.";
	
	/** Intent broadcast action when a playlist has been successfully loaded from persistent storage */
	public static final String BROADCAST_ACTION_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	/** Intent broadcast action when a playlist has not been successfully loaded from persistent storage */
	public static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	/** Intent broadcast action when a playlist has been successfully saved to persistent storage */
	public static final String BROADCAST_ACTION_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	/** Intent broadcast action when a playlist has been successfully expanded to full size */
	public static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	/** Intent broadcast action when an error occurred loading, saving or expanding a playlist */
	public static final String BROADCAST_ACTION_ERROR = ACTION_PREFIX + "broadcast.ERROR";

	/** Intent action indicating a request to load a playlist from persistent storage */
	public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	/** Intent action indicating a request to expand a partial playlist to a full one */
	public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	/** Intent action indicating a request to save a playlist to persistent storage */
	public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	/** Intent action indicating a request to cancel an in-progress request */
	public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

	public static final String EXTRA_FILENAME = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_FILES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	public static final String EXTRA_STATUS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS";
	public static final String EXTRA_PLAYLIST_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID";

	/** The maximum age of a playlist (in milliseconds) before it is considered stale */
	public static final long DEFAULT_MAX_AGE_MILLISECS = 1000L * 60L * 60L * 24L; // 24 hours

	/**
	 * Static, so it outlives this service instance and is read through getCurrentPlaylist. EXPAND
	 * and SAVE work on this value, not on anything carried in the intent.
	 */
	private static Playlist currentPlaylist = null;

	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
	 * runs on the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Only ever set to true, so after a CANCEL every later LOAD or EXPAND handled by this instance
	 * reports a cancelled status.
	 */
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcastManager;

	public Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager() {
		super("Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * Runs on the main thread, including after stopSelf() from a CANCEL. Work in flight is flagged
	 * as cancelled, not waited for.
	 */
	@Override
	public void onDestroy() {
		if (status != PlaylistStatus.SAVING && loader != null) { // never interrupt saving
			if (loader.isPending() || loader.isRunning()) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}

		if (expander != null) {
			if (expander.isRunning() || expander.isPending()) {
				expander.cancel();
			}
		}

		super.onDestroy();
	}

	/**
	 * Runs on the main thread before the intent is queued, so a CANCEL takes effect even while the
	 * worker is busy with an earlier intent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true; // in case loader/expander haven't started yet
				if (loader != null) { // cancel if in progress
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (expander != null) { // cancel if in progress
					expander.cancel();
				}
				stopSelf();
			}
		}
		// Every intent, CANCEL included, must still go to super so it is queued against this start
		// id.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Status is persisted before the filename is checked, so the static helpers report
				// LOADING even for a request that fails at once.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// A missing extra falls back to 24 hours (86,400,000 ms). createLoadIntent sends
				// 0, which disables the age check.
				final long max_age = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist p = loadPlaylist(filename, max_age);
					// The expander is checked too because the field can still hold one from an
					// earlier EXPAND handled by this instance.
					if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (p == null) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						broadcastManager.sendBroadcast(broadcastIntent);
					} else {
						// p is not null, so broadcast PLAYLIST_LOADED
						if (p != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before the broadcast so receivers calling getCurrentPlaylist see
							// the new playlist.
							currentPlaylist = p;
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, p.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}
					}
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist full = null;
				// The partial playlist comes from currentPlaylist, so a LOAD or setCurrentPlaylist
				// must come first. Otherwise this reports ERROR_EXPANDING.
				final Playlist pp = Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager.getCurrentPlaylist();
				final String partialId = (pp != null ? pp.id : null);
				// Missing resource extras default to 0. getStringArray throws
				// Resources.NotFoundException for an id that doesn't exist, so all four must be
				// supplied.
				final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// A null filename passes this test, and savePlaylist then reports ERROR_SAVING
				// instead of writing.
				final boolean save = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, (pp != null ? pp.id : null));
					return;
				} else if (pp == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, (pp != null ? pp.id : null));
					return;
				} else {
					// pp is not null, expand it
					Resources res = getResources();
					if (res != null) {
						expander = new Playlist.PlaylistExpander(pp.id, pp.title);
						if (expander != null) {
							String files[] = res.getStringArray(filesResId);
							String titles[] = res.getStringArray(titlesResId);
							String descriptions[] = res.getStringArray(descriptionsResId);
							String trackTypes[] = res.getStringArray(trackTypesResId);
							expander.description = pp.description;
							expander.author = pp.author;
							expander.imageUrl = pp.imageUrl;
							full = expander.addTracks(files, titles, descriptions, trackTypes).build();
						}
					}
				}
				// A cancel during the build wins over any result it produced.
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, partialId);
				} else {
					if (full != null) {
						// unsubscribe from old partial playlist; we'll be using the full one now
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService takes up the full playlist.
						AudioService.onPlaylistExpanded(full);

						// full is not null, so broadcast PLAYLIST_EXPANDED
						if (full != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = full;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, full.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}

						// Saving runs after the EXPANDED broadcast, so a save failure only sends
						// ERROR and the expanded playlist stays current.
						if (save) savePlaylist(full, filename);
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, partialId);
					}
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves whatever is current. A null here yields ERROR_SAVING.
				final Playlist p = currentPlaylist;
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(p, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// do nothing here, handled in onStartCommand() instead
			}
		}
	}

	/**
	 * Sets SAVING again because the expand path calls this directly. While that status holds,
	 * onDestroy leaves the new loader alone.
	 */
	private void savePlaylist(final Playlist p, final String filename) {
		if (p == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			loader = new Playlist.PlaylistLoader(p);
			if (loader != null) {
				try {
					loader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
				} catch (IOException e) {
					// could not save
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	/**
	 * Returns null unless the file loads fresh. Status then holds NOT_FOUND, STALE or
	 * ERROR_LOADING, or stays unchanged when the loader was cancelled or flagged an error.
	 */
	private Playlist loadPlaylist(final String filename, final long max_age) {
		Playlist p = null;
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// Taken before loading so the time spent reading isn't counted in the age.
				final long now = System.currentTimeMillis();
				loader.load(this, filename);
				if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
				if (!loader.isCancelled() && !loader.hasFailed()) { // don't process cancelled or error-loading loaders
					// Example: with max_age 86,400,000 and a file written 25 hours ago, age is
					// 90,000,000, so the file is STALE.
					final long age = now - loader.timestamp;
					if (max_age > 0 && (age < 0 || age > max_age)) {
						// a max_age of 0 or less disables the check
						// if age < 0 then created in the future
						// if age > max_age then it's stale
						setStatus(PlaylistStatus.STALE);
					} else {
						p = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// Only fresh playlists are subscribed. Stale or failed loads never reach
						// AudioService.
						AudioService.onPlaylistLoaded(p);
					}
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return p;
	}

	/**
	 * Persisted so the static helpers can read the status without a reference to this service.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		saveStatus("STATUS", status);
	}

	/**
	 * Returns the status of a playlist operation, if one has been set.
	 * 
	 * @param context
	 * @return PlaylistStatus if one has been set, UNKNOWN otherwise.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// This preferences name must match the one in saveStatus.
		SharedPreferences prefs = context.getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_b44e37b8b5_558a367139.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				// valueOf throws IllegalArgumentException if the stored name no longer matches a
				// PlaylistStatus constant, for example after a rename.
				status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}

	private void saveStatus(String key, PlaylistStatus value) {
		SharedPreferences prefs = getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907771_b44e37b8b5_558a367139.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, value.name());
				// commit() blocks until the value is written. Every setStatus call comes from
				// onHandleIntent, off the main thread, so the status is stored before any
				// broadcast that follows.
				editor.commit();
			}
		}
	}

	private void broadcastError(final String filename, final String partialId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ACTION_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Reads the status field, so callers must set the status before broadcasting.
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		if (partialId != null) broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, partialId);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	private void broadcastPlaylistSaved(final String filename) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	/**
	 * Creates an Intent that requests loading the given playlist file.
	 * A max age of 0 disables the staleness check.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/** Returns the prefix of the actions this service handles and broadcasts. */
	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

	/** Returns the current Playlist that was most recently loaded, expanded or set. */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Static helper method to determine if the PlaylistManager is currently
	 * expanding a playlist.
	 */
	static boolean isExpanding(ContextWrapper context) {
		// Reads the persisted status, not the live service state. The value remains after the
		// service or process ends.
		return (getStatus(context) == PlaylistStatus.EXPANDING);
	}

	/**
	 * Static helper method to determine if the PlaylistManager is currently
	 * loading or expanding a playlist.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Static helper method to determine if the PlaylistManager is currently
	 * saving or expanding a playlist.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Utility function to initialize the current playlist.
	 * @param p Playlist to use.
	 */
	static void setCurrentPlaylist(final Playlist p) {
		currentPlaylist = p;
	}
}
