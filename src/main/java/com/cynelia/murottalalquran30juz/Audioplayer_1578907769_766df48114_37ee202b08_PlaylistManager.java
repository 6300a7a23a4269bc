/*
 * Runs playlist loading, expanding and saving on a background IntentService worker and keeps one
 * app-wide playlist in a static field. Work arrives as intents with load, expand, save or cancel
 * actions. onHandleIntent runs them one at a time, but cancel is caught earlier in onStartCommand
 * so it can reach the running job through the shared cancelled flag and the loader and expander
 * fields. Each step records a PlaylistStatus both in memory and in shared preferences, where
 * readStatus and its helpers read it back. Results go out as local broadcasts that carry the file
 * name, playlist id or status name.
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

public class Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager extends IntentService {
	/**
	 * Preferences file shared by readStatus and saveStatus; the status is stored under
	 * PREF_KEY_PLAYLIST_STATUS as the enum constant's name.
	 */
	private static final String PREFS_NAME = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_766df48114_37ee202b08.PlaylistManager";
	private static final String PREF_KEY_PLAYLIST_STATUS = "STATUS";
	private static final String ACTION_CANCEL = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_766df48114_37ee202b08.PlaylistManager.action.CANCEL";
	private static final String ACTION_EXPAND = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_766df48114_37ee202b08.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_766df48114_37ee202b08.PlaylistManager.action.SAVE";
	private static final String ACTION_LOAD = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_766df48114_37ee202b08.PlaylistManager.action.LOAD";
	private static final String EXTRA_FILENAME = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_PLAYLIST_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_MAX_AGE_MILLIS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_STATUS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String ACTION_PLAYLIST_LOADED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_766df48114_37ee202b08.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String ACTION_PLAYLIST_SAVED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_766df48114_37ee202b08.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String ACTION_PLAYLIST_NOT_LOADED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_766df48114_37ee202b08.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String ACTION_PLAYLIST_EXPANDED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_766df48114_37ee202b08.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String ACTION_ERROR = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_766df48114_37ee202b08.PlaylistManager.broadcast.ERROR";
	
	/**
	 * Static, so the playlist outlives each service instance. It is replaced by
	 * broadcastPlaylistLoaded and broadcastPlaylistExpanded and by setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * In-memory copy of the last status passed to setStatus; onDestroy and the broadcast methods
	 * read it instead of going back to preferences.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Written in onStartCommand on the main thread and read by onHandleIntent on the worker
	 * thread, hence volatile.
	 */
	private volatile boolean cancelled;
	/**
	 * Holds whichever loader ran last: savePlaylist replaces the load loader with a saving one, so
	 * cancel and onDestroy act on that.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private LocalBroadcastManager broadcastManager;
	
	public Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager() {
		super("Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager");
	}

	public static String getPrefix() {
		return "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_766df48114_37ee202b08.PlaylistManager.";
	}
	
	/**
	 * Returns UNKNOWN when nothing has been stored yet; valueOf throws IllegalArgumentException if
	 * the stored string is not a PlaylistStatus name.
	 */
	static PlaylistStatus readStatus(final ContextWrapper wrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = wrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains(PREF_KEY_PLAYLIST_STATUS))
			status = PlaylistStatus.valueOf(prefs.getString(PREF_KEY_PLAYLIST_STATUS, PlaylistStatus.UNKNOWN.name()));
		return status;
	}
	
	static boolean isLoading(final ContextWrapper wrapper) {
		final PlaylistStatus status = readStatus(wrapper);
		// EXPANDING counts as loading here and also as saving in isSaving.
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING; 
	}

	static boolean isExpanding(final ContextWrapper wrapper) {
		return readStatus(wrapper) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSaving(final ContextWrapper wrapper) {
		final PlaylistStatus status = readStatus(wrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING; 
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	static Intent createLoadIntent(final Context context, final String filename) {
		final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the staleness check in loadPlaylist, so a loaded file of any
        // age counts as FRESH.
        intent.putExtra(EXTRA_MAX_AGE_MILLIS, 0L);
        return intent;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A running save is not marked cancelled when the service is destroyed; in every other
		// status a pending or running loader is.
		if (status != PlaylistStatus.SAVING) {
			if (loader != null && (loader.isPending() || loader.isRunning()))
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();
		super.onDestroy();
	}

	// Cancellation is handled here, since onHandleIntent only runs queued work one at a time
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // After cancelling, the intent still goes through super.onStartCommand, so it is queued
        // and later reaches onHandleIntent, where the CANCEL branch does nothing.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
        	cancelled = true;
			if (loader != null)
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			if (expander != null)
				expander.cancel();
        	stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// defaults to one day
				final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLIS, 86400000L);
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					// Cancellation is checked before the result, so a playlist that finished
					// loading just as cancel arrived is dropped and an error with status
					// CANCELLED_LOADING is sent instead.
					if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null)
						broadcastPlaylistLoaded(playlist, filename);
					else
						broadcastPlaylistNotLoaded(filename); 
				}
				else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Read once into a local so a concurrent setCurrentPlaylist cannot change the
				// playlist midway through expansion.
				final Playlist current = currentPlaylist;
				if (current != null) {
					final String playlistId = current.id;
					// Every resource id extra must be supplied: 0 is not a valid resource id, and
					// getStringArray throws Resources.NotFoundException for it.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String playlistFile = intent.getStringExtra(EXTRA_FILENAME);
					// A null file name passes this check; savePlaylist then rejects it and
					// broadcasts ERROR_SAVING after the expanded broadcast has gone out.
					final boolean shouldSaveAfterExpanding = !"".equals(playlistFile) &&
							intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					Playlist playlist = null;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, current.id);
						return;
					}
					else {
						final Resources res = getResources();
						if (res != null) {
							// The expanded playlist keeps the current playlist's id, title and
							// description and gets the four resource arrays as its tracks.
							expander = new Playlist.PlaylistExpander(current.id, current.title);
							if (expander != null) {
								final String[] files = res.getStringArray(filesResId);
								final String[] titles = res.getStringArray(titlesResId);
								final String[] descriptions = res.getStringArray(descriptionsResId);
								final String[] trackTypes = res.getStringArray(trackTypesResId);
								expander.description = current.description;
								playlist = expander.addTracks(files, titles, descriptions, trackTypes)
									.build();
							}
						}
					}
					// The expander can be cancelled from onStartCommand or onDestroy while
					// addTracks or build runs; that case wins over a built playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (playlist != null) {
						// Order matters: status and AudioService are updated first, then the
						// broadcast installs the playlist as currentPlaylist, and only then is the
						// optional save run, which moves the status on to SAVING and then SAVED or
						// ERROR_SAVING.
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(playlist);
						broadcastPlaylistExpanded(playlist);
						if (shouldSaveAfterExpanding)
							savePlaylist(playlist, playlistFile);
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Saves whatever currentPlaylist holds now; a null playlist or empty file name
				// ends in ERROR_SAVING.
				savePlaylist(currentPlaylist, filename);
			}
			else if (ACTION_CANCEL.equals(action)) {
				// already handled in onStartCommand
			}
		}
	}
	
	/**
	 * Returns the loaded playlist only when it is neither cancelled, failed nor stale; in every
	 * other case it returns null and leaves the reason in the status.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
		loader = new Playlist.PlaylistLoader();
		Playlist playlist = null;
		if (loader != null) {
			try {
				// Taken before loading, so age is measured from the start of the load; for
				// example, with the one-day default of 86400000 and a timestamp two days old, the
				// age of 172800000 exceeds it and the result is STALE.
				final long now = System.currentTimeMillis();
				loader.load(this, filename);
				if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
				// If the loader was cancelled or failed, null is returned; on cancel the status
				// stays LOADING.
				if (!loader.isCancelled() && !loader.hasFailed()) {
					final long loadedAgeMillis = now - loader.timestamp;
					if (maxAgeMillis > 0) {
						// A negative age (timestamp later than now) also counts as stale.
						if (loadedAgeMillis < 0 || loadedAgeMillis > maxAgeMillis) {
							setStatus(PlaylistStatus.STALE);
							return playlist;
						}
					}
					playlist = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(playlist);
				}
			} catch (FileNotFoundException fnfe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	private void savePlaylist(final Playlist playlist, final String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// Replaces the shared loader field, so a cancel during the save marks this saving
			// loader rather than the earlier load loader.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader != null) {
				try {
					loader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
				} catch (IOException ioe) {
					ioe.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
		else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	/**
	 * Memory is updated before preferences; both happen before any broadcast that follows, so
	 * receivers calling readStatus see the new value.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		saveStatus(PREF_KEY_PLAYLIST_STATUS, status);
	}
	
	private void saveStatus(final String key, final PlaylistStatus status) {
		final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor prefsEdit = prefs.edit();
		    if (prefsEdit != null) {
		    	prefsEdit.putString(key, status.name());
		    	// commit writes synchronously on the worker thread; its boolean result is ignored.
		    	prefsEdit.commit();
		    }
		}
	}

	private void broadcastPlaylistSaved(final String filename) {
		final Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
	}

	private void broadcastPlaylistLoaded(final Playlist playlist, final String filename) {
		if (playlist != null) {
			final Intent intent = new Intent();
	        intent.setAction(ACTION_PLAYLIST_LOADED);
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        // currentPlaylist is set before sending, so receivers calling getCurrentPlaylist
	        // already get the new playlist.
	        currentPlaylist = playlist;
	        intent.putExtra(EXTRA_FILENAME, filename);
	        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
	        broadcastManager.sendBroadcast(intent);
		}
	}

	private void broadcastPlaylistNotLoaded(final String filename) {
		final Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Receivers tell the cause of a failed load from this status name.
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
	}

	private void broadcastPlaylistExpanded(final Playlist playlist) {
		if (playlist != null) {
			final Intent intent = new Intent();
	        intent.setAction(ACTION_PLAYLIST_EXPANDED);
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        currentPlaylist = playlist;
	        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
	        broadcastManager.sendBroadcast(intent);
		}
	}

	/**
	 * One broadcast action covers all failures; the status name tells which, and the file name and
	 * playlist id are added only when non-null.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		final Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
        	intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
        	intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(intent);
	}
	
}
