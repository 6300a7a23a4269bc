/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome as a local broadcast. Cancel requests are caught in onStartCommand on
 * the main thread, so they can reach a job that is already running through the current loader and
 * expander fields. The static m_playlist carries the result of a load or expand to later EXPAND
 * and SAVE requests, so one of those, or setCurrentPlaylist, must come first. Each status change
 * goes to a volatile field and to shared preferences, and the static status helpers read it back
 * from there.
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

/**
 * PlaylistManager is an <code>IntentService</code> that handles requests to asynchronously (on a background thread)
 * load or save {@link Playlist}s. It also handles requests to expand a "flat" <code>Playlist</code> with
 * titles, descriptions and track types taken from string array resources.
 */
public class Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager extends IntentService {
	/**
	 * Passes the worker thread name to IntentService; the system needs the no-argument constructor
	 * to create the service.
	 */
	public Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager() {
		super("Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager");
	}

	/**
	 * Builds the explicit LOAD intent. Passing 0 as the maximum age turns off the age check in
	 * loadPlaylist, which runs only when maxAge > 0. Without that extra, onHandleIntent would use
	 * its 86400000 ms (24 hour) default.
	 */
	static Intent createLoadIntent(Context context, String playlistFile) {
		Intent intent = new Intent(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.ACTION_LOAD, null, context,
				Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.class);
		intent.putExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_FILENAME, playlistFile);
		intent.putExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Every action and broadcast name below is built from this prefix, so changing it renames all
	 * of them, and receivers must register for the new names.
	 */
	public static String getActionPrefix() {
		return "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_155c2d887b_1fc4600c8f.PlaylistManager.";
	}

	/**
	 * Filename to load playlist from
	 */
	public static final String EXTRA_FILENAME = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME";
	/**
	 * ID of currently loaded playlist
	 */
	public static final String EXTRA_PLAYLIST_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * Maximum age (in milliseconds) of saved playlist. If saved playlist is older
	 * than this, it is not loaded and BROADCAST_PLAYLIST_NOT_LOADED is broadcast.
	 * A value of 0 or less means no limit.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS";
	/**
	 * When expanding, an option to automatically save the expanded {@link Playlist}
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * Private, so callers outside the class can only make LOAD intents, through createLoadIntent.
	 * Static fields are set in text order, but these call a method, not a field, so the prefix is
	 * ready.
	 */
	private static final String ACTION_LOAD = Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.getActionPrefix() + "action.LOAD";
	private static final String ACTION_EXPAND = Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.getActionPrefix() + "action.EXPAND";
	private static final String ACTION_SAVE = Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.getActionPrefix() + "action.SAVE";
	private static final String ACTION_CANCEL = Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.getActionPrefix() + "action.CANCEL";

	/**
	 * Key under which setStatus stores the status enum name and getStatus reads it back.
	 */
	public static final String PREF_STATUS = "STATUS";

	public static final String BROADCAST_PLAYLIST_LOADED = Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_SAVED";
	/**
	 * Broadcast when there is an error (the working status will have been set)<br>
	 * Extras: EXTRA_STATUS, EXTRA_PLAYLIST_ID (optional), EXTRA_FILENAME (optional)
	 */
	public static final String BROADCAST_ERROR = Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.getActionPrefix() + "broadcast.ERROR";
	/**
	 * Status associated with working playlist (loading, loaded successfully, etc.)<br>
	 * Extra: {@link PlaylistStatus#name()}
	 */
	public static final String EXTRA_STATUS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS";
	/**
	 * String array resource ID of the track files
	 */
	public static final String EXTRA_FILES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID";
	/**
	 * String array resource ID of the track titles
	 */
	public static final String EXTRA_TITLES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID";
	/**
	 * String array resource ID of the track descriptions
	 */
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	/**
	 * String array resource ID of the track types
	 */
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * Set in onCreate, before any intent is handled. Every outcome is sent through it, so only
	 * receivers registered with LocalBroadcastManager in this app hear them.
	 */
	private LocalBroadcastManager m_broadcastMgr;
	/**
	 * The playlist last loaded or expanded (on background thread)
	 */
	private static Playlist m_playlist;
	/**
	 * Current status of loading/saving/expanding
	 */
	private volatile PlaylistStatus m_status = PlaylistStatus.UNKNOWN;
	/**
	 * Loader for playlist currently being loaded or saved
	 */
	private volatile Playlist.PlaylistLoader m_loader;
	/**
	 * Expander for playlist currently being expanded
	 */
	private volatile Playlist.PlaylistExpander m_playlistExpander;
	/**
	 * Set once a cancel request has been received
	 */
	private volatile boolean m_loadOrSaveCancelled;

