/*
 * A background service that loads, expands and saves one shared playlist, each job coming in as an
 * Intent action and running in turn on a single worker thread. onHandleIntent dispatches the load,
 * expand and save actions to loadPlaylist, the resource-array expander or savePlaylist, then
 * reports the outcome through local broadcasts. The most recent loaded or expanded playlist lives
 * in a static field, so the static accessors and later intents can reach it across service
 * instances. Every status change is mirrored into SharedPreferences, so other components can poll
 * progress through the static is/get methods. Cancel requests are caught in onStartCommand, before
 * they reach the queue.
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

public class Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager extends IntentService {
	// File action
	private static final String ACTION_LOAD = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_21873deb58_4c162f8fc5.PlaylistManager.action.LOAD";
	private static final String ACTION_SAVE = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_21873deb58_4c162f8fc5.PlaylistManager.action.SAVE";
	/**
	 * Extras are keyed under a shorter prefix than the actions and broadcasts, so getActionPrefix
	 * does not cover them.
	 */
	private static final String EXTRA_FILENAME = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String ACTION_EXPAND = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_21873deb58_4c162f8fc5.PlaylistManager.action.EXPAND";
	private static final String EXTRA_FILES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String ACTION_CANCEL = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_21873deb58_4c162f8fc5.PlaylistManager.action.CANCEL";

	// Broadcast action
	private static final String BROADCAST_PLAYLIST_LOADED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_21873deb58_4c162f8fc5.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_21873deb58_4c162f8fc5.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_21873deb58_4c162f8fc5.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_21873deb58_4c162f8fc5.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_21873deb58_4c162f8fc5.PlaylistManager.broadcast.ERROR";
	/**
	 * Carries PlaylistStatus.name() of the service's status at send time, on error and not-loaded
	 * broadcasts.
	 */
	private static final String EXTRA_STATUS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID";

	// Preferences
	private static final String PREFS_NAME = "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_21873deb58_4c162f8fc5.PlaylistManager";
	/**
	 * The only preferences key written; its value is always a PlaylistStatus constant name.
	 */
	private static final String PREF_STATUS_NAME = "STATUS";

	// Status
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	// Loader
	private volatile Playlist.PlaylistLoader loader;
	// Expander
	private volatile Playlist.PlaylistExpander expander;
	// Flag to check whether thread has been cancelled
	private volatile boolean cancelled;
	/**
	 * Static, so it outlives each service instance: load and expand set it, and save and expand
	 * read it.
	 */
	private static Playlist currentPlaylist;
	// Local broadcast manager
	private LocalBroadcastManager localBroadcastManager;

	public Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager() {
		// IntentService uses this name for its worker thread.
		super(Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager.class.getSimpleName());
	}
	
	/**
	 * A max age of 0 turns the age check in loadPlaylist off, whereas an intent that lacks the
	 * extra gets 86400000 ms (24 hours) in onHandleIntent.
	 */
	static Intent createLoadIntent(final Context context, final String filename) {
		final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}
	
	/**
	 * Loads playlist from file.
	 * @param filename - file to load the playlist from
	 * @return Playlist object or null if unable to load from the file
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {
		Playlist playlist = null;
		// Kept in the shared field so onDestroy and onStartCommand can mark an ongoing load as
		// cancelled.
		loader = new Playlist.PlaylistLoader();
		
		if (loader != null) {
			try {
				// Taken before load() runs, so the time the load itself takes does not count
				// toward the file's age.
				final long when = System.currentTimeMillis();
				// Will throw FileNotFoundException if cannot find file
				loader.load(this, filename);
				if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
				// Must not be cancelled or failed at this point
				if (!loader.isCancelled() && !loader.hasFailed()) {
					// If check age is enabled
					final long ageMillisecs = when - loader.timestamp;
					// For example, with maxAge 86400000 and a file stamped 90000000 ms before now,
					// the age exceeds the limit, so the status becomes STALE and null is returned.
					// A timestamp in the future gives a negative age and is treated the same way.
					if (maxAgeMillisecs > 0) {
						// If the age is out of range then do nothing
						if (ageMillisecs < 0 || ageMillisecs > maxAgeMillisecs) {
							setStatus(PlaylistStatus.STALE);
							return playlist;
						}
					}
					
					// Status becomes FRESH only after the playlist object exists; AudioService is
					// told before the caller broadcasts.
					playlist = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(playlist);
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	static PlaylistStatus getStatus(final ContextWrapper context) {
		// UNKNOWN is returned until the service has stored a status at least once. valueOf throws
		// if the stored string names no constant.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		final SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (preferences != null && preferences.contains(PREF_STATUS_NAME)) {
			status = PlaylistStatus.valueOf(preferences.getString(PREF_STATUS_NAME, PlaylistStatus.UNKNOWN.name()));
		}
		
		return status;
	}
	
	public static String getActionPrefix() {
		// Every action and broadcast constant begins with this string, while the extras do not.
		return "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_21873deb58_4c162f8fc5.PlaylistManager.";
	}
	
	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Saves current playlist to file
	 * @param filename - filename
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		// A null playlist or a missing or empty filename fails at once with ERROR_SAVING, and the
		// file is never touched.
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		
		// The loader field is reused for saving, which is why onDestroy checks for SAVING before
		// cancelling it.
		loader = new Playlist.PlaylistLoader(playlist);
		if (loader == null) {
			return;
		}
		try {
			loader.save(this, filename);
			// Successfully saved
			setStatus(PlaylistStatus.SAVED);
			broadcastPlaylistSaved(filename);
		} catch (IOException e) {
			e.printStackTrace();
			
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	/**
	 * Sets the in-memory status that broadcasts read, and also persists it for the static getters
	 * in other components.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		putStatus(PREF_STATUS_NAME, status);
	}
	
	private void broadcastPlaylistSaved(final String filename) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);

		localBroadcastManager.sendBroadcast(intent);
	}

	private void putStatus(final String name, final PlaylistStatus status) {
		// Storing the status in shared preferences
		final SharedPreferences preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (preferences != null) {
			final SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString(name, status.name());
				// commit() writes synchronously, so a getStatus call made right after setStatus
				// returns already sees the new value.
				editor.commit();
			}
		}
	}
	
	private void broadcastError(final String filename, final String playlistId) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The current status field is read here, so callers must call setStatus before
		// broadcastError for the broadcast to carry the right reason.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}

		localBroadcastManager.sendBroadcast(intent);
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static boolean isExpanding(final ContextWrapper context) {
		// All of these checks read the persisted status, not the volatile field, so they work
		// without a service instance.
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Must be set before any intent is handled, because every broadcast goes through it.
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {
		// A running save is left alone on destroy, so a file being written is not abandoned
		// half-way.
		if (status != PlaylistStatus.SAVING) {
			// Cancel any loads
			if (loader != null) {
				if (loader.isPending() || loader.isRunning()) {
					// The loader is cancelled by setting its state field directly, while the
					// expander offers cancel().
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
			}
		}
		// Cancel any expansions
		if (expander != null) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			Playlist playlist;
			String filename;
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				// Determine max age of data stored
				filename = intent.getStringExtra(EXTRA_FILENAME);
				// An empty or missing filename is rejected below with ERROR_LOADING, and no load
				// is tried.
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L );
				
				if (filename != null && !"".equals(filename)) {
					playlist = loadPlaylist(filename, maxAgeMillisecs);
					// A cancel flag raised in onStartCommand while the load ran overrides any
					// result, and the outcome becomes CANCELLED_LOADING.
					if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled())) {
						// If loaded, update with playlist from file
						if (playlist != null) {
							if (playlist != null) {
								final Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The static playlist is stored before the broadcast, so receivers
								// that call getCurrentPlaylist get the new one.
								setCurrentPlaylist(playlist);
								broadcastIntent.putExtra(EXTRA_FILENAME, filename);
								broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
	
								localBroadcastManager.sendBroadcast(broadcastIntent);
							}
						} else {
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The status set in loadPlaylist (STALE, NOT_FOUND or ERROR_LOADING)
							// tells receivers why nothing loaded.
							broadcastIntent.putExtra(EXTRA_STATUS, status.name());
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
	
							localBroadcastManager.sendBroadcast(broadcastIntent);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// If expanding the playlist then load it from the local current playlist
				final Playlist currentPlaylist = getCurrentPlaylist();
				if (currentPlaylist != null) {
					playlist = null;
					
					// The id is captured first, so error broadcasts can name the playlist even if
					// expansion produces nothing.
					final String playlistId = currentPlaylist.id; 
					
					// All four resource ids must be supplied, since getStringArray throws for an
					// id of 0 or any other id that does not exist.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename still passes the empty check, so with the flag set,
					// savePlaylist later reports ERROR_SAVING for it.
					final boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
					
					// Make sure have not been cancelled
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
						return;
					} else {
						if (playlist == null && currentPlaylist != null) {
							playlist = null;
							final Resources resources = getResources();
							if (resources != null) {
								expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
								if (expander != null) {
									final String[] files = resources.getStringArray(filesResId);
									final String[] titles = resources.getStringArray(titlesResId);
									final String[] descriptions = resources.getStringArray(descriptionsResId);
									final String[] trackTypes = resources.getStringArray(trackTypesResId);
									
									// The expanded playlist keeps the metadata of the current one
									// and only gains the tracks from the four parallel resource
									// arrays.
									expander.title = currentPlaylist.title;
									expander.author = currentPlaylist.author;
									expander.description = currentPlaylist.description;
									expander.imageUrl = currentPlaylist.imageUrl;
									
									// build() yields the new playlist, and a null result is
									// reported below as ERROR_EXPANDING.
									playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
								}
							}
						}
					}
					
					// A missing expander counts as not cancelled, so control falls through to the
					// null-playlist error branch.
					if (expander == null || !expander.isCancelled()) {
						// Update playlist with expanded items
						if (playlist != null) {
							setStatus(PlaylistStatus.EXPANDED);
							// AudioService gets the expanded playlist, which is stored just
							// below.
							AudioService.onPlaylistExpanded(playlist);
							
							if (playlist != null) {
								final Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The static playlist is replaced before broadcasting, and a later
								// save or expand then works on the expanded version.
								setCurrentPlaylist(playlist);
								broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
	
								localBroadcastManager.sendBroadcast(broadcastIntent);
							}
							
							// Save after expanding if required
							if (saveAfterExpanding) {
								// The save runs on this same worker thread, so the status passes
								// from EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
								savePlaylist(playlist, filename);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					// Expansion needs a playlist that was loaded or expanded earlier, and without
					// one the error broadcast carries neither filename nor id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				
				// Load from intent
				filename = intent.getStringExtra(EXTRA_FILENAME);
				
				// Saves whatever the static field holds, so when no playlist has been loaded in
				// this process the save ends in ERROR_SAVING.
				savePlaylist(getCurrentPlaylist(), filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// Cancelling is handled in onStartCommand
			}
		}
	}
	
    /**
     * Overriding method to catch cancel actions
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
        	final String action = intent.getAction();
            	
            // This runs on the main thread before the intent is queued, so a cancel takes effect
            // at once instead of waiting behind the job it is meant to stop.
            if (ACTION_CANCEL.equals(action)) {
        		// The flag is never reset on this instance, so any later load or expand handled by
        		// the same instance reports as cancelled.
        		cancelled = true;
        		if (loader != null) {
        			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        		}
        		if (expander != null) {
        			expander.cancel();
        		}
        		stopSelf();
        	}
        }
        
        // The cancel intent is still queued here, and onHandleIntent ignores its action.
        return super.onStartCommand(intent, flags, startId);
    }
}
