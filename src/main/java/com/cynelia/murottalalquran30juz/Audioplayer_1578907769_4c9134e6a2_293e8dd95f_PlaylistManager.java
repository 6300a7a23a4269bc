/*
 * Runs playlist work on the IntentService worker thread: load intents read a saved playlist file,
 * save intents write the shared current playlist, and expand intents rebuild the current playlist
 * from four string-array resources. Each step records its PlaylistStatus both in a volatile field
 * and in private SharedPreferences, so other components can check progress through readStatus and
 * the isLoading, isSaving and isExpanding helpers. Results go out as local broadcasts, and a
 * loaded or expanded playlist becomes the static currentPlaylist that later save and expand
 * requests read. A cancel intent is acted on in onStartCommand, flagging the running loader or
 * expander while onHandleIntent is still busy.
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

public class Audioplayer_1578907769_4c9134e6a2_293e8dd95f_PlaylistManager extends IntentService {
	/**
	 * Action strings matched in onHandleIntent and onStartCommand; only the load action has a
	 * builder here, in createLoadIntent.
	 */
	private static final String ACTION_LOAD = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_4c9134e6a2_293e8dd95f.PlaylistManager.action.LOAD";
	private static final String ACTION_SAVE = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_4c9134e6a2_293e8dd95f.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_4c9134e6a2_293e8dd95f.PlaylistManager.action.CANCEL";
	private static final String ACTION_EXPAND = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_4c9134e6a2_293e8dd95f.PlaylistManager.action.EXPAND";
	
	/**
	 * Public so that callers building request intents and receivers reading the broadcasts use the
	 * same keys.
	 */
	public static final String EXTRA_FILENAME = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_FILES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_STATUS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS";
	
	public static final String BCAST_PLAYLIST_LOADED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_4c9134e6a2_293e8dd95f.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BCAST_PLAYLIST_NOT_LOADED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_4c9134e6a2_293e8dd95f.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BCAST_PLAYLIST_SAVED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_4c9134e6a2_293e8dd95f.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BCAST_PLAYLIST_EXPANDED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_4c9134e6a2_293e8dd95f.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BCAST_ERROR = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_4c9134e6a2_293e8dd95f.PlaylistManager.broadcast.ERROR";
	
	/**
	 * Serves both as the SharedPreferences file name for the status and, through getActionPrefix,
	 * as a prefix.
	 */
	private static final String PREFS_BASE_NAME = "com.cynelia.murottalalquran30juz.Audioplayer_1578907769_4c9134e6a2_293e8dd95f.PlaylistManager";

	private static final String PREFS_STATUS = "STATUS";

	private LocalBroadcastManager broadcastManager;
	
	/**
	 * Static, so it is shared by every instance of the service and by the static accessors; the
	 * loaded and expanded broadcasts replace it, and save and expand requests read it.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Holds the loader of the latest load or save so that a cancel or onDestroy can mark it
	 * cancelled; volatile because onStartCommand runs on the main thread while onHandleIntent runs
	 * on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader persister;
	private volatile Playlist.PlaylistExpander expander;
	
	/**
	 * Nothing here resets it, so once a cancel arrives, every later load or expand handled by this
	 * instance reports cancellation.
	 */
	private volatile boolean cancelled;
	/**
	 * Mirrors the last status written to preferences; the error and not-loaded broadcasts send its
	 * name as EXTRA_STATUS.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audioplayer_1578907769_4c9134e6a2_293e8dd95f_PlaylistManager() {
		super("Audioplayer_1578907769_4c9134e6a2_293e8dd95f_PlaylistManager");
	}
	
	public static String getActionPrefix() {
		return PREFS_BASE_NAME + ".";
	}

	/**
	 * A max age of 0 turns off the staleness check in loadPlaylist, which only applies it when the
	 * age limit is above zero, so any saved timestamp is accepted.
	 */
	static Intent createLoadIntent(final Context context,
			final String fileName) {
		final Intent intent = new Intent(ACTION_LOAD, null, context,
				Audioplayer_1578907769_4c9134e6a2_293e8dd95f_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, fileName);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0l);
		return intent;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String fileName = intent.getStringExtra(EXTRA_FILENAME);
				// Without the extra, a file older than one day (86400000 ms = 24 × 60 × 60 × 1000)
				// counts as stale.
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				// A missing or empty file name fails at once with ERROR_LOADING and no load is
				// attempted.
				if (fileName == null || "".equals(fileName)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
					return;
				}
				
				final Playlist playlist = loadPlaylist(fileName, maxAgeMillisecs);

				// Checked after loading finishes, so a cancel from the instance flag, the loader,
				// or an expander left from an earlier expand discards even a playlist that loaded
				// successfully.
				if (cancelled || (persister != null && persister.isCancelled()) || (expander != null && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(fileName, null);
					return;
				}

				// A null result means stale, not found or failed; the not-loaded broadcast carries
				// the status name so receivers can tell these apart.
				if (playlist != null) {
					broadcastPlaylistLoaded(playlist, fileName);
				} else {
					broadcastPlaylistNotLoaded(fileName);
				}
				
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves the static current playlist, not one carried in the intent; only the file
				// name comes from the extra.
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_EXPAND.equals(action)) {
				Playlist result = null;
				setStatus(PlaylistStatus.EXPANDING);
				// Copied into a local so that a concurrent setCurrentPlaylist cannot swap the
				// playlist partway through the expansion.
				final Playlist playlist = currentPlaylist;
				final String playlistId = playlist != null ? playlist.id : null;
				if (playlist != null) {
					// A missing extra gives id 0, which getStringArray cannot resolve, so callers
					// must supply all four resource ids.
					final int filesResId = 
							intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = 
							intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descResId = 
							intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId =
							intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String playlistFilename = 
							intent.getStringExtra(EXTRA_FILENAME);
					// An empty file name turns saving off here; a null one passes this test but
					// savePlaylist then rejects it with ERROR_SAVING.
					final boolean saveAfterExpanding = !"".equals(playlistFilename) && 
							intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;
					} else if (playlist != null) {
						final Resources r = getResources();
						if (r != null) {
							// Kept in a field so that onStartCommand and onDestroy can cancel it
							// while addTracks and build run.
							this.expander = 
									new Playlist.PlaylistExpander(playlist.id, playlist.title);
							if (this.expander != null) {
								final String[] files = r.getStringArray(filesResId);
								final String[] titles = r.getStringArray(titlesResId);
								final String[] descriptions = r.getStringArray(descResId);
								final String[] trackTypes = r.getStringArray(trackTypesResId);
								expander.description = playlist.description;
								expander.author = playlist.author;
								// The four arrays are passed as parallel lists, and the built
								// playlist keeps the original id and title plus the copied
								// description and author.
								final Playlist expandedPlaylist = expander
										.addTracks(files, titles, descriptions, trackTypes).build();
								result = expandedPlaylist;
							}
						}						
					}
					// A cancel during the build wins over a result that was produced.
					if (this.expander != null && this.expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
						return;
					}
					if (result != null) {
						setStatus(PlaylistStatus.EXPANDED);
						
						// AudioService is told first; the broadcast that follows then makes the
						// result the current playlist.
						AudioService.onPlaylistExpanded(result);
									
						if (result != null) {
							broadcastPlaylistExpanded(result, result.id);
						}

						// Runs after the expanded broadcast, so a failed save sends its own error
						// and the stored status moves on from EXPANDED to SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(result, playlistFilename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
						return;						
					}
				} else {
					// With no current playlist there is nothing to expand, so the error carries
					// neither a file name nor an id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
			} else if (ACTION_CANCEL.equals(action)) {
				// cancelling is handled in onStartCommand
			} 
		}
	}
	
	/**
	 * Runs on the main thread before the intent is queued, which lets a cancel reach the loader
	 * and expander while the worker is busy; stopSelf then leads to onDestroy, and the cancel
	 * intent itself becomes a no-op in onHandleIntent.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				this.cancelled = true;
				if (this.persister != null) {
					this.persister.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;	
				}
				if (this.expander != null) {
					this.expander.cancel();
				}
				stopSelf();
			}			
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returns a playlist only when the loader neither failed nor was cancelled and its timestamp
	 * is within the age limit; otherwise it returns null with the reason left in status.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {
		Playlist result = null;
		PlaylistStatus statusAfterLoad = null;
		this.persister = new Playlist.PlaylistLoader();
		if (this.persister != null) {
			try {
				// Captured before loading, so the age is measured from the start of the request.
				final long now = System.currentTimeMillis();
				this.persister.load(this, filename);
				if (this.persister.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
				// If the loader is cancelled, no status is set here, so the status stays LOADING. An
				// error has set ERROR_LOADING above.
				if (!this.persister.isCancelled() && !this.persister.hasFailed()) {
					final long age = now - this.persister.timestamp;
					// For example, with a limit of 86400000 and a file saved 90000000 ms ago, the
					// age exceeds the limit and the result is STALE with null returned; a
					// timestamp in the future gives a negative age and is also stale.
					if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
						statusAfterLoad = PlaylistStatus.STALE;
					} else {
						result = persister.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(result);
					}					
				}
			} catch (final FileNotFoundException e) {
				statusAfterLoad = PlaylistStatus.NOT_FOUND;
			} catch (final IOException e) {
				e.printStackTrace();
				statusAfterLoad = PlaylistStatus.ERROR_LOADING;
			}
			if (statusAfterLoad != null) {
				setStatus(statusAfterLoad);
			}
		}
		return result;
	}
	
	/**
	 * Returns UNKNOWN when no status has been written yet; a stored name that is not a
	 * PlaylistStatus constant makes valueOf throw.
	 */
	static PlaylistStatus readStatus(final ContextWrapper context) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_BASE_NAME, MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains(PREFS_STATUS)) {
				final String sStatus = prefs.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name());
				result = PlaylistStatus.valueOf(sStatus);
			}
		}		
		return result;
	}
	
	
	/**
	 * Counts EXPANDING as well as LOADING.
	 */
	static boolean isLoading(final ContextWrapper context) {
		final boolean result;
		final PlaylistStatus status = readStatus(context);
		result = (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
		return result;
	}
	
	/**
	 * Also counts EXPANDING, since an expansion may end in a save.
	 */
	static boolean isSaving(final ContextWrapper context) {
		final boolean result;
		final PlaylistStatus status = readStatus(context);
		result = (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
		return result;
	}
	
	static boolean isExpanding(final ContextWrapper context) {
		final boolean result;
		final PlaylistStatus status = readStatus(context);
		result = (status == PlaylistStatus.EXPANDING);
		return result;
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Sets the playlist that the next save or expand request will use.
	 */
	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * A null playlist or a null or empty file name skips saving and goes straight to ERROR_SAVING
	 * plus an error broadcast.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		boolean saveError = true;
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// Replaces the load persister so that cancel and onDestroy act on this save; onDestroy
			// leaves it running while status is SAVING.
			this.persister = new Playlist.PlaylistLoader(playlist);
			if (this.persister != null) {
				try {
					this.persister.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);								
					saveError = false;
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}	
		}
		if (saveError) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);				
		}
	}

	private void writeStatus(final String key, final PlaylistStatus status) {
		final SharedPreferences prefs = getSharedPreferences(PREFS_BASE_NAME, MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so readStatus sees the new value as soon as
				// setStatus returns.
				editor.commit();
			}			
		}
	}
	
	private void broadcastPlaylistExpanded(final Playlist playlist, final String playlistId) {
		final Intent intent = new Intent();
		intent.setAction(BCAST_PLAYLIST_EXPANDED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Replaces the shared current playlist before receivers hear of it, so a receiver that
		// reads getCurrentPlaylist gets the expanded one.
		currentPlaylist = playlist;
		intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcastManager.sendBroadcast(intent);		
	}

	private void broadcastPlaylistLoaded(final Playlist playlist, final String filename) {
		final Intent intent = new Intent();
		intent.setAction(BCAST_PLAYLIST_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		currentPlaylist = playlist;
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
		broadcastManager.sendBroadcast(intent);		
	}
	
	private void broadcastPlaylistSaved(final String filename) {
		final Intent intent = new Intent();
		intent.setAction(BCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);		
	}

	private void broadcastPlaylistNotLoaded(final String filename) {
		final Intent intent = new Intent();
		intent.setAction(BCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);		
	}

	/**
	 * Sent for every failure and cancellation; the file name and playlist id are added only when
	 * known, and the status name tells which case it was.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		final Intent intent = new Intent();
		intent.setAction(BCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);	
		}
		broadcastManager.sendBroadcast(intent);		
	}	
	
	@Override
	public void onDestroy() {
		// A save still in progress is left to finish; otherwise a pending or running loader is
		// marked cancelled, and the expander is cancelled whatever the status.
		if (status != PlaylistStatus.SAVING) {
			// Still saving?  Don't cancel
			if (this.persister != null && 
					(this.persister.isPending() || this.persister.isRunning())) {
				this.persister.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;	
			}			
		}
		if ((this.expander != null) && 
				(this.expander.isPending() || this.expander.isRunning())) {
			this.expander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Every change goes to both the field and preferences, keeping the broadcasts and readStatus
	 * in step.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		writeStatus(PREFS_STATUS, status);
	}
}
