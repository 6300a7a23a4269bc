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
 * Service to handle playlist processing in background thread.
 */
public class Audioplayer_1578907773_f06fb324eb_120bc07d73_PlaylistManager extends IntentService {
	/**
	 * Every action compared in onHandleIntent and onStartCommand, and every broadcast action, is
	 * built on this prefix, so senders and receivers must use the same string.
	 */
	private static final String ACTION_PREFIX = 
	    "com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f06fb324eb_120bc07d73.PlaylistManager.";
	/**
	 * Extra keys use a different prefix from actions; a change here renames every extra key at
	 * once.
	 */
	private static final String EXTRA_PREFIX = 
	    "com.cynelia.murottalalquran30juz.PlaylistManager.extra.";
	/**
	 * Status is kept in these preferences so the static getters can read it from any
	 * ContextWrapper, even when no instance of this service is running.
	 */
	private static final String PREFS_NAME = 
	    "com.cynelia.murottalalquran30juz.Audioplayer_1578907773_f06fb324eb_120bc07d73.PlaylistManager";
	private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	private static final String EXTRA_MAX_AGE = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = 
		EXTRA_PREFIX + "TRACK_TYPES_RES_ID"; 
	private static final String EXTRA_DESCRIPTIONS_RES_ID = 
	    EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = 
		EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
	private static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";
	private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + 
		"PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + 
		"PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_ERROR_IN_PLAYLIST_MANAGER = BROADCAST_PREFIX + 
		"ERROR";
    private static final String PREF_KEY_STATUS = "STATUS";
	private static final String PLAYLIST_LOAD_EXPAND_SAVE = 
	    Audioplayer_1578907773_f06fb324eb_120bc07d73_PlaylistManager.class.getSimpleName();
	private LocalBroadcastManager broadcastManager;
    /**
     * Static, so the playlist outlives this service instance; it is replaced only after a
     * successful load or expansion, or through setCurrentPlaylist.
     */
    private static Playlist s_playlist = null;
	/**
	 * These fields are volatile because onStartCommand writes them on the main thread while
	 * onHandleIntent reads them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader fileTask = null;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile boolean cancelled;

    public Audioplayer_1578907773_f06fb324eb_120bc07d73_PlaylistManager() {
		// This name becomes the name of the IntentService worker thread.
		super(PLAYLIST_LOAD_EXPAND_SAVE);
	}
	
	/**
	 * Convenience method to get an Intent for loading
	 * a playlist from an XML file. Intent can be used
	 * to start {@link Audioplayer_1578907773_f06fb324eb_120bc07d73_PlaylistManager}.
	 * 
	 * @param c from which this service is called
	 * @param filename of file to load.
	 * @return Intent for loading a {@link Playlist}, configured with filename extra.
	 */
	static Intent createLoadIntent(Context c, String filename) {
		Intent i = new Intent(
			Audioplayer_1578907773_f06fb324eb_120bc07d73_PlaylistManager.ACTION_LOAD, null, c,
			Audioplayer_1578907773_f06fb324eb_120bc07d73_PlaylistManager.class
		);
		i.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 turns off the freshness check; without this extra, onHandleIntent uses
		// 86400000 ms instead.
		i.putExtra(EXTRA_MAX_AGE, 0L);
		return i;
	}
	
