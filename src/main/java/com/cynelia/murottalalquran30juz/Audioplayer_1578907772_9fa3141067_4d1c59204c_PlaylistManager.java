/*
 * Runs playlist jobs on a background queue, one intent at a time: it loads a playlist from a file,
 * expands the current playlist with tracks taken from string-array resources, and saves a playlist
 * back to a file. Each step records a PlaylistStatus in a field and in private shared preferences,
 * so other components can poll it through the static getStatus helpers. Each outcome is reported
 * by a local broadcast carrying the filename, playlist id or status. The loaded or expanded
 * playlist is kept in a static field, and expand and save both act on whatever it holds, so a
 * successful load or setCurrentPlaylist must come first.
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

public class Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager extends IntentService {
	/**
	 * Action and broadcast names all begin with the string getActionPrefix returns, so receivers
	 * can match on it; the extra keys below use a shorter prefix and do not.
	 */
	private static final String ACTION_CANCEL = "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_9fa3141067_4d1c59204c.PlaylistManager.action.CANCEL";
	private static final String ACTION_LOAD = "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_9fa3141067_4d1c59204c.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_9fa3141067_4d1c59204c.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_9fa3141067_4d1c59204c.PlaylistManager.action.SAVE";
	private static final String BROADCAST_PLAYLIST_LOADED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_9fa3141067_4d1c59204c.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_9fa3141067_4d1c59204c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_9fa3141067_4d1c59204c.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_9fa3141067_4d1c59204c.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_9fa3141067_4d1c59204c.PlaylistManager.broadcast.ERROR";
	private static final String PREFS_STATUS = "STATUS";
	private static final String EXTRA_FILENAME = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_FILES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_STATUS = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.cynelia.murottalalquran30juz.PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * 24 × 60 × 60 × 1000 = 86400000. This is the maximum age used when a load intent carries no
	 * EXTRA_MAX_AGE_MILLISECS.
	 */
	private static final long MILLISECS_IN_A_DAY = 86400000;
	/**
	 * Static so it outlives this service instance; later instances read it for expand and save,
	 * and callers read it through getCurrentPlaylist.
	 */
	private static Playlist mCurrentPlaylist;
	/**
	 * These fields are volatile because onStartCommand and onDestroy write them on the main thread
	 * while onHandleIntent reads them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcastManager;
	public Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager()
	{
		super("Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager");
	}
	static Intent createLoadIntent(Context context, String filename)
	{
		Intent intent = new Intent(ACTION_LOAD, null, context,
			Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 turns off the staleness check in loadPlaylist, so a file of any age is
		// accepted.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Returns the playlist only when loading succeeds and the file is fresh; otherwise it returns
	 * null with the status set to STALE, NOT_FOUND or ERROR_LOADING. A cancelled loader also
	 * returns null but leaves the status alone.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
	{
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();
		PlaylistStatus newStatus;
		if (loader != null)
		{
			try
			{
				// The current time is taken before loading, so the time spent reading the file
				// does not count toward the playlist's age.
				long currTimeMillisecs = System.currentTimeMillis();
				loader.load(this, filename);
				if (loader.hasFailed())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
				if (!loader.isCancelled() && !loader.hasFailed())
				{
					long ageMillisecs = currTimeMillisecs - loader.timestamp;
					// Example: with a max age of 86400000 and a saved timestamp 90000000 ms before
					// now, the age exceeds the limit, so the result is STALE and null. A timestamp
					// in the future gives a negative age, which also counts as stale.
					if (maxAgeMillisecs > 0 && (ageMillisecs < 0 || ageMillisecs > maxAgeMillisecs))
					{
						setStatus(PlaylistStatus.STALE);
						return playlist;
					}
					playlist = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(playlist);
				}
				// A cancelled or failed loader returns null here; only a failure has set a status.
				return playlist;
			}
			catch(FileNotFoundException e)
			{
				// FileNotFoundException is a subclass of IOException, so this catch has to stay
				// first; otherwise Java rejects it as unreachable.
				newStatus = PlaylistStatus.NOT_FOUND;
			}
			catch(IOException e)
			{
				e.printStackTrace();
				newStatus = PlaylistStatus.ERROR_LOADING;
			}
			setStatus(newStatus);
		}
		return playlist;
	}

	/**
	 * Returns UNKNOWN when no status has been stored yet. A stored string that matches no enum
	 * constant makes valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus getStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// This preferences file name must stay the same as the one in putStatusPref, or the two
		// would read and write different stores.
		SharedPreferences prefs = context.getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_9fa3141067_4d1c59204c.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains(PREFS_STATUS))
			status = PlaylistStatus.valueOf(prefs.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name()));
		return status;
	}
	public static String getActionPrefix()
	{
		return "com.cynelia.murottalalquran30juz.Audioplayer_1578907772_9fa3141067_4d1c59204c.PlaylistManager.";
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		mCurrentPlaylist = playlist;
	}

	/**
	 * A null playlist or an empty filename is rejected with ERROR_SAVING and an error broadcast,
	 * whose filename may be null. Otherwise the playlist is wrapped in a loader to write it.
	 * Replacing the loader field matters for onDestroy, which leaves it alone while the status is
	 * SAVING.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		if (playlist == null || filename == null || "".equals(filename))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			sendErrorBroadcast(filename, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		loader = new Playlist.PlaylistLoader(playlist);
		if (loader == null)
			return;
		try
		{
			loader.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			sendSavedBroadcast(filename);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			sendErrorBroadcast(filename, null);
		}

	}

	/**
	 * The status is committed synchronously, so a getStatus call made right after this one sees
	 * the new value. The field copy supplies EXTRA_STATUS in broadcasts.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		putStatusPref(PREFS_STATUS, status);
	}

	private void sendSavedBroadcast(String filename)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	private void putStatusPref(String key, PlaylistStatus status)
	{
		SharedPreferences prefs = getSharedPreferences("com.cynelia.murottalalquran30juz.Audioplayer_1578907772_9fa3141067_4d1c59204c.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString(key, status.name());
				editor.commit();
			}
		}
	}

	private void sendErrorBroadcast(String filename, String playlistId)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The current status name tells the receiver which stage failed, for example
		// CANCELLED_LOADING or ERROR_EXPANDING.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			intent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcastManager.sendBroadcast(intent);
	}

	static Playlist getCurrentPlaylist()
	{
		return mCurrentPlaylist;
	}

	static boolean isExpanding(ContextWrapper context)
	{
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * EXPANDING counts as both loading and saving. The value comes from preferences, so a status
	 * left over from an earlier run is still reported until the next setStatus.
	 */
	static boolean isLoading(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// This is set before any intent is handled, and every branch of onHandleIntent sends
		// broadcasts through it.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy()
	{
		// Cancelling the loader is skipped during SAVING so that a write in progress is not
		// interrupted. A pending or running expander is always cancelled.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		if (expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent == null)
			return;
		String action = intent.getAction();
		if (ACTION_LOAD.equals(action))
		{
			Playlist playlist;
			String filename;
			long maxAgeMillisecs;
			// LOADING is recorded before the filename is checked, so even an invalid request
			// passes through LOADING on its way to ERROR_LOADING.
			setStatus(PlaylistStatus.LOADING);
			filename = intent.getStringExtra(EXTRA_FILENAME);
			maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, MILLISECS_IN_A_DAY);
			if (filename == null || "".equals(filename))
			{
				setStatus(PlaylistStatus.ERROR_LOADING);
				sendErrorBroadcast(filename, null);
				return;
			}
			playlist = loadPlaylist(filename, maxAgeMillisecs);
			// The loader may have been marked cancelled by onStartCommand or onDestroy during the
			// load. In that case cancellation is reported even if a playlist came back.
			if (cancelled || loader != null && loader.isCancelled() || (expander != null && expander.isCancelled()))
			{
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				sendErrorBroadcast(filename, null);
				return;
			}
			if (playlist != null)
			{
					Intent resultIntent;
				if (playlist != null)
				{
					resultIntent = new Intent();
					resultIntent.setAction(BROADCAST_PLAYLIST_LOADED);
					resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// The current playlist is replaced only after a successful load, which is what
					// later expand and save intents work on.
					mCurrentPlaylist = playlist;
					resultIntent.putExtra(EXTRA_FILENAME, filename);
					resultIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
					broadcastManager.sendBroadcast(resultIntent);
				}
				return;
			}
			// The status sent here explains the failure, typically STALE, NOT_FOUND or
			// ERROR_LOADING.
			Intent resultIntent = new Intent();
			resultIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
			resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
			resultIntent.putExtra(EXTRA_STATUS, status.name());
			resultIntent.putExtra(EXTRA_FILENAME, filename);
			broadcastManager.sendBroadcast(resultIntent);
			return;
		}
		if (ACTION_EXPAND.equals(action))
		{
			Playlist unexpandedPlaylist;
			Playlist intentPlaylist;
			Intent resultIntent;
			String filename;
			int filesResId;
			int titlesResId;
			int descriptionsResId;
			int trackTypesResId;
			String playlistId;
			boolean saveAfterExpanding;
			setStatus(PlaylistStatus.EXPANDING);
			// The id is captured now because a successful expansion replaces mCurrentPlaylist.
			unexpandedPlaylist = mCurrentPlaylist;
			if (unexpandedPlaylist == null)
			{
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				sendErrorBroadcast(null, null);
				return;
			}
			playlistId = unexpandedPlaylist.id;
			// All four resource ids must be supplied. The default 0 is not a valid resource id, so
			// getStringArray would throw Resources.NotFoundException.
			filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			filename = intent.getStringExtra(EXTRA_FILENAME);
			// Saving follows only when the extra asks for it and the filename is not empty. A null
			// filename still gets through here, and savePlaylist then reports ERROR_SAVING.
			saveAfterExpanding = "".equals(filename)? false: intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
			if (cancelled)
			{
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				sendErrorBroadcast(null, unexpandedPlaylist.id);
				intentPlaylist = null;
				return;
			} else
			if (unexpandedPlaylist != null)
			{
				Resources res = getResources();
				if (res != null)
				{
					// The expander takes the id and title from the current playlist, and the next
					// lines copy the rest of its metadata. The tracks come from the four parallel
					// resource arrays.
					expander = new Playlist.PlaylistExpander(unexpandedPlaylist.id, unexpandedPlaylist.title);
					if (expander != null)
					{
						String files[] = res.getStringArray(filesResId);
						String titles[] = res.getStringArray(titlesResId);
						String descriptions[] = res.getStringArray(descriptionsResId);
						String trackTypes[] = res.getStringArray(trackTypesResId);
						expander.description = unexpandedPlaylist.description;
						expander.imageUrl = unexpandedPlaylist.imageUrl;
						expander.author = unexpandedPlaylist.author;
						expander.link = unexpandedPlaylist.link;
						intentPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
					} else
					{
						intentPlaylist = null;
					}
				} else
				{
					intentPlaylist = null;
				}
			} else
			{
				intentPlaylist = null;
			}
			// A cancel can arrive on the main thread while tracks are being added or built, so it
			// is checked again once building finishes.
			if (expander != null && expander.isCancelled())
			{
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				sendErrorBroadcast(null, playlistId);
				return;
			}
			if (intentPlaylist != null)
			{
				setStatus(PlaylistStatus.EXPANDED);
				// EXPANDED is set and broadcast before any save, so listeners see EXPANDED before
				// SAVING and then SAVED or ERROR_SAVING.
				AudioService.onPlaylistExpanded(intentPlaylist);
				if (intentPlaylist != null)
				{
					resultIntent = new Intent();
					resultIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
					resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
					mCurrentPlaylist = intentPlaylist;
					resultIntent.putExtra(EXTRA_PLAYLIST_ID, intentPlaylist.id);
					broadcastManager.sendBroadcast(resultIntent);
				}
				if (saveAfterExpanding)
					savePlaylist(intentPlaylist, filename);
			} else
			{
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				sendErrorBroadcast(null, playlistId);
			}
			return;
		}
		if (ACTION_SAVE.equals(action))
		{
			setStatus(PlaylistStatus.SAVING);
			// This saves whatever playlist is current; if none has been loaded or set,
			// savePlaylist reports ERROR_SAVING.
			savePlaylist(mCurrentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			return;
		}
		if (ACTION_CANCEL.equals(action));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Cancel is handled here, since onHandleIntent processes intents one at a time.
		if (intent != null)
		{
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action))
			{
				// Once set, this flag stays true for this service instance, so a later queued load
				// or expand in the same instance is reported as cancelled.
				cancelled = true;
				if (loader != null)
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				if (expander != null)
					expander.cancel();
				stopSelf();
			}
		}
		// Cancel intents are passed on and queued as well, but the cancel branch in onHandleIntent
		// does nothing with them.
		return super.onStartCommand(intent, flags, startId);
	}
}
