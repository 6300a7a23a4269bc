/*
 * An IntentService that loads, expands and saves playlists, handling one queued request at a time
 * on its worker thread. Cancel requests are also acted on at once in onStartCommand on the main
 * thread. Each step of progress goes through setStatus, which writes both a volatile field and
 * SharedPreferences, so the static readStatus, isLoading, isSaving and isExpanding can report it
 * to components with no instance. A load stores its result in the static currentPlaylist. An
 * expand reads currentPlaylist, builds a new playlist from four string-array resources, replaces
 * currentPlaylist and can then save it, while a save writes currentPlaylist out. Every outcome is
 * sent as a local broadcast.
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
 * Background service that loads, expands and saves playlists. Results are sent as local
 * broadcasts and the current status is kept in SharedPreferences.
 */
public class Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager extends IntentService {

	/**
	 * Also passed to super in the constructor, where IntentService uses it to name its worker
	 * thread.
	 */
	private static final String TAG = 
			Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager.class.getSimpleName();

	/**
	 * Also the base of every action and broadcast string, so changing it changes what senders and
	 * receivers must match; the extra keys below have their own fixed prefix instead.
	 */
	private static final String PREFERENCES_NAME = 
			"com.cynelia.murottalalquran30juz.Audioplayer_1578907771_58ba3bdaaa_74b710db37.PlaylistManager";
	private static final String STATUS_KEY = "STATUS";