	/**
	 * Load a Playlist from file.
	 * 
	 * @param filename full pathname or base filename of the Playlist to load
	 * @param maxAge_millisecs if non-zero, number of milliseconds since file was last modified
	 *        beyond which, file is no longer considered fresh.
	 * @return Playlist containing the details to be loaded, or null if not loaded.
	 */
	private Playlist loadPlaylist(String filename, long maxAge_millisecs) {
		Playlist list = null;
		fileTask = new Playlist.PlaylistLoader();
		if (fileTask != null) {
		    try {
		        // The current time is taken before the file is opened, so the file's age is
		        // measured from the start of this call.
		        long now = System.currentTimeMillis();
		        fileTask.load(this, filename);
		        if (fileTask.hasFailed()) {
		            setStatus(PlaylistStatus.ERROR_LOADING);
		        }
		        // A cancelled or failed open returns null. A failure has set ERROR_LOADING above; a
		        // cancel leaves LOADING as the caller set it.
		        if (fileTask.isCancelled() || fileTask.hasFailed()) {
		        	return null;
		        }
		        // Example: with maxAge 86400000 and a file modified 172800000 ms ago, diff is
		        // larger than maxAge and the status becomes STALE. A negative diff, meaning a
		        // modification time in the future, is also STALE.
		        long diff = now - fileTask.timestamp;
		        if (maxAge_millisecs > 0 && (diff < 0 || diff > maxAge_millisecs)) {
		        	setStatus(PlaylistStatus.STALE);
		        	return null;
		        }
		        list = fileTask.getPlaylist(this);
		        // FRESH is recorded before AudioService is told about the list.
		        setStatus(PlaylistStatus.FRESH);
		        
		        // Tell AudioService about the current list.
		        AudioService.onPlaylistLoaded(list);
		    }
		    catch (FileNotFoundException e) {
		    	// This catch must stay before the IOException catch, because FileNotFoundException
		    	// is a subclass of IOException.
		    	setStatus(PlaylistStatus.NOT_FOUND);
		    }
		    catch (IOException e) {
		    	e.printStackTrace();
		    	setStatus(PlaylistStatus.ERROR_LOADING);
		    }
		}
		// Null on any failure; the stored status says which failure it was.
		return list;
	}
	