	/**
	 * Runs once per service instance, before onStartCommand and the worker thread ever use
	 * m_broadcastMgr.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		m_broadcastMgr = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * Runs on the main thread before the intent is queued, so a cancel takes effect while
	 * onHandleIntent is still busy with an earlier job. The cancelled flag stays set for the rest
	 * of this service instance.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.ACTION_CANCEL.equals(action)) {
				m_loadOrSaveCancelled = true;
				if (m_loader != null)
					m_loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				if (m_playlistExpander != null)
					m_playlistExpander.cancel();
				stopSelf();
			}
		}

		// The super call queues every intent for onHandleIntent, CANCEL included; there CANCEL
		// does nothing.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents arrive here one at a time, in the order they were started, so a later SAVE sees
		// the m_playlist left by an earlier LOAD or EXPAND.
		if (intent != null) {
			final String action = intent.getAction();
			if (Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.ACTION_LOAD.equals(action)) {
				// LOADING is stored first so that isLoadingOrExpanding reports true for the whole
				// load.
				setStatus(PlaylistStatus.LOADING);

				String playlistFile = intent.getStringExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_FILENAME);
				long maxAge = intent.getLongExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_MAX_AGE_MILLISECS,
						86400000L);

				// A null or empty name fails at once with ERROR_LOADING, and no loader is created.
				if (playlistFile == null || "".equals(playlistFile)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(playlistFile, null);
					return;
				}

				Playlist loadedPlaylist = loadPlaylist(playlistFile, maxAge);

				// Checked after the load returns, because a cancel can arrive during it. A
				// cancelled expander left from an earlier EXPAND also counts here.
				if (m_loadOrSaveCancelled || (m_loader != null && m_loader.isCancelled())
						|| (m_playlistExpander != null && m_playlistExpander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(playlistFile, null);
					return;
				}
				// At this point the status is STALE, NOT_FOUND or ERROR_LOADING, set inside
				// loadPlaylist, so receivers tell the cause apart through EXTRA_STATUS.
				if (loadedPlaylist == null) {
					// m_status set by loadPlaylist
					Intent loadedIntent = new Intent();
					loadedIntent.setAction(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
					loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					loadedIntent.putExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_STATUS, m_status.name());
					loadedIntent.putExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_FILENAME, playlistFile);
					m_broadcastMgr.sendBroadcast(loadedIntent);
					return;
				}
				// loadPlaylist has already set FRESH. m_playlist is replaced before the broadcast,
				// so a receiver that calls getCurrentPlaylist gets the new playlist.
				if (loadedPlaylist != null) {
					Intent loadedIntent = new Intent();
					loadedIntent.setAction(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
					loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					m_playlist = loadedPlaylist;
					loadedIntent.putExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_FILENAME, playlistFile);
					loadedIntent.putExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_PLAYLIST_ID,
							loadedPlaylist.id);
					m_broadcastMgr.sendBroadcast(loadedIntent);
				}
			} else if (Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion always works on the playlist kept from an earlier load or expand,
				// never on data carried in the intent.
				Playlist playlistToExpand = Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.m_playlist;
				Playlist expandedPlaylist = null;

				if (playlistToExpand == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}

				String playlistId = playlistToExpand.id;

				// A missing extra gives 0, which is not a valid resource id, so callers must
				// supply all four array ids.
				int filesResId = intent.getIntExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_FILES_RES_ID, 0);
				int titlesResId = intent.getIntExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_TITLES_RES_ID, 0);
				int descriptionsResId = intent.getIntExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID,
						0);
				int trackTypesResId = intent.getIntExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
				String saveToFilename = intent.getStringExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_FILENAME);
				// Saving needs both the flag and a non-empty name. A null name passes this test,
				// then savePlaylist rejects it with ERROR_SAVING.
				boolean saveAfterExpanding = !"".equals(saveToFilename)
						&& intent.getBooleanExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, false);

				// Skips the work if a cancel arrived before this job started.
				if (m_loadOrSaveCancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistToExpand.id);
					return;
				} else if (playlistToExpand != null) {
					Resources resources = this.getResources();
					if (resources != null) {
						// Stored in the field so that onStartCommand and onDestroy can cancel it
						// while addTracks runs. It keeps the source playlist's id and title.
						m_playlistExpander = new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.title);
						if (m_playlistExpander != null) {
							String[] files = resources.getStringArray(filesResId);
							String[] titles = resources.getStringArray(titlesResId);
							String[] descriptions = resources.getStringArray(descriptionsResId);
							String[] trackTypes = resources.getStringArray(trackTypesResId);


							// The four arrays are passed in matching order. A null result from
							// build falls through to the ERROR_EXPANDING branch below.
							expandedPlaylist = m_playlistExpander.addTracks(files, titles, descriptions, trackTypes).build();
						}
					}
				}

				// A cancel wins even when build returned a playlist, so that playlist is dropped.
				if (m_playlistExpander != null && m_playlistExpander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
					return;
				} else if (expandedPlaylist != null) {
					// Order of steps: status EXPANDED, then AudioService is told, then m_playlist
					// is replaced and the broadcast sent. An optional save follows, which moves
					// the status on to SAVING and then SAVED or ERROR_SAVING, with its own
					// broadcast.
					setStatus(PlaylistStatus.EXPANDED);

					AudioService.onPlaylistExpanded(expandedPlaylist);
					if (expandedPlaylist != null) {
						Intent loadedIntent = new Intent();
						loadedIntent.setAction(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
						loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						m_playlist = expandedPlaylist;
						loadedIntent.putExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_PLAYLIST_ID,
								expandedPlaylist.id);
						m_broadcastMgr.sendBroadcast(loadedIntent);
					}
					if (saveAfterExpanding)
						savePlaylist(expandedPlaylist, saveToFilename);
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			} else if (Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.ACTION_SAVE.equals(action)) {
				// Saves whatever m_playlist holds now. savePlaylist handles a null playlist or
				// filename.
				setStatus(PlaylistStatus.SAVING);
				Playlist playlistToSave = Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.m_playlist;
				String saveToFilename = intent.getStringExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_FILENAME);
				savePlaylist(playlistToSave, saveToFilename);
			} else if (Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.ACTION_CANCEL.equals(action)) {
				// Cancelling is handled in onStartCommand
			}
		}
	}

	/**
	 * Replaces m_loader so that cancel and onDestroy act on this load. It returns null on cancel,
	 * failure, staleness or an exception, and in each case except cancel it leaves a status saying
	 * why.
	 */
	private Playlist loadPlaylist(String playlistFile, long maxAge) {
		m_loader = new Playlist.PlaylistLoader();
		if (m_loader == null)
			return null;

		Playlist loadedPlaylist = null;
		try {

			// Time is taken before the load, so the time spent reading the file does not count
			// toward the playlist's age.
			long now = System.currentTimeMillis();

			m_loader.load(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.this, playlistFile);
			if (m_loader.hasFailed()) {
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
			// A cancelled load returns without changing the status; the caller's cancellation
			// check then sets CANCELLED_LOADING.
			if (m_loader.isCancelled() || m_loader.hasFailed()) {
				return null;
			}

			// Saved playlist is too old (or saved in the future)
			long ageOff = now - m_loader.timestamp;
			// Example: with maxAge 86400000 and a save made two days ago, ageOff is 172800000,
			// which is more than maxAge, so the result is STALE. A timestamp after now makes
			// ageOff negative, which is also STALE.
			if (maxAge > 0 && (ageOff < 0 || ageOff > maxAge)) {
				setStatus(PlaylistStatus.STALE);
				return null;
			}

			loadedPlaylist = m_loader.getPlaylist(this);
			setStatus(PlaylistStatus.FRESH);

			// AudioService is told before onHandleIntent stores the playlist and broadcasts it.
			AudioService.onPlaylistLoaded(loadedPlaylist);
		} catch (FileNotFoundException e) {
			// This must stay ahead of the IOException catch, because FileNotFoundException is a
			// subclass of it.
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return loadedPlaylist;
	}

	/**
	 * Rejects a null playlist or a null or empty name with ERROR_SAVING, and no loader is created.
	 */
	private void savePlaylist(Playlist playlist, String playlistFile) {
		if (playlist == null || playlistFile == null || "".equals(playlistFile)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(playlistFile, null);
			return;
		}

		// Set again because the expand path calls this directly while the status is EXPANDED.
		// onDestroy reads SAVING to let the save finish.
		setStatus(PlaylistStatus.SAVING);
		m_loader = new Playlist.PlaylistLoader(playlist);
		if (m_loader == null) {
			return;
		}

		// On success it sends BROADCAST_PLAYLIST_SAVED with the filename. An IOException gives
		// ERROR_SAVING and an error broadcast.
		try {
			m_loader.save(this, playlistFile);
			setStatus(PlaylistStatus.SAVED);
			broadcastPlaylistSaved(playlistFile);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(playlistFile, null);
		}
	}

	/**
	 * Runs after the queue is empty or after stopSelf from a cancel. A save in progress is not
	 * cancelled, but loads and expansions are.
	 */
	@Override
	public void onDestroy() {
		// Cancel a running load, but let a save finish
		if (m_status != PlaylistStatus.SAVING && m_loader != null && (m_loader.isPending() || m_loader.isRunning()))
			m_loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;

		if (m_playlistExpander != null && (m_playlistExpander.isRunning() || m_playlistExpander.isPending()))
			m_playlistExpander.cancel();

		super.onDestroy();
	}

	/**
	 * Tells receivers which file was written. The status has already been set to SAVED.
	 */
	private void broadcastPlaylistSaved(String playlistFile) {
		Intent intent = new Intent();
		intent.setAction(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_FILENAME, playlistFile);
		m_broadcastMgr.sendBroadcast(intent);
	}

	/**
	 * Reads m_status, so callers must call setStatus before this, as every caller here does.
	 */
	private void broadcastError(String playlistFile, String playlistId) {
		Intent failedIntent = new Intent();
		failedIntent.setAction(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.BROADCAST_ERROR);
		failedIntent.addCategory(Intent.CATEGORY_DEFAULT);

		failedIntent.putExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_STATUS, m_status.name());
		if (playlistFile != null)
			failedIntent.putExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_FILENAME, playlistFile);
		if (playlistId != null)
			failedIntent.putExtra(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
		m_broadcastMgr.sendBroadcast(failedIntent);
	}

	/**
	 * The current (last loaded or expanded) {@link Playlist} (shouldn't be modified)
	 */
	static Playlist getCurrentPlaylist() {
		// Returns null until a load, an expand or setCurrentPlaylist has set it.
		return Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.m_playlist;
	}

	/**
	 * Sets the current {@link Playlist}
	 */
	static void setCurrentPlaylist(Playlist pl) {
		// The playlist set here becomes the input for the next EXPAND or SAVE intent.
		Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.m_playlist = pl;
	}

	/**
	 * Reads the stored status rather than the field, so it works from any component, even after
	 * the service has been destroyed. A status stored by an earlier run stays until it is
	 * overwritten.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = context.getSharedPreferences(
				"com.cynelia.murottalalquran30juz.Audioplayer_1578907772_155c2d887b_1fc4600c8f.PlaylistManager", Context.MODE_PRIVATE);
		// Only putStatus writes this key, always with an enum name, so valueOf gets a name it can
		// parse.
		if (prefs != null && prefs.contains(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.PREF_STATUS))
			status = PlaylistStatus.valueOf(prefs.getString(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.PREF_STATUS,
					PlaylistStatus.UNKNOWN.name()));
		return status;
	}

	/**
	 * commit writes synchronously, so the new status is on disk before the broadcast that follows
	 * it, and a receiver calling getStatus sees it.
	 */
	private void putStatus(String name, PlaylistStatus status) {
		SharedPreferences prefs = this.getSharedPreferences(
				"com.cynelia.murottalalquran30juz.Audioplayer_1578907772_155c2d887b_1fc4600c8f.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(name, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Keeps the field read by broadcastError and the stored value read by getStatus in step.
	 */
	private void setStatus(PlaylistStatus status) {
		m_status = status;
		putStatus(Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.PREF_STATUS, status);
	}

	static boolean isExpanding(ContextWrapper context) {
		return Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.getStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Example: after a cancelled load the stored status is CANCELLED_LOADING, so this returns
	 * false.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * True while an EXPAND is running, and while a SAVE runs, whether it came from a SAVE intent
	 * or followed an expand.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager.getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
}