	/**
	 * For example, ACTION_LOAD becomes PREFERENCES_NAME followed by ".action.LOAD".
	 */
	private static final String ACTION_PREFIX = PREFERENCES_NAME + '.';
	static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";
	static final String EXTRA_STATUS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS";
	static final String EXTRA_FILENAME = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME";
	static final String EXTRA_PLAYLIST_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID";
	static final String EXTRA_MAX_AGE_MILLISECS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS";
	static final String EXTRA_FILES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID";
	static final String EXTRA_TITLES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID";
	static final String EXTRA_DESCRIPTIONS_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	static final String EXTRA_TRACK_TYPES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	static final String EXTRA_SAVE_AFTER_EXPANDING = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * These are volatile because onStartCommand and onDestroy run on the main thread and cancel
	 * the same loader or expander that onHandleIntent is using on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader playlistLoader;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * Static, so it outlives this service instance and is shared between load, expand, save and
	 * callers of setCurrentPlaylist and getCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Set by an ACTION_CANCEL intent; onHandleIntent checks it after a load and before an
	 * expansion.
	 */
	private volatile boolean cancelRequested;
	/**
	 * Mirrors the stored status; broadcastError and the not-loaded broadcast put its name into
	 * their intents.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Returns null on cancel, failure, staleness, a missing file or an I/O error. On cancel the
	 * status is not changed here; the caller decides what to report. Failure sets ERROR_LOADING.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAge) {
		Playlist playlist = null;

		// Each load gets a new loader stored in the field, so a cancel arriving through
		// onStartCommand reaches the loader of the request now running.
		playlistLoader = new Playlist.PlaylistLoader();
		if (playlistLoader != null) {
			// Load playlist 
			try {
				// The time is taken before loading, so the time spent loading does not count
				// toward the playlist's age.
				final long utcMilliSecsNow = System.currentTimeMillis();
				playlistLoader.load(this, filename);
				if (playlistLoader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
				// A cancelled load returns null without setting a status; onHandleIntent then sees
				// the cancel and reports CANCELLED_LOADING.
				if (playlistLoader.isCancelled() || playlistLoader.hasFailed())
					return playlist;
				final long utcMilliSecsWhenSaved = playlistLoader.timestamp;
				final long utcMilliSecsAge = utcMilliSecsNow - utcMilliSecsWhenSaved;
				// With a maxAge of 86400000 (one day), a file saved 90000000 ms ago becomes STALE.
				// A negative age, meaning a timestamp in the future, is stale too. A maxAge of 0
				// or less skips this check.
				if (maxAge > 0 && (utcMilliSecsAge < 0 || utcMilliSecsAge > maxAge)) {
					setStatus(PlaylistStatus.STALE);
					return playlist;
				}
				playlist = playlistLoader.getPlaylist(this);
				setStatus(PlaylistStatus.FRESH);
				// AudioService gets the playlist before onHandleIntent stores it in
				// currentPlaylist and broadcasts it.
				AudioService.onPlaylistLoaded(playlist);
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Uses SharedPreferences to make a status visible to any foreground components. Note this is
	 * static because other components don't get access to an instance.
	 */
	static PlaylistStatus readStatus(final ContextWrapper context) {
		// Stays UNKNOWN when nothing has been stored yet.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		if (prefs != null && prefs.contains(STATUS_KEY)) {
			final String statusName = 
				prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name());
			// Enum valueOf throws IllegalArgumentException if the stored name matches no constant.
			status = PlaylistStatus.valueOf(statusName);
		}
		return status;
	}

	public Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager() {
		super(TAG);
	}

	static Intent createLoadIntent(final Context context, final String filename) {
		final Intent intent = new Intent(ACTION_LOAD, null, context,
				Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 turns off the staleness check; without this extra, onHandleIntent would
		// use a default of one day.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}

	private void savePlaylist(final Playlist playlist, final String filename) {
		// A null playlist or a null or empty filename ends with ERROR_SAVING and an error
		// broadcast that may carry no filename.
		if (playlist == null || filename == null || "".equals(filename)) {
			// Something is not right about the parameters.
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		} else {
			setStatus(PlaylistStatus.SAVING);
		}
		// Replacing the field means onDestroy sees this loader; the SAVING status keeps onDestroy
		// from cancelling it.
		playlistLoader = new Playlist.PlaylistLoader(playlist);
		if (playlistLoader == null) {
			return;
		}
		try {
			playlistLoader.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			broadcastPlaylistSaved(filename);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	private void setStatus(final PlaylistStatus status) {
		// The field is set first, then saved, so broadcastError called next reads the same status.
		this.status = status;
		saveStatus(STATUS_KEY, status);
	}

	private void broadcastPlaylistSaved(final String filename) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	private void saveStatus(final String key, final PlaylistStatus status) {
		SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor peditor = prefs.edit();
			if (peditor != null) {
				peditor.putString(key, status.name());
				// commit writes synchronously, so readStatus in another component sees the new
				// value once setStatus returns.
				peditor.commit();
			}
		}
	}

	private void broadcastError(final String filename, final String playlistId) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Receivers tell the cause apart by this status, for example ERROR_SAVING, ERROR_EXPANDING
		// or CANCELLED_LOADING.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(intent);
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		// EXPANDING counts here and in isSaving, so both return true during an expansion.
		return status == PlaylistStatus.LOADING ||
				status == PlaylistStatus.EXPANDING; // That is also loading
	}

	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING ||
				status == PlaylistStatus.EXPANDING; // That is also saving
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here because every request handled in onHandleIntent ends in a broadcast through
		// this manager.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancel is handled here because onStartCommand runs on the main thread as soon as the
		// intent arrives, while onHandleIntent only gets it after the queued requests. It is still
		// passed to super, so it is queued as well.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelRequested = true;
				if (playlistLoader != null) {
					playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		/* Make sure to cancel any activity before stopping.
		 * Status SAVING means currently processing a queued save request - so we
		 * let that go through.
		 */
		if (status != PlaylistStatus.SAVING && playlistLoader != null &&
				(playlistLoader.isPending() || playlistLoader.isRunning())) {
			// The loader is cancelled by setting its state field directly; it has no cancel method
			// like the expander's.
			playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Depending on the intent sent to this service, 
		// load or expand or save the given file 
		Playlist playlist;
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Without the extra, a saved playlist older than 86400000 ms (one day) is reported
				// STALE.
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				playlist = loadPlaylist(filename, maxAge);
				// A cancel takes precedence even when a playlist was loaded, so the result is
				// discarded and CANCELLED_LOADING is reported.
				if (cancelRequested ||
						(playlistLoader != null && playlistLoader.isCancelled()) ||
						(playlistExpander != null && playlistExpander.isCancelled())
						) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				} else if (playlist != null) {
					if (playlist != null) {
						final Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						currentPlaylist = playlist;
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(broadcastIntent);
					}
				} else {
					// Reached for NOT_FOUND, STALE or ERROR_LOADING, and the receiver learns which
					// from the status extra.
					final Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_STATUS, status.name());
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					broadcastManager.sendBroadcast(broadcastIntent);
				}

			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expanding needs a playlist from an earlier load or from setCurrentPlaylist;
				// otherwise the else branch below reports ERROR_EXPANDING.
				final Playlist unexpandedPlaylist = currentPlaylist;
				boolean saveExpanded = false;
				String playlistId = null;
				if (unexpandedPlaylist != null) {
					playlistId = unexpandedPlaylist.id;
					// Each id defaults to 0, so callers must supply all four; getStringArray
					// throws Resources.NotFoundException for an id it cannot find.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this empty-string test, and savePlaylist then rejects
					// it with ERROR_SAVING.
					saveExpanded = (!"".equals(filename)) &&
							intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					if (cancelRequested) {
						playlist = null;
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, unexpandedPlaylist.id);
						return;
					} else if (unexpandedPlaylist != null) {
						final Resources resources = getResources();
						if (resources != null) {
							playlistExpander = new Playlist.PlaylistExpander(unexpandedPlaylist.id,
									unexpandedPlaylist.title);
							if (playlistExpander != null) {
								final String[] files = resources.getStringArray(filesResId);
								final String[] titles = resources.getStringArray(titlesResId);
								final String[] descriptions = resources.getStringArray(descriptionsResId);
								final String[] trackTypes = resources.getStringArray(trackTypesResId);
								// Only the metadata fields are copied from the unexpanded
								// playlist; the tracks come from the four resource arrays.
								playlistExpander.description = unexpandedPlaylist.description;
								playlistExpander.imageUrl = unexpandedPlaylist.imageUrl;
								playlistExpander.author = unexpandedPlaylist.author;
								playlistExpander.link = unexpandedPlaylist.link;
								playlist = playlistExpander.addTracks(files, titles, descriptions, trackTypes)
								.build();
							} else {
								playlist = null;
							}
						} else {
							playlist = null;
						}
					} else {
						playlist = null;
					}
					// A cancel during addTracks or build wins over a built playlist.
					if ((playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
						return;
					}
					if (playlist != null) {
						// The status moves to EXPANDED, then to SAVING and SAVED or ERROR_SAVING
						// if a save follows.
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService receives the expanded playlist; currentPlaylist is
						// replaced only below.
						AudioService.onPlaylistExpanded(playlist);
						if (playlist != null) {
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}
						if (saveExpanded) {
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}

				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
					return;
				}
			} else if (ACTION_SAVE.equals(action)) {
				// savePlaylist sets SAVING again; with a null currentPlaylist it sets ERROR_SAVING
				// and broadcasts an error.
				setStatus(PlaylistStatus.SAVING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// Handled in onStartCommand() so also works when idle.
			}
		}
	}

}