	/**
	 * Get current status of manager from shared preferences
	 * 
	 * @param c from which this is called
	 * @return PlaylistStatus if available. Otherwise, UNKNOWN.
	 */
	static PlaylistStatus getStatus(ContextWrapper c) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
    	SharedPreferences prefs = c.getSharedPreferences(
            PREFS_NAME, 
            MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREF_KEY_STATUS)) {
            String value = prefs.getString(PREF_KEY_STATUS, PlaylistStatus.UNKNOWN.name());
            // valueOf throws IllegalArgumentException unless the stored string exactly matches a
            // PlaylistStatus constant name.
            status = PlaylistStatus.valueOf(value);
        }
        return status;
	}
	
	/**
	 * Get the prefix used in building Actions.
	 * 
	 * @return action prefix string
	 */
	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}
	
	/**
	 * Set the current playlist. Does not actually load the playlist!
	 * 
     * @param list playlist currently in memory
     */
    static void setCurrentPlaylist(Playlist list) {
    	s_playlist = list;
    }
    
	/**
	 * Save a Playlist to file.
	 * 
	 * @param list current Playlist, including tracks added by expansion
	 * @param filename full path name of file to save into
	 */
	private void savePlaylist(Playlist list, String filename) {
		// A null list or a null or empty filename gives ERROR_SAVING and an error broadcast, and
		// no file is written.
		if (list == null || 
		    filename == null || 
		    "".equals(filename)) 
		{
	    	setStatus(PlaylistStatus.ERROR_SAVING);
	    	broadcastError(filename, null);
	    	return;
		}
		else {
	    	// While the status is SAVING, onDestroy does not cancel fileTask, so a write already
	    	// started is allowed to finish.
	    	setStatus(PlaylistStatus.SAVING);
		    fileTask = new Playlist.PlaylistLoader(list);
		    if (fileTask != null) {
			    try {
				    fileTask.save(this, filename);
				    setStatus(PlaylistStatus.SAVED);
					// Use local broadcast so other components can be notified.
					broadcastSaved(filename);
			    }
			    catch (IOException e) {
			    	e.printStackTrace();
			    	setStatus(PlaylistStatus.ERROR_SAVING);
			    	broadcastError(filename, null);
			    }
		    }
		}
	}
	
	/**
	 * Update status and set it in shared prefs
	 * 
	 * @param status to set
	 */
	private void setStatus(PlaylistStatus status) {
		// The field must be set before any broadcast, because broadcastError reads it for its
		// status extra.
		this.status = status;
		saveStatus(PREF_KEY_STATUS, status);
	}
	
	/**
	 * Let those who have registered at their Activity's 
	 * onResume() know that this Playlist has been saved.
	 * 
	 * @param name of file this Playlist was saved to
	 */
	private void broadcastSaved(String name) {
		Intent bcastIntent = new Intent();
		bcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		bcastIntent.putExtra(EXTRA_FILENAME, name);
		broadcastManager.sendBroadcast(bcastIntent);
	}
	
	/**
	 * Save the status to shared preferences.
	 * 
	 * @param name of preference key
	 * @param value to use
	 */
	private void saveStatus(String name, PlaylistStatus value) {
    	SharedPreferences prefs = getSharedPreferences(
    		PREFS_NAME, 
    		MODE_PRIVATE);
        if (prefs != null) {
        	SharedPreferences.Editor editor = prefs.edit();
        	if (editor != null) {
	        	editor.putString(name, value.name());
	        	// commit() writes synchronously on the worker thread, so the status is persisted
	        	// before the next step runs.
	        	editor.commit();
	        }
        }
	}
	
	/**
	 * Send a local broadcast that an error occurred in the playlist manager.
	 * 
	 * @param filename being loaded or saved
	 * @param playlistId being expanded with new tracks
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent bcastIntent = new Intent();
		bcastIntent.setAction(BROADCAST_ERROR_IN_PLAYLIST_MANAGER);
		bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		bcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			bcastIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			bcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(bcastIntent);
	}
	
    /**
     * Get the playlist currently in memory
     * 
     * @return current Playlist
     */
    static Playlist getCurrentPlaylist() {
    	return s_playlist;
    }
    
    /**
     * Return whether the playlist is currently being expanded.
     *  
     * @param c from which this method is called
     * @return false if not 'currently' expanding
     */
    static boolean isExpanding(ContextWrapper c) {
    	return (getStatus(c) == PlaylistStatus.EXPANDING);
    }
    
	/**
	 * Return whether playlist is currently loading from file.
	 * 
	 * @param c from which this is called
	 * @return true if playlist is currently loading from file
	 */
	static boolean isLoading(ContextWrapper c) {
        PlaylistStatus status = getStatus(c);
        // EXPANDING counts as both loading and saving.
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING );
	}
	
	/**
	 * Return whether playlist is currently saving to file.
	 * 
	 * @param c from which this is called
	 * @return true if playlist is currently saving to file
	 */
	static boolean isSaving(ContextWrapper c) {
        PlaylistStatus status = getStatus(c);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING );
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Every broadcast goes through this manager, so it must exist before onHandleIntent runs.
		broadcastManager = LocalBroadcastManager.getInstance(this);
    }
    
    /* (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
    	// A pending or running loader is cancelled unless a save is in progress; the expander is
    	// cancelled regardless.
    	if (status != PlaylistStatus.SAVING &&
	        fileTask != null && (fileTask.isPending() || fileTask.isRunning())) 
    	{
	        fileTask.state = Playlist.PlaylistLoader.LoaderState.CANCELLED; // brute force cancel
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			
			if (ACTION_LOAD.equals(action)) {
	        	// LOADING is recorded even before the filename is checked.
	        	setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// 86400000 ms is 24 hours, used when the intent carries no max age.
				final long maxAge = intent.getLongExtra(
					EXTRA_MAX_AGE, 86400000L);
				if (filename == null || "".equals(filename)) {
		        	setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
		        Playlist list = loadPlaylist(filename, maxAge);
		        // Cancellation takes priority over a loaded list: that list is discarded and
		        // s_playlist keeps its old value.
		        if (cancelled || // cancelled while loading
		        	(fileTask != null && fileTask.isCancelled()) || // processing complete, but cancelled
		        	(expander != null && expander.isCancelled()) // processing complete, but cancelled
		        	) 
		        {
		        	setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
		        }
		        else if (list != null) { // loaded successfully
	    			Intent bcastIntent = new Intent();
	    			bcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
	    			bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	            	s_playlist = list; // successfully loaded
		        	// Provide filename and playlist ID in the broadcast.
	    			bcastIntent.putExtra(EXTRA_FILENAME, filename);
	    			bcastIntent.putExtra(EXTRA_PLAYLIST_ID, list.id);
					broadcastManager.sendBroadcast(bcastIntent);
		        }
		        else { // unable to load; broadcast that playlist not loaded
		    		Intent bcastIntent = new Intent();
		    		bcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		    		bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		    		// Receivers learn the reason from the status: STALE, NOT_FOUND, ERROR_LOADING,
		    		// or still LOADING if the open was cancelled.
		    		bcastIntent.putExtra(EXTRA_STATUS, status.name());
        			bcastIntent.putExtra(EXTRA_FILENAME, filename);
		    		broadcastManager.sendBroadcast(bcastIntent);
		        }
			}
			else if (ACTION_EXPAND.equals(action)) {
	        	setStatus(PlaylistStatus.EXPANDING);
	            // Expansion works on the playlist already in memory, so a load must have succeeded
	            // first; if there is none, the error broadcast carries no IDs.
	            Playlist list = s_playlist;
	            if (list != null) {
	               	String playlistId = list.id;
		            // Callers must supply all four string-array resource IDs, because each one is
		            // read with getStringArray.
		            final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
		            final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
		            final int descrResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
		            final int typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
		            final String filename = intent.getStringExtra(EXTRA_FILENAME);
		            // Saving needs the flag to be set; an empty filename turns saving off, while a
		            // null filename reaches savePlaylist and ends as ERROR_SAVING.
		            final boolean save = (!"".equals(filename) && intent.getBooleanExtra(
		            	EXTRA_SAVE_AFTER_EXPANDING, false));
					Playlist expandedList = null;
		            if (cancelled) {
			        	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
		            	broadcastError(null, list.id);
			        	return;
		            }
		            else if (list != null) {
			            Resources res = getResources();
			            if (res != null) {
			                expander = new Playlist.PlaylistExpander(list.id, list.title);
			                if (expander != null) {
			                    // Get the track information from resources.
			                    String[] audioResLst = res.getStringArray(filesResId);
			                    String[] titles = res.getStringArray(titlesResId);
			                    String[] descriptions = res.getStringArray(descrResId);
			                    String[] trackTypes = res.getStringArray(typesResId);
								// Use the list's current values for these:
								expandedList = expander.addTracks(
									audioResLst, titles, 
									descriptions, trackTypes)
								.build();
			                }
			            }
		            }
		            // A cancelled expander wins over any result it produced.
		            if (expander != null && expander.isCancelled()) {
			        	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
		            	broadcastError(null, playlistId);
		            }
		            else if (expandedList != null) {
		            	setStatus(PlaylistStatus.EXPANDED);
		            	AudioService.onPlaylistExpanded(expandedList);
		            	if (expandedList != null) {
			    			Intent bcastIntent = new Intent();
			    			bcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
			    			bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			            	// s_playlist is replaced before the broadcast, so receivers calling
			            	// getCurrentPlaylist see the expanded list.
			            	s_playlist = expandedList;
			    			bcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedList.id);
			    			broadcastManager.sendBroadcast(bcastIntent);
		            	}
	                    // The save runs after the EXPANDED broadcast, so the final stored status
	                    // becomes SAVED or ERROR_SAVING.
	                    if (save) {
	                    	savePlaylist(expandedList, filename);
	                    }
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
	            Playlist list = s_playlist;
	    		String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(list, filename);
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Since cancel was already called via onStartCommand(), 
				// nothing needs to be done here.
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			// Need to act on cancel request immediately!
	        if (ACTION_CANCEL.equals(action)) {
	    		// onStartCommand runs on the main thread before the intent is queued, so this
	    		// reaches work already running on the worker thread. The flag stays set for the
	    		// life of this instance.
	    		cancelled = true;
		        if (fileTask != null) {
		        	fileTask.state = Playlist.PlaylistLoader.LoaderState.CANCELLED; // brute force cancel
				}
				if (expander != null) {
					// make no bones about it, cancel this now!
					expander.cancel();
				}
				// updated status and broadcast will happen upon encountering cancelled flag.
				this.stopSelf();
			}
		}
		// The cancel intent is still queued; onHandleIntent ignores it when it arrives.
		return super.onStartCommand(intent, flags, startId);
	}

}
