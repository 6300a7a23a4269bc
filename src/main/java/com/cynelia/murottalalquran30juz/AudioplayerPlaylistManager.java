/*
 * Background IntentService that loads, expands and saves a playlist, handling one intent at a time
 * on its worker thread. Each step writes a PlaylistStatus both to a volatile field and to private
 * SharedPreferences, so other components can read progress through getStatus and its helpers
 * without binding. Results go out as local broadcasts that carry the filename, playlist id or
 * status name, and the successful load and expand broadcasts also replace the static
 * currentPlaylist, which EXPAND and SAVE then read. Cancel intents are caught in onStartCommand on
 * the main thread, so they can flag the running loader or expander before the queued work reaches
 * them.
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

public class AudioplayerPlaylistManager extends IntentService {
	
    /**
     * Serves both as the SharedPreferences file that holds the status and as the root of every
     * action and broadcast name.
     */
    private static final String PREFS_NAME 							= "com.cynelia.murottalalquran30juz.Audioplayer_1578907768_9035b28a14_8fb5a8295f.PlaylistManager";
    public static final String PREFIX 								= PREFS_NAME + ".";
	private static final String ACTION_PREFIX 						= PREFIX + "action.";
	public static final String ACTION_LOAD 							= ACTION_PREFIX + "LOAD";
	public static final String ACTION_EXPAND 						= ACTION_PREFIX + "EXPAND";
	public static final String ACTION_CANCEL 						= ACTION_PREFIX + "CANCEL";
	public static final String ACTION_SAVE 							= ACTION_PREFIX + "SAVE";
	private static final String BROADCAST_PREFIX 					= PREFIX + "broadcast.";
	public static final String BROADCAST_PLAYLIST_LOADED 			= BROADCAST_PREFIX + "PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED 		= BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED 			= BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED 			= BROADCAST_PREFIX + "PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR 						= BROADCAST_PREFIX + "ERROR";
	
	/**
	 * Extras use their own root, not PREFIX, so extra keys never share a prefix with the action
	 * and broadcast names.
	 */
	public static final String EXTRA_PREFIX 						= "com.cynelia.murottalalquran30juz.PlaylistManager.extra.";
	public static final String EXTRA_FILENAME 						= EXTRA_PREFIX + "FILENAME";
	public static final String EXTRA_FILES_RES_ID 					= EXTRA_PREFIX + "FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID 					= EXTRA_PREFIX + "TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID 			= EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID 			= EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS 				= EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	public static final String EXTRA_STATUS 						= EXTRA_PREFIX + "STATUS";
	public static final String EXTRA_PLAYLIST_ID 					= EXTRA_PREFIX + "PLAYLIST_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING 			= EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
	
	private static final String STATUS_KEY 							= "STATUS";
	/**
	 * Shared by every service instance and by callers in the process. It is set by the load and
	 * expand broadcasts or by setCurrentPlaylist, and read as the input of EXPAND and SAVE.
	 */
	private static Playlist currentPlaylist;
	
	/**
	 * Mirrors the last value written to preferences, and the not-loaded and error broadcasts send
	 * its name. It is volatile because onDestroy reads it on the main thread while the worker
	 * thread writes it.
	 */
	private volatile PlaylistStatus status 							= PlaylistStatus.UNKNOWN;
	/**
	 * Holds the last loader created by loadPlaylist or savePlaylist. It is volatile so that a
	 * cancel from the main thread reaches the worker thread.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set by ACTION_CANCEL and never reset in this class, so it stays true for the rest of this
	 * service instance.
	 */
	private volatile boolean cancelled;
	
	private LocalBroadcastManager broadcastManager;
	
	/**
	 * A max age of 0 turns off the staleness check in loadPlaylist, so any file that is read
	 * successfully is accepted.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent 												= new Intent(AudioplayerPlaylistManager.ACTION_LOAD, null, context, AudioplayerPlaylistManager.class);
		intent.putExtra(AudioplayerPlaylistManager.EXTRA_FILENAME, filename);
		intent.putExtra(AudioplayerPlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}
	
    public AudioplayerPlaylistManager() {
		super("Audioplayer_1578907768_9035b28a14_8fb5a8295f_PlaylistManager");
	}

	public static String getPrefix() {
		return PREFIX;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager 											= LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// While the status is SAVING, the loader field holds the one savePlaylist created, so it
		// is not cancelled. Otherwise a pending or running load is cancelled by writing its state
		// directly.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) { 
			loader.state 											= Playlist.PlaylistLoader.LoaderState.CANCELLED; 
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel(); 
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued, so a CANCEL can flag the loader and
		// expander while an earlier intent is still inside onHandleIntent. The CANCEL intent is
		// still passed on to the queue afterwards.
		if (intent != null) {
			final String action 									= intent.getAction();
			if (AudioplayerPlaylistManager.ACTION_CANCEL.equals(action)) {
				cancelled 												= true;
				if (loader != null) {
					loader.state 										= Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action 									= intent.getAction();
			if (AudioplayerPlaylistManager.ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename 								= intent.getStringExtra(AudioplayerPlaylistManager.EXTRA_FILENAME);
				// A missing max-age extra defaults to one day: 24 * 60 * 60 * 1000 = 86,400,000
				// ms. createLoadIntent sets 0 instead.
				final long maxAgeMillisecs 							= intent.getLongExtra(AudioplayerPlaylistManager.EXTRA_MAX_AGE_MILLISECS, 24L * 60L * 60L * 1000L);
				// An empty or missing filename fails before any loader is created; when it is
				// null, the error broadcast carries no filename extra.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					final Playlist playlist 							= loadPlaylist(filename, maxAgeMillisecs);
					// Cancellation is checked only after the load returns, so a cancel during
					// loading turns even a playlist that was read into CANCELLED_LOADING with an
					// error broadcast.
					if (cancelled 
							|| (loader != null && loader.isCancelled()) 
							|| (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						// A null playlist here means stale, not found or failed, and the
						// not-loaded broadcast carries that status so receivers can tell these
						// cases apart.
						if (playlist != null) {
							broadcastPlaylistLoaded(filename, playlist);
						} else {
							broadcastPlaylistNotLoaded(filename);
						}
					}
				}
			} else if (AudioplayerPlaylistManager.ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Works on whatever playlist the last load, expand or setCurrentPlaylist left.
				// With none, it fails at once with an error broadcast that has neither a filename
				// nor an id.
				final Playlist playlist 							= getCurrentPlaylist();
				if (playlist != null) {
					final String playlistId 							= playlist.id;
					boolean errorExpanding 								= false;
					Playlist expandedPlaylist 							= null;
					final int filesResId 								= intent.getIntExtra(AudioplayerPlaylistManager.EXTRA_FILES_RES_ID, 0);
					final int titlesResId 								= intent.getIntExtra(AudioplayerPlaylistManager.EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId 						= intent.getIntExtra(AudioplayerPlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId 							= intent.getIntExtra(AudioplayerPlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
					final String expandedFilename 						= intent.getStringExtra(AudioplayerPlaylistManager.EXTRA_FILENAME);
					// Saving needs the flag and a filename other than empty. A missing filename
					// still passes this check and is rejected later in savePlaylist with
					// ERROR_SAVING.
					final boolean saveAfterExpanding 					= (!"".equals(expandedFilename) && intent.getBooleanExtra(AudioplayerPlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, false));
					// A cancel that arrived before expansion starts returns with
					// CANCELLED_EXPANDING without building anything.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						errorExpanding 										= true;
						return;
					} else if (playlist != null) {
						final Resources res 								= getResources();
						if (res != null) {
							// The expander copies the source playlist's id, title, link, album,
							// artist and image URL. It is kept in the field so that onDestroy and
							// CANCEL can reach it.
							expander 											= new Playlist.PlaylistExpander(playlist.id, playlist.title);
							if (expander != null) {
								final String[] files 								= res.getStringArray(filesResId);
								final String[] titles 								= res.getStringArray(titlesResId);
								final String[] descriptions 						= res.getStringArray(descriptionsResId);
								final String[] trackTypes 							= res.getStringArray(trackTypesResId);
								expander.link 										= playlist.link;
								expander.album 											= playlist.album;
								expander.artist 										= playlist.artist;
								expander.imageUrl 										= playlist.imageUrl;
								expandedPlaylist 									= expander.addTracks(files, titles, descriptions, trackTypes).build();
								errorExpanding 										= (expandedPlaylist == null);
							} else {
								errorExpanding 										= true;
							}
						} else {
							errorExpanding 										= true;
						}
					} else {
						errorExpanding 										= true;
					}
					// Cancellation takes precedence over both error and success, so a cancelled
					// expander's result is dropped even if it was built.
					if ((expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (errorExpanding) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					} else {
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService is told first. The broadcast then makes the expanded
						// playlist current, and the optional save writes the same object.
						AudioService.onPlaylistExpanded(expandedPlaylist);
						broadcastPlaylistExpanded(expandedPlaylist);
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, expandedFilename);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (AudioplayerPlaylistManager.ACTION_SAVE.equals(action)) {
				// A null current playlist or an empty filename ends in ERROR_SAVING and an error
				// broadcast rather than an exception.
				setStatus(PlaylistStatus.SAVING);
				final Playlist playlist 							= getCurrentPlaylist();
				final String filename 								= intent.getStringExtra(AudioplayerPlaylistManager.EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			} else if (AudioplayerPlaylistManager.ACTION_CANCEL.equals(action)) {
				//
				// Cancelling is handled in onStartCommand.
				//
			}
		}
	}

	/**
	 * Reads the status from the preferences file, so any context can query it even while the
	 * service is stopped, and returns UNKNOWN when nothing was written. valueOf throws
	 * IllegalArgumentException if the stored name matches no constant.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status 							= PlaylistStatus.UNKNOWN;
		SharedPreferences sp 							= context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (sp != null && sp.contains(STATUS_KEY)) {
			status 											= PlaylistStatus.valueOf(sp.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	/**
	 * These helpers reflect only the last stored status, which stays LOADING, EXPANDING or SAVING
	 * until the next setStatus call.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		final PlaylistStatus status 					= getStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		final PlaylistStatus status 					= getStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isExpanding(ContextWrapper context) {
		final PlaylistStatus status 					= getStatus(context);
		return (status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns null when the playlist is stale, missing, unreadable, cancelled or failed. Apart
	 * from cancelled, each case leaves its own status (failed: ERROR_LOADING); cancelled leaves
	 * LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist 												= null;
		loader 															= new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// The time is taken before the read, so the time spent loading does not count
				// toward the playlist's age.
				final long now 											= System.currentTimeMillis();
				loader.load(this, filename);
				if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
				if (!loader.isCancelled() && !loader.hasFailed()) {
					final long ageMillisecs 								= now - loader.timestamp;
					// A timestamp in the future gives a negative age and also counts as stale. For
					// example, with a max age of 86,400,000 ms, a timestamp 90,000,000 ms before
					// now is stale, while a max age of 0 accepts any age.
					if (maxAgeMillisecs > 0L && (ageMillisecs < 0L || ageMillisecs > maxAgeMillisecs)) {
						//
						// Too old!
						//
						setStatus(PlaylistStatus.STALE);
						playlist 												= null;
					} else {
						playlist 												= loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// Only a fresh playlist is passed to AudioService here; it becomes
						// currentPlaylist later, in broadcastPlaylistLoaded.
						AudioService.onPlaylistLoaded(playlist);
					} 
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is a subclass of IOException, so it must be caught first
				// to yield NOT_FOUND instead of ERROR_LOADING.
				playlist 														= null;
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				playlist 														= null;
				setStatus(PlaylistStatus.ERROR_LOADING);
			} 
		}
		return playlist;
	}

	/**
	 * Replaces the shared loader with one that wraps the playlist, which onDestroy leaves alone
	 * while the status is SAVING. On success it sets SAVED before the saved broadcast; on an input
	 * or IO failure it sets ERROR_SAVING and sends an error broadcast with the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		boolean error 													= false;
		if (playlist == null || filename == null || "".equals(filename)) {
			error 															= true;
		} else {
			setStatus(PlaylistStatus.SAVING);
			loader 															= new Playlist.PlaylistLoader(playlist);
			if (loader != null) {
				try {
					loader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
				} catch (IOException e) {
					e.printStackTrace();
					error 															= true;
				} 
			} else {
				return;
			}
		}
		if (error) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * The field is written first and then persisted. The broadcast helpers read the field, so
	 * callers set the status before broadcasting.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		saveStatus(STATUS_KEY, status);
	}
	
	private void saveStatus(String key, PlaylistStatus status) {
		SharedPreferences sp 							= getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor 				= sp.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit() writes synchronously, so the status is stored before any broadcast that
				// follows on this worker thread.
				editor.commit();
			}
		}
	}

	private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
		if (playlist != null) {
			final Intent intent 								= new Intent();
			intent.setAction(AudioplayerPlaylistManager.BROADCAST_PLAYLIST_LOADED);
			intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
			// The playlist becomes current before the broadcast is sent, so receivers can already
			// read it through getCurrentPlaylist.
			currentPlaylist 									= playlist;
			intent.putExtra(AudioplayerPlaylistManager.EXTRA_FILENAME, filename);
			intent.putExtra(AudioplayerPlaylistManager.EXTRA_PLAYLIST_ID, playlist.id);
			broadcastManager.sendBroadcast(intent);
		}
	}
	
	private void broadcastPlaylistNotLoaded(String filename) {
		final Intent intent 								= new Intent();
		intent.setAction(AudioplayerPlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioplayerPlaylistManager.EXTRA_STATUS, status.name());
		intent.putExtra(AudioplayerPlaylistManager.EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastPlaylistExpanded(Playlist expandedPlaylist) {
		if (expandedPlaylist != null) {
			Intent intent 										= new Intent();
			intent.setAction(AudioplayerPlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
			intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
			// The expanded playlist replaces the loaded one as current before receivers are
			// notified.
			currentPlaylist 									= expandedPlaylist;
			intent.putExtra(AudioplayerPlaylistManager.EXTRA_PLAYLIST_ID, expandedPlaylist.id);
			broadcastManager.sendBroadcast(intent);
		}
	}
	
	private void broadcastPlaylistSaved(String filename) {
		Intent intent 										= new Intent();
		intent.setAction(AudioplayerPlaylistManager.BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		intent.putExtra(AudioplayerPlaylistManager.EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastError(String filename, String playlistId) {
		Intent intent 										= new Intent();
		intent.setAction(AudioplayerPlaylistManager.BROADCAST_ERROR);
		intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		// Receivers tell error kinds apart only by this status name, so every caller sets the
		// status before calling.
		intent.putExtra(AudioplayerPlaylistManager.EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(AudioplayerPlaylistManager.EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(AudioplayerPlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * Because this is static, the playlist outlives the service instance for as long as the
	 * process lives.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist 									= playlist;
	}
	
}
