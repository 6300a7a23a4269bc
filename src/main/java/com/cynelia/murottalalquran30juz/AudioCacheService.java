/*
 * Keeps a cache of downloaded audio files, with one map per cache filename of items keyed by
 * source URI, and drives helper services that save, load, update and download by starting them
 * with intents. It learns their results from local broadcasts and sends its own AudioCache
 * broadcasts in turn. The state that ties these paths together is the static cacheMaps table, the
 * active currentMap and currentFilename pair, the savingFilename and loadingFilename guards, the
 * pendingDownloads set and foregroundCount. onCreate must register the four receivers before any
 * work is started. Each download that requestDownload starts raises foregroundCount and each
 * finish lowers it; at zero the cache is saved if lastChangeTime is later than lastSaveTime, and
 * the foreground notification is removed.
 */
package com.cynelia.murottalalquran30juz;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AudioCacheService extends Service implements AudioCacheApi {
    /**
     * Both startForeground and the PROGRESS handler's notify use this one id, so progress updates
     * replace the foreground notification instead of adding a second one.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = R.id.audio_download_notification;

    // Cache maps by cache filename.
    private static Map<String, AudioCacheMap> cacheMaps;

    /**
     * Counts downloads started by requestDownload whose end has not yet been received. Each end
     * handler lowers it and clamps it at zero, so a surplus end cannot drive it negative.
     */
    private int foregroundCount;
    /**
     * Wall-clock milliseconds of the last status change or load completion. It is compared with
     * lastSaveTime in hasUnsavedChanges.
     */
    private long lastChangeTime;
    /**
     * Stamped only when the saver reports SAVED for the file being saved.
     */
    private long lastSaveTime;
    /**
     * An empty string means no cache file has been selected yet; setCurrentFile treats that case
     * specially and merges instead of saving.
     */
    private String currentFilename = "";
    /**
     * Name of a cache to load once the running save finishes; every saver result loads it and
     * resets it to empty.
     */
    private String queuedFilename = "";
    /**
     * Guard against starting the saver twice for one file. onCreate sets it to empty, startSaver
     * sets it, and each saver result for the matching name empties it again.
     */
    private String savingFilename;
    /**
     * Guard against starting the loader twice for one file; loadFile sets it, and loader results
     * empty it.
     */
    private String loadingFilename;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;

    private AudioCacheUpdaterReceiver updaterReceiver;

    /**
     * Every broadcast sent or received by this service goes through this in-process manager. It is
     * assigned first in onCreate, before any receiver is registered.
     */
    LocalBroadcastManager broadcastManager;

    /**
     * URIs with a download still in flight. It is created on first add, and every remover sets it
     * back to null once it empties, so null and empty mean the same thing.
     */
    private Set<String> pendingDownloads;

    /**
     * Capacity given to every AudioCacheMap this service creates.
     */
    static int getDefaultCapacity() {
        return 1024;
    }

    /**
     * The count is raised before startForeground. Repeated calls reuse the same id, so each start
     * only refreshes one notification.
     */
    private void startForegroundNotification(Notification notification) {
        foregroundCount++;
        startForeground(FOREGROUND_NOTIFICATION_ID, notification);
    }

    /**
     * ConcurrentHashMap accepts no null values, so a null map removes the entry instead of storing
     * it. An empty or null name is ignored. The table is static, so maps outlive a single service
     * instance and can be found by name from other code in the process.
     */
    public static void putCacheMap(String fileName, AudioCacheMap map) {
        if (fileName == null || fileName.length() <= 0) {
            return;
        }
        if (cacheMaps == null) {
            cacheMaps = new ConcurrentHashMap<>();
        }
        if (cacheMaps == null) {
            return;
        }
        if (map == null) {
            cacheMaps.remove(fileName);
        } else {
            cacheMaps.put(fileName, map);
        }
    }

    /**
     * Returns null for an empty name and before anything has ever been put.
     */
    public static AudioCacheMap getCacheMap(String fileName) {
        if (fileName == null || fileName.length() <= 0 || cacheMaps == null) {
            return null;
        }
        return cacheMaps.get(fileName);
    }

    /**
     * Writes the flag "notfound_" plus the filename into the private preferences file
     * "AudioCacheService". loadCache reads the same key and skips starting the loader when it is
     * set. apply writes in the background, so the flag is visible in memory at once.
     */
    private static void markNotFound(Context context, String filename) {
        if (filename == null || filename.length() <= 0) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            return;
        }
        editor.putBoolean("notfound_" + filename, true);
        editor.apply();
    }

    /**
     * Optional second listener; statusCallback forwards each status change to it after
     * broadcasting, and skips it when it is null.
     */
    private StatusListener statusListener;

    /**
     * The map is published under the filename so it can be found by name from the extra.
     * savingFilename is set before the service starts, so a second call for the same file returns
     * early until a SAVED, CANCELLED or ERROR result empties it. Starting a save of a different
     * file replaces the guard, and results for the earlier file are then ignored by the saver
     * receiver.
     */
    private void startSaver(String filename, AudioCacheMap map) {
        if (filename == null || filename.length() <= 0 || map == null) {
            return;
        }
        // Ignore if this file is already being saved.
        if (filename.equals(savingFilename)) {
            return;
        }
        Intent cacheSaverIntent = new Intent(this, AudioCacheSaver.class);
        putCacheMap(filename, map);
        cacheSaverIntent.putExtra("com.cynelia.murottalalquran30juz.extra.FILENAME", filename);
        savingFilename = filename;
        // On Android O and later, a service started this way has to call startForeground soon
        // after it starts, or the system stops it.
        ContextCompat.startForegroundService(this, cacheSaverIntent);
    }

    /**
     * If no map is known under this name, a fresh map becomes current and loading of the file
     * starts. Otherwise the known map gets this service's callbacks. When merge is true, the
     * current map's items are merged into the fresh or known map before it replaces currentMap.
     */
    private void selectCache(String filename, boolean merge) {
        // A non-null result means the name was published earlier by startSaver, setCurrentFile or
        // the loader.
        AudioCacheMap map = getCacheMap(filename);
        if (map == null) {
            AudioCacheMap previousMap = currentMap;
            // The fresh map gets the delete callback at construction and the status callback
            // below, so it reports in the same way as the one it replaces.
            currentMap = new AudioCacheMap(getDefaultCapacity(), deleteCallback);
            if (merge && previousMap != null) {
                currentMap.merge(previousMap);
            }
            currentMap.statusCallback = statusCallback;
            // The map is published before loadFile runs, so a later LOADED for this name finds it
            // through getCacheMap.
            putCacheMap(filename, currentMap);
            loadFile(filename);
        } else {
            map.deleteCallback = deleteCallback;
            map.statusCallback = statusCallback;
            // Merge existing cache (if exists) with map being activated.
            if (merge && currentMap != null && map != currentMap) {
                map.merge(currentMap);
            }
            currentMap = map;
        }
        // This is set after loadFile, and the loader only answers later by broadcast, so the
        // LOADED handler sees this name as current.
        currentFilename = filename;
    }

    /**
     * The comparison is strict. With a change at 1000 ms and a save at 900 ms there are unsaved
     * changes; if both are 1000 there are none.
     */
    private boolean hasUnsavedChanges() {
        return lastChangeTime > lastSaveTime;
    }

    /**
     * The builder is built once and reused. setContentText and setProgress change this shared
     * builder, so each build carries the last text and progress set by requestDownload or the
     * PROGRESS handler.
     */
    private NotificationCompat.Builder getNotificationBuilder() {
        if (notificationBuilder == null) {
            // The channel id "audio_cache" matches the channel created in onCreate on Android O
            // and later. NotificationCompat ignores the id on older versions.
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "audio_cache")
                    .setContentTitle(getString(R.string.status_downloading))
                    .setCategory(Notification.CATEGORY_SERVICE).setSmallIcon(android.R.drawable.stat_sys_download)
                    .setTicker("").setOnlyAlertOnce(true).setOngoing(true).setShowWhen(false);
        }
        return notificationBuilder;
    }

    /**
     * Turns delete results reported by a map into DELETED broadcasts, or into ERROR broadcasts
     * with a formatted message naming the path.
     */
    private AudioCacheMap.DeleteCallback deleteCallback = new AudioCacheMap.DeleteCallback() {
        @Override
        public void onDeleted(String key, String path, boolean success) {
            if (success) {
                broadcastDeleted(key, path);
            } else {
                broadcastErrorMessage(key, getString(R.string.unable_to_delete_file, path));
            }
        }
    };
    /**
     * Field initializers run in the order written, so deleteCallback is already set here. Moving
     * this line above it would hand the map a null callback. getDefaultCapacity is static and
     * needs no context, so this runs safely at construction, before onCreate.
     */
    private AudioCacheMap currentMap = new AudioCacheMap(getDefaultCapacity(), deleteCallback);

    /**
     * Each change stamps lastChangeTime first, which makes hasUnsavedChanges true. It then
     * broadcasts STATUS_CHANGE with the status name and the key, and forwards the change to
     * statusListener.
     */
    private StatusListener statusCallback = new StatusListener() {
        @Override
        public void onStatusChanged(String key, CacheItem.Status status) {
            lastChangeTime = System.currentTimeMillis();
            Intent intent = new Intent();
            intent.setAction("com.cynelia.murottalalquran30juz.AudioCache.broadcast.STATUS_CHANGE");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("com.cynelia.murottalalquran30juz.extra.STATUS", status.name());
            intent.putExtra("com.cynelia.murottalalquran30juz.extra.FILE", key);
            broadcastManager.sendBroadcast(intent);
            if (statusListener != null) {
                statusListener.onStatusChanged(key, status);
            }
        }
    };

    /**
     * Saves whatever is current under the given name, with no check for changes.
     */
    private void saveCache(String filename) {
        startSaver(filename, currentMap);
    }

    /**
     * Uses currentFilename; while that is empty, startSaver returns without doing anything.
     */
    private void saveIfChanged() {
        if (hasUnsavedChanges()) {
            startSaver(currentFilename, currentMap);
        }
    }

    /**
     * ArraySet drops duplicates, so a URI added by both requestDownload and the DOWNLOADING
     * handler is held once.
     */
    private void addPendingDownload(String filename) {
        if (pendingDownloads == null) {
            pendingDownloads = new ArraySet<>();
        }
        pendingDownloads.add(filename);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new ServiceBinder built around this instance.
        return new ServiceBinder<>(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the receivers below are registered, since they and every broadcast
        // helper use it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. Low importance, no lights and no
        // vibration keep the download notification quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("audio_cache",
                    getString(R.string.audio_manager_notification_channel),
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.setShowBadge(false);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // currentMap normally comes from its initializer; it is replaced here if it is null or
        // equal to AudioCacheMap.EMPTY.
        if (currentMap == null || currentMap == AudioCacheMap.EMPTY) {
            currentMap = new AudioCacheMap(getDefaultCapacity(), deleteCallback);
        }
        // Attaching the callback is what makes status changes stamp lastChangeTime and broadcast.
        currentMap.statusCallback = statusCallback;
        // Register FileDownloader receiver
        if (downloaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.cynelia.murottalalquran30juz.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.cynelia.murottalalquran30juz.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.cynelia.murottalalquran30juz.FileDownloader.broadcast.PROGRESS");
            filter.addAction("com.cynelia.murottalalquran30juz.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.cynelia.murottalalquran30juz.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver();
            if (downloaderReceiver != null) {
                broadcastManager.registerReceiver(downloaderReceiver, filter);
            }
        }
        // Register AudioCacheSaver receiver
        if (saverReceiver == null) {
            IntentFilter filter = new IntentFilter("com.cynelia.murottalalquran30juz.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.cynelia.murottalalquran30juz.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.cynelia.murottalalquran30juz.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver();
            if (saverReceiver != null) {
                broadcastManager.registerReceiver(saverReceiver, filter);
                // Starts the guard as empty, meaning no save is in progress.
                savingFilename = "";
            }
        }
        // Register AudioCacheLoader receiver
        if (loaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.cynelia.murottalalquran30juz.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.cynelia.murottalalquran30juz.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
            filter.addAction("com.cynelia.murottalalquran30juz.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.cynelia.murottalalquran30juz.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver();
            if (loaderReceiver != null) {
                broadcastManager.registerReceiver(loaderReceiver, filter);
                // Starts the guard as empty, meaning no load is in progress.
                loadingFilename = "";
            }
        }
        // Register AudioCacheUpdater receiver
        if (updaterReceiver == null) {
            IntentFilter filter = new IntentFilter("com.cynelia.murottalalquran30juz.AudioCacheUpdater.broadcast.SAVED");
            filter.addAction("com.cynelia.murottalalquran30juz.AudioCacheUpdater.broadcast.CANCELLED");
            filter.addAction("com.cynelia.murottalalquran30juz.AudioCacheUpdater.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            updaterReceiver = new AudioCacheUpdaterReceiver();
            if (updaterReceiver != null) {
                broadcastManager.registerReceiver(updaterReceiver, filter);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Dispatches on the action string. START only brings the service up, and SET_ITEM is
        // accepted but has no effect.
        String action = intent.getAction();
        if (action.equals("com.cynelia.murottalalquran30juz.AudioCache.action.START")) {
            // Nothing to do, action only starts the service.
        } else if (action.equals("com.cynelia.murottalalquran30juz.AudioCache.action.SAVE_CACHE")) {
            String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FILENAME");
            // Without a FILENAME extra, or with an empty one, the current cache name is used. If
            // that is empty too, startSaver ignores the request.
            if ((filename == null || filename.length() == 0) && currentFilename != null && currentFilename.length() > 0) {
                filename = currentFilename;
            }
            // With ONLY_IF_CHANGED missing or false the save is unconditional; with it true, the
            // save happens only when lastChangeTime is later than lastSaveTime.
            boolean onlyIfChanged = intent.getBooleanExtra("com.cynelia.murottalalquran30juz.extra.ONLY_IF_CHANGED", false);
            if (!onlyIfChanged || hasUnsavedChanges()) {
                saveCache(filename);
            }
        } else if (action.equals("com.cynelia.murottalalquran30juz.AudioCache.action.LOAD_CACHE")) {
            String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FILENAME");
            if ((filename == null || filename.length() == 0) && currentFilename != null && currentFilename.length() > 0) {
                filename = currentFilename;
            }
            // loadFile ignores an empty name and a name that is already loading.
            loadFile(filename);
        } else if (action.equals("com.cynelia.murottalalquran30juz.AudioCache.action.SET_ITEM")) {
        } else if (action.equals("com.cynelia.murottalalquran30juz.AudioCache.action.DOWNLOAD")) {
            // The download key is the source URI. OVERWRITE forces a new download even when a
            // saved copy exists, and AUTOPLAY_INTENT is fired once the download lands.
            String downloadKey = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra("com.cynelia.murottalalquran30juz.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra("com.cynelia.murottalalquran30juz.extra.AUTOPLAY", false);
            PendingIntent autoplayIntent = intent.getParcelableExtra("com.cynelia.murottalalquran30juz.extra.AUTOPLAY_INTENT");
            requestDownload(downloadKey, overwrite, autoplay, autoplayIntent);
        } else if (action.equals("com.cynelia.murottalalquran30juz.AudioCache.action.DELETE")) {
            String deleteKey = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FROM_URI");
            // The boolean result of deleteItem is not used here.
            deleteItem(deleteKey);
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind instead of onBind when clients bind again.
        return true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered first, so no broadcast handler can run against the currentMap
        // that is cleared below.
        if (downloaderReceiver != null) {
            broadcastManager.unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            broadcastManager.unregisterReceiver(saverReceiver);
            saverReceiver = null;
            savingFilename = "";
        }
        if (loaderReceiver != null) {
            broadcastManager.unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loadingFilename = "";
        }
        if (updaterReceiver != null) {
            broadcastManager.unregisterReceiver(updaterReceiver);
            updaterReceiver = null;
        }
        // Save the cache if there are any changes since the last save.
        saveIfChanged();
        // Release callbacks.
        if (currentMap != null) {
            // The map can stay reachable through the static cacheMaps, so its callbacks are cut
            // off to stop it calling into this destroyed service.
            currentMap.statusCallback = null;
            currentMap.deleteCallback = null;
        }
        currentMap = null;
        super.onDestroy();
    }

    // Methods implementing AudioCacheApi
    @Override
    public final void setCurrentFile(String filename) {
        // An empty name does nothing, and selecting the current name again returns at once.
        if (filename.length() > 0) {
            if (currentMap != null) {
                if (filename.equals(currentFilename)) {
                    return;
                }
                // The first file chosen gets the items gathered before any file was selected
                // merged into it.
                if (currentFilename == null || currentFilename.length() <= 0) {
                    // No cache selected yet. Create or retrieve one and merge the current one into it.
                    selectCache(filename, true);
                    return;
                }
                // Put current cache to the set of caches, and save.
                putCacheMap(currentFilename, currentMap);
                saveCache(currentFilename);
            }
            // Also reached when currentMap is null; the new cache is then selected without a save
            // or a merge.
            selectCache(filename, false);
        }
    }

    @Override
    public final void loadCache(String filename) {
        // Starts a one-way merge of an older cache file into the current one. The loader gets
        // MERGE_AND_DELETE, and the LOADED handler adopts and then deletes that file.
        if (filename.length() > 0) {
            // Check to see if we've been marked to not load this filename.
            boolean notFound = false;
            if (filename.length() > 0) {
                SharedPreferences prefs = getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);
                if (prefs != null) {
                    notFound = prefs.getBoolean("notfound_" + filename, false);
                }
            }
            // A file flagged not-found is skipped, and so is the current file, since merging a
            // cache into itself has no effect. Unlike loadFile, this does not set loadingFilename.
            if (!notFound && !filename.equals(currentFilename)) {
                Intent cacheLoaderIntent = new Intent(this, AudioCacheLoader.class);
                cacheLoaderIntent.putExtra("com.cynelia.murottalalquran30juz.extra.FILENAME", filename);
                cacheLoaderIntent.putExtra("com.cynelia.murottalalquran30juz.extra.MERGE_AND_DELETE", true);
                startService(cacheLoaderIntent);
            }
        }
    }

    /**
     * loadingFilename is set before the loader starts, so repeated requests for the same file are
     * ignored until a loader result empties the guard. A queued request for this same name is
     * dropped because it is now being served.
     */
    final void loadFile(String filename) {
        // Ignore if this file is already being loaded.
        if (filename == null || filename.length() <= 0 || filename.equals(loadingFilename)) {
            return;
        }
        Intent cacheLoaderIntent = new Intent(this, AudioCacheLoader.class);
        cacheLoaderIntent.putExtra("com.cynelia.murottalalquran30juz.extra.FILENAME", filename);
        loadingFilename = filename;
        startService(cacheLoaderIntent);
        if (filename.equals(queuedFilename)) {
            queuedFilename = "";
        }
    }

    /**
     * Null-safe; a null set or a null URI counts as not pending.
     */
    final boolean isPending(String fromUri) {
        if (pendingDownloads != null && fromUri != null && pendingDownloads.contains(fromUri)) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean download(String fromUri) {
        // Plain download request with no overwrite and no autoplay.
        return requestDownload(fromUri, false, false, null);
    }

    /**
     * Returns true when the URI is already pending, when a saved file still exists on disk, or
     * when a download was started. It returns false when there is no current map, the URI is
     * empty, or the network is unavailable. For example, a saved item whose file exists is set to
     * READY and ALREADY_IN_CACHE is sent with no network use. A saved item whose file is gone
     * falls through and is downloaded again.
     */
    public final boolean requestDownload(String fromUri, boolean overwrite, boolean autoPlay, PendingIntent autoPlayIntent) {
        if (isPending(fromUri)) {
            return true;
        }
        if (currentMap == null || fromUri == null ||  fromUri.length() <= 0) {
            return false;
        }
        if (!overwrite && currentMap.isSaved(fromUri)) {
            String path = currentMap.getPath(fromUri);
            if (new File(path).exists()) {
                // Mark file as ready to play, broadcast (already in cache), and return.
                currentMap.setStatus(fromUri, CacheItem.Status.READY);
                broadcastAlreadyInCache(fromUri, path);
                return true;
            }
            // Fall through and download again.
        }
        if (NetworkUtil.isAvailable()) {
            // The foreground notification starts only for a download, which adds one to
            // foregroundCount; its end lowers it again.
            startForegroundNotification(getNotificationBuilder().setContentText("").build());
            // Declare ourselves to be in the queue
            currentMap.setStatus(fromUri, CacheItem.Status.QUEUED);
            // Download
            File directory = new File(currentMap.getDirectory());
            // The result of mkdirs is not checked; it returns false when the directory already
            // exists.
            directory.mkdirs();
            String path = currentMap.createPath(fromUri);
            // The path is stored on the item first, and the downloader is then given the value
            // read back from the map.
            currentMap.setPath(fromUri, path);
            Intent intent = new Intent(this, FileDownloader.class);
            intent.putExtra("com.cynelia.murottalalquran30juz.extra.FROM_URI", fromUri);
            intent.putExtra("com.cynelia.murottalalquran30juz.extra.TO_PATH", currentMap.getPath(fromUri));
            intent.putExtra("com.cynelia.murottalalquran30juz.extra.ACCEPT_HEADER", "audio/*");
            intent.putExtra("com.cynelia.murottalalquran30juz.extra.AUTOPLAY", autoPlay);
            // Tag the request with the current cache filename.
            intent.putExtra("com.cynelia.murottalalquran30juz.extra.AUDIO_CACHE_FILENAME", currentFilename);
            intent.putExtra("com.cynelia.murottalalquran30juz.extra.TIMESTAMP", System.currentTimeMillis());
            if (autoPlayIntent != null) {
                intent.putExtra("com.cynelia.murottalalquran30juz.extra.AUTOPLAY_INTENT", autoPlayIntent);
            }
            intent.putExtra("com.cynelia.murottalalquran30juz.extra.OVERWRITE", overwrite);
            // The downloader is given text/html as a MIME type it must not accept for this audio
            // request.
            ArrayList<String> unacceptableMimeTypes = new ArrayList<>();
            unacceptableMimeTypes.add("text/html");
            intent.putStringArrayListExtra("com.cynelia.murottalalquran30juz.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);
            startService(intent);
            // The URI is marked pending only after the start request, so a second request for it
            // now returns true at the top.
            addPendingDownload(fromUri);
            return true;
        }
        return false;
    }

    /**
     * Generic error with an empty FILE extra and no message.
     */
    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.cynelia.murottalalquran30juz.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.cynelia.murottalalquran30juz.extra.FILE", "");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Error tied to one key, with a readable message for listeners.
     */
    final void broadcastErrorMessage(String key, String message) {
        Intent intent = new Intent();
        intent.setAction("com.cynelia.murottalalquran30juz.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.cynelia.murottalalquran30juz.extra.ERROR_MESSAGE", message);
        intent.putExtra("com.cynelia.murottalalquran30juz.extra.FILE", key);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Tells listeners that a file reached its local path.
     */
    final void broadcastDownloaded(String fromUri, String path) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.cynelia.murottalalquran30juz.AudioCache.broadcast.DOWNLOADED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.cynelia.murottalalquran30juz.extra.FROM_URI", fromUri);
        broadcastIntent.putExtra("com.cynelia.murottalalquran30juz.extra.TO_PATH", path);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Sent in place of a download when a saved copy is still on disk.
     */
    private void broadcastAlreadyInCache(String fromUri, String path) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.cynelia.murottalalquran30juz.AudioCache.broadcast.ALREADY_IN_CACHE");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.cynelia.murottalalquran30juz.extra.FROM_URI", fromUri);
        broadcastIntent.putExtra("com.cynelia.murottalalquran30juz.extra.TO_PATH", path);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Tells listeners a cache file was loaded or merged into the current cache.
     */
    final void broadcastLoaded(String filename) {
        Intent loadedIntent = new Intent();
        loadedIntent.setAction("com.cynelia.murottalalquran30juz.AudioCache.broadcast.LOADED");
        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        loadedIntent.putExtra("com.cynelia.murottalalquran30juz.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(loadedIntent);
    }

    /**
     * Used for cancelled saves and cancelled loads alike, carrying only the filename.
     */
    final void broadcastCancelled(String filename) {
        Intent cancelledIntent = new Intent();
        cancelledIntent.setAction("com.cynelia.murottalalquran30juz.AudioCache.broadcast.CANCELLED");
        cancelledIntent.addCategory(Intent.CATEGORY_DEFAULT);
        cancelledIntent.putExtra("com.cynelia.murottalalquran30juz.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(cancelledIntent);
    }

    /**
     * Sent after a stored audio file has been removed from disk.
     */
    final void broadcastDeleted(String fromUri, String path) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.cynelia.murottalalquran30juz.AudioCache.broadcast.DELETED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.cynelia.murottalalquran30juz.extra.FROM_URI", fromUri);
        broadcastIntent.putExtra("com.cynelia.murottalalquran30juz.extra.TO_PATH", path);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    // Broadcast receiver that listens for the AudioCacheSaver broadcasts
    public class AudioCacheSaverReceiver extends BroadcastReceiver {

        /**
         * Results for any file other than savingFilename are dropped as stale. Every result
         * empties the guard and then starts a queued load, so loading waits for a save to finish.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.cynelia.murottalalquran30juz.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FILENAME");
                if (filename == null || !filename.equals(savingFilename)) {
                    return;
                }
                // The save time is taken when the result arrives, so it is later than any change
                // made before this moment.
                lastSaveTime = System.currentTimeMillis();

                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.cynelia.murottalalquran30juz.AudioCache.broadcast.SAVED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra("com.cynelia.murottalalquran30juz.extra.FILENAME", filename);
                broadcastManager.sendBroadcast(broadcastIntent);

                savingFilename = "";
                // Start the loading of a queued request if there is one.
                if (queuedFilename != null && queuedFilename.length() > 0) {
                    loadFile(queuedFilename);
                    queuedFilename = "";
                }
                return;
            }

            // lastSaveTime is left alone, so the cache still counts as unsaved and the next
            // saveIfChanged tries again.
            if ("com.cynelia.murottalalquran30juz.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FILENAME");
                // Ignore if this is not the file being saved.
                if (filename == null || !filename.equals(savingFilename)) {
                    return;
                }
                broadcastCancelled(filename);
                savingFilename = "";
                // Start the loading of a queued request if there is one.
                if (queuedFilename != null && queuedFilename.length() > 0) {
                    loadFile(queuedFilename);
                    queuedFilename = "";
                }
                return;
            }

            // A failed save leaves lastSaveTime untouched as well, and listeners receive only the
            // generic error.
            if ("com.cynelia.murottalalquran30juz.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FILENAME");
                // Ignore if this is not the file being saved.
                if (filename == null || !filename.equals(savingFilename)) {
                    return;
                }
                broadcastError();
                savingFilename = "";
                // Start the loading of a queued request if there is one.
                if (queuedFilename != null && queuedFilename.length() > 0) {
                    loadFile(queuedFilename);
                    queuedFilename = "";
                }
            }
        }
    }

    // Broadcast receiver that listens for the AudioCacheLoader broadcasts
    public class AudioCacheLoaderReceiver extends BroadcastReceiver {

        /**
         * LOADED has two paths. A merge load adopts another file's cache into the current one and
         * deletes that file. A plain load activates the map only if its file is still current.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.cynelia.murottalalquran30juz.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FILENAME");
                if (filename == null || filename.length() <= 0) {
                    return;
                }
                // The flag is read back from the loader's broadcast; loadCache sets it, and
                // loadFile does not.
                boolean mergeAndDelete = intent.getBooleanExtra("com.cynelia.murottalalquran30juz.extra.MERGE_AND_DELETE", false);
                if (mergeAndDelete) {
                    // A merge into the current file's own cache is ignored.
                    if (filename.length() <= 0 || filename.equals(currentFilename)) {
                        return;
                    }
                    // Without a map published under the loaded name there is nothing to merge, and
                    // the handler stops here.
                    AudioCacheMap map = getCacheMap(filename);
                    if (map == null) {
                        return;
                    }
                    if (map != null) {
                        map.deleteCallback = deleteCallback;
                        map.statusCallback = statusCallback;
                        // The loaded map absorbs the current items, becomes current, and is
                        // published under the current name. The old file's contents now live under
                        // currentFilename.
                        if (map != currentMap && currentMap != null) {
                            // Merge existing cache (if exists) with map being activated.
                            map.merge(currentMap);
                        }
                        currentMap = map;
                        putCacheMap(currentFilename, currentMap);
                    }
                    // getFileStreamPath resolves the name inside the app's private files
                    // directory. The file is removed on a background task, and its result is
                    // ignored.
                    File oldCacheFile = getFileStreamPath(filename);
                    String oldCacheFilePath = oldCacheFile.getAbsolutePath();
                    if (oldCacheFile.exists()) {
                        FileDeleteTask deleteTask = new FileDeleteTask(new FileDeleteTask.DeleteResultListener() {
                            @Override
                            public void onDeleteResult(boolean deleteResult) {
                            }
                        });
                        deleteTask.execute(new String[] { oldCacheFilePath });
                    }
                    // The old file is flagged so that loadCache never tries to merge it again, and
                    // its entry leaves cacheMaps.
                    markNotFound(AudioCacheService.this, filename);
                    if (filename.length() > 0 && cacheMaps != null) {
                        cacheMaps.remove(filename);
                    }
                    // The merge is stamped as a change, so the next saveIfChanged writes the
                    // merged map under the current name. loadingFilename is left alone because
                    // loadCache never set it.
                    lastChangeTime = System.currentTimeMillis();
                    broadcastLoaded(filename);
                    return;
                }
                // A plain load only takes effect if its file is still current. selectCache then
                // finds the published map and merges the current items into it. If no map is
                // published, selectCache creates one and calls loadFile, which returns at once
                // because loadingFilename still holds this name.
                if (filename.equals(currentFilename)) {
                    selectCache(filename, true);
                    if (filename.equals(queuedFilename)) {
                        queuedFilename = "";
                    }
                    lastChangeTime = System.currentTimeMillis();
                    broadcastLoaded(filename);
                }
                // Emptied for any plain LOADED with a name, whether or not it matched
                // loadingFilename.
                loadingFilename = "";
                return;
            }

            if ("com.cynelia.murottalalquran30juz.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FILENAME");
                // Ignore if this is not the file being loaded.
                if (filename == null || !filename.equals(loadingFilename)) {
                    return;
                }
                broadcastCancelled(filename);
                loadingFilename = "";
                return;
            }

            // For a merge load the missing file is flagged so that loadCache skips it later;
            // markNotFound ignores a null name. A plain load reports a generic error instead.
            if ("com.cynelia.murottalalquran30juz.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action)) {
                String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FILENAME");
                boolean mergeAndDelete = intent.getBooleanExtra("com.cynelia.murottalalquran30juz.extra.MERGE_AND_DELETE", false);
                if (mergeAndDelete) {
                    markNotFound(AudioCacheService.this, filename);
                    return;
                }
                // Ignore if this is not the file being loaded.
                if (filename == null || !filename.equals(loadingFilename)) {
                    return;
                }
                broadcastError();
                loadingFilename = "";
                return;
            }

            if ("com.cynelia.murottalalquran30juz.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                String filename = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FILENAME");
                boolean mergeAndDelete = intent.getBooleanExtra("com.cynelia.murottalalquran30juz.extra.MERGE_AND_DELETE", false);
                // Merge errors are dropped without setting the flag, so a later loadCache tries
                // the same file again.
                if (mergeAndDelete) {
                    return;
                }
                // Ignore if this is not the file being loaded.
                if (filename == null || !filename.equals(loadingFilename)) {
                    return;
                }
                broadcastError();
                loadingFilename = "";
            }
        }
    }

    // Broadcast receiver that will listen for FileDownloader broadcasts
    public class FileDownloaderReceiver extends BroadcastReceiver {

        /**
         * Results are matched to the active cache by the filename tag set in requestDownload. A
         * result for another cache is still handled if currentMap holds its URI. currentMap is not
         * null here, because onDestroy unregisters this receiver before clearing it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String intentCacheFilename = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.AUDIO_CACHE_FILENAME");
            boolean isCurrentCache = false;
            if (intentCacheFilename != null && intentCacheFilename.equals(currentFilename)) {
                isCurrentCache = true;
            }

            if ("com.cynelia.murottalalquran30juz.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                String fromUri = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FROM_URI");
                // Ignored unless the URI belongs to the active cache or is known to currentMap.
                if (fromUri == null || fromUri.length() <= 0 || (!isCurrentCache && !currentMap.hasItem(fromUri))) {
                    return;
                }
                String path = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.TO_PATH");
                currentMap.setStatus(fromUri, CacheItem.Status.DOWNLOADING);
                // Marks the URI pending without raising foregroundCount; only requestDownload
                // raises the count.
                addPendingDownload(fromUri);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.cynelia.murottalalquran30juz.AudioCache.broadcast.DOWNLOADING");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra("com.cynelia.murottalalquran30juz.extra.FROM_URI", fromUri);
                broadcastIntent.putExtra("com.cynelia.murottalalquran30juz.extra.TO_PATH", path);
                broadcastManager.sendBroadcast(broadcastIntent);
            }

            if ("com.cynelia.murottalalquran30juz.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                String fromUri = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FROM_URI");
                if (fromUri == null || fromUri.length() <= 0) {
                    return;
                }
                // Both this block and the updater block below run when the tag names another cache
                // but currentMap also holds the URI.
                if (isCurrentCache || currentMap.hasItem(fromUri)) {
                    String path = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.TO_PATH");
                    currentMap.setSaved(fromUri, true); // Show as saved.
                    currentMap.setStatus(fromUri, CacheItem.Status.DOWNLOADED);
                    boolean autoPlay = intent.getBooleanExtra("com.cynelia.murottalalquran30juz.extra.AUTOPLAY", false);
                    if (autoPlay) {
                        PendingIntent autoPlayPendingIntent = intent.getParcelableExtra("com.cynelia.murottalalquran30juz.extra.AUTOPLAY_INTENT");
                        if (autoPlayPendingIntent != null) {
                            try {
                                // A cancelled PendingIntent throws CanceledException; it is
                                // swallowed, and the download still counts as done.
                                autoPlayPendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                            }
                        }
                    }
                    // Worked out before the URI is removed from the set, since isPending would
                    // return false after that.
                    boolean isPending = isCurrentCache || isPending(fromUri);
                    if (pendingDownloads != null) {
                        pendingDownloads.remove(fromUri);
                        if (pendingDownloads.isEmpty()) {
                            pendingDownloads = null;
                        }
                    }
                    broadcastDownloaded(fromUri, path);
                    if (isPending) {
                        // With two downloads started the count is 2. The first DOWNLOADED brings
                        // it to 1 and the notification stays; the second brings it to 0, which
                        // saves changes and removes the notification through stopForeground(true).
                        foregroundCount--;
                        if (foregroundCount <= 0) {
                            foregroundCount = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }

                // A download tagged with a cache that is not current is handed to
                // AudioCacheUpdater. It receives all of the downloader's extras plus the cache
                // name, the key and the path, so it can record the file in that cache.
                if (!isCurrentCache) {
                    // Let AudioCacheUpdater update the inactive cache file separately.
                    String path = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.TO_PATH");
                    if (intentCacheFilename != null && !intentCacheFilename.isEmpty() && fromUri != null &&
                            !fromUri.isEmpty() && path != null && !path.isEmpty()) {
                        Intent updaterIntent = new Intent("com.cynelia.murottalalquran30juz.AudioCacheUpdater.action.SET_DOWNLOADED",
                                null, getApplicationContext(), AudioCacheUpdater.class);
                        // Set file download extras
                        if (intent != null) {
                            updaterIntent.putExtras(intent.getExtras());
                        }
                        // Put new extras
                        updaterIntent.putExtra("com.cynelia.murottalalquran30juz.extra.AUDIO_CACHE_FILENAME", intentCacheFilename);
                        updaterIntent.putExtra("com.cynelia.murottalalquran30juz.extra.KEY", fromUri);
                        updaterIntent.putExtra("com.cynelia.murottalalquran30juz.extra.PATH", path);
                        // Started as a foreground service, which on Android O and later must call
                        // startForeground soon after it starts.
                        ContextCompat.startForegroundService(AudioCacheService.this, updaterIntent);
                    }
                }

                return;
            }

            if ("com.cynelia.murottalalquran30juz.FileDownloader.broadcast.PROGRESS".equals(action)) {
                String fromUri = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FROM_URI");
                // Progress for unknown items is ignored, and a missing byte count reads as 0.
                if (fromUri == null || fromUri.length() <= 0 || (!isCurrentCache && !currentMap.hasItem(fromUri))) {
                    return;
                }
                long currentBytes = intent.getLongExtra("com.cynelia.murottalalquran30juz.extra.PROGRESS_BYTES", 0);
                long totalBytes = intent.getLongExtra("com.cynelia.murottalalquran30juz.extra.TOTAL_BYTES", 0);
                String path = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.TO_PATH");
                // Only the last path segment is shown. "/a/b/001.mp3" gives "001.mp3". It tries
                // '/' first and then '\\', and keeps the whole path when neither is found.
                String filename = "";
                if (path != null) {
                    filename = path;
                    int slash = path.lastIndexOf('/');
                    if (slash < 0) {
                        slash = path.lastIndexOf('\\');
                    }
                    if (slash >= 0) {
                        filename = path.substring(slash + 1);
                    }
                }
                Notification notification = getNotificationBuilder()
                        .setContentText(filename).setProgress((int) totalBytes, (int) currentBytes, false).build();
                notificationManager.notify(FOREGROUND_NOTIFICATION_ID, notification);
                return;
            }

            // A cancelled download sends no broadcast of its own; listeners learn of it through
            // the STATUS_CHANGE sent by statusCallback.
            if ("com.cynelia.murottalalquran30juz.FileDownloader.broadcast.CANCELLED".equals(action)) {
                String fromUri = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FROM_URI");
                if (fromUri == null || fromUri.length() <= 0 || (!isCurrentCache && !currentMap.hasItem(fromUri))) {
                    return;
                }
                currentMap.setStatus(fromUri, CacheItem.Status.CANCELLED);
                if (isCurrentCache || isPending(fromUri)) {
                    if (pendingDownloads != null) {
                        pendingDownloads.remove(fromUri);
                        if (pendingDownloads.isEmpty()) {
                            pendingDownloads = null;
                        }
                    }
                    // Same counting as DOWNLOADED. The last download to end saves changes and
                    // removes the notification.
                    foregroundCount--;
                    if (foregroundCount <= 0) {
                        foregroundCount = 0;
                        saveIfChanged();
                        stopForeground(true);
                    }
                }
                return;
            }

            if ("com.cynelia.murottalalquran30juz.FileDownloader.broadcast.ERROR".equals(action)) {
                String fromUri = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.FROM_URI");
                if (fromUri == null || fromUri.length() <= 0 || (!isCurrentCache && !currentMap.hasItem(fromUri))) {
                    return;
                }
                currentMap.setStatus(fromUri, CacheItem.Status.ERROR);
                String errorMessage = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.ERROR_MESSAGE");
                // An error with a message is forwarded with the URI and the message; without one,
                // the generic error is sent.
                if (errorMessage != null && errorMessage.length() > 0) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.cynelia.murottalalquran30juz.AudioCache.broadcast.ERROR");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra("com.cynelia.murottalalquran30juz.extra.FILE", fromUri);
                    broadcastIntent.putExtra("com.cynelia.murottalalquran30juz.extra.ERROR_MESSAGE", errorMessage);
                    broadcastManager.sendBroadcast(broadcastIntent);
                } else {
                    broadcastError();
                }
                if (isCurrentCache || isPending(fromUri)) {
                    if (pendingDownloads != null) {
                        pendingDownloads.remove(fromUri);
                        if (pendingDownloads.isEmpty()) {
                            pendingDownloads = null;
                        }
                    }
                    foregroundCount--;
                    if (foregroundCount <= 0) {
                        foregroundCount = 0;
                        saveIfChanged();
                        stopForeground(true);
                    }
                }
            }
        }
    }

    // Broadcast receiver that will listen for AudioCacheUpdater broadcasts
    public class AudioCacheUpdaterReceiver extends BroadcastReceiver {

        /**
         * Handles the updater's results for downloads that were tagged with a cache that is not
         * current.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.cynelia.murottalalquran30juz.AudioCacheUpdater.broadcast.SAVED".equals(action)) {
                String key = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.KEY");
                if (key == null || key.length() <= 0) {
                    return;
                }
                String path = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.PATH");
                boolean autoPlay = intent.getBooleanExtra("com.cynelia.murottalalquran30juz.extra.AUTOPLAY", false);
                // Autoplay fires here for downloads that were handed to the updater, since the
                // DOWNLOADED handler fired it only for the active cache.
                if (autoPlay) {
                    PendingIntent autoPlayPendingIntent = intent.getParcelableExtra("com.cynelia.murottalalquran30juz.extra.AUTOPLAY_INTENT");
                    if (autoPlayPendingIntent != null) {
                        try {
                            autoPlayPendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                        }
                    }
                }
                // DOWNLOADED is broadcast either way; only a pending key also lowers
                // foregroundCount and may save and remove the notification.
                if (isPending(key)) {
                    if (pendingDownloads != null) {
                        pendingDownloads.remove(key);
                        if (pendingDownloads.isEmpty()) {
                            pendingDownloads = null;
                        }
                    }
                    broadcastDownloaded(key, path);
                    foregroundCount--;
                    if (foregroundCount <= 0) {
                        foregroundCount = 0;
                        saveIfChanged();
                        stopForeground(true);
                    }
                } else {
                    broadcastDownloaded(key, path);
                }
                return;
            }

            if ("com.cynelia.murottalalquran30juz.AudioCacheUpdater.broadcast.CANCELLED".equals(action)) {
                String key = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.KEY");
                // Only pending keys matter here, because only they hold a count to release;
                // nothing is broadcast to listeners.
                if (key == null || key.length() <= 0 || !isPending(key)) {
                    return;
                }
                if (pendingDownloads != null) {
                    pendingDownloads.remove(key);
                    if (pendingDownloads.isEmpty()) {
                        pendingDownloads = null;
                    }
                }
                foregroundCount--;
                if (foregroundCount <= 0) {
                    foregroundCount = 0;
                    saveIfChanged();
                    stopForeground(true);
                }
                return;
            }

            if ("com.cynelia.murottalalquran30juz.AudioCacheUpdater.broadcast.ERROR".equals(action)) {
                String key = intent.getStringExtra("com.cynelia.murottalalquran30juz.extra.KEY");
                // As with CANCELLED, the error is absorbed and only the pending count is released.
                if (key == null || key.length() <= 0 || !isPending(key)) {
                    return;
                }
                if (pendingDownloads != null) {
                    pendingDownloads.remove(key);
                    if (pendingDownloads.isEmpty()) {
                        pendingDownloads = null;
                    }
                }
                foregroundCount--;
                if (foregroundCount <= 0) {
                    foregroundCount = 0;
                    saveIfChanged();
                    stopForeground(true);
                }
            }
        }
    }

    // Methods delegating to the current cache map
    @Override
    public final void setItemStatus(String key, CacheItem.Status itemStatus) {
        // Each delegate below is a no-op, or returns an empty item, false or "", when there is no
        // current map.
        if (currentMap != null) {
            currentMap.setStatus(key, itemStatus);
        }
    }

    @Override
    public final void setItemProgressStatus(String key, int progress, CacheItem.Status itemStatus) {
        if (currentMap != null) {
            currentMap.setProgressStatus(key, progress, itemStatus);
        }
    }

    @Override
    public final void setItemProgress(String key, int progress) {
        if (currentMap != null) {
            currentMap.setProgress(key, progress);
        }
    }

    @Override
    public final void setItemFlag(String key, boolean saved) {
        if (currentMap != null) {
            currentMap.setSaved(key, saved);
        }
    }

    @Override
    public final CacheItem getItem(String key) {
        if (currentMap != null) {
            return currentMap.getItem(key);
        }
        return CacheItem.empty();
    }

    @Override
    public final boolean isItemAvailable(String key) {
        if (currentMap != null) {
            return currentMap.hasItem(key);
        }
        return false;
    }

    @Override
    public final boolean isItemSaved(String key) {
        if (currentMap != null) {
            return currentMap.isSaved(key);
        }
        return false;
    }

    @Override
    public final String getItemPath(String key) {
        if (currentMap != null) {
            return currentMap.getPath(key);
        }
        return "";
    }

    @Override
    public final String getItemTempPath(String key) {
        if (currentMap != null) {
            return currentMap.getTempPath(key);
        }
        return "";
    }

    /**
     * Returns true for a saved item. That includes one whose path is empty, which changes nothing,
     * and one whose delete is still running in the background, whose outcome arrives later as
     * DELETED or ERROR. An item that is not saved returns false.
     */
    @Override
    public final boolean deleteItem(final String key) {
        if (currentMap == null || key == null || key.length() <= 0) {
            return false;
        }
        if (currentMap.isSaved(key)) {
            final String path = currentMap.getPath(key);
            if (path != null && path.length() > 0) {
                File file = new File(path);
                if (file.exists()) {
                    FileDeleteTask deleteTask = new FileDeleteTask(new FileDeleteTask.DeleteResultListener() {
                        @Override
                        public void onDeleteResult(boolean deleteResult) {
                            // currentMap is read when the task reports, not when the delete was
                            // started.
                            if (deleteResult) {
                                currentMap.setSaved(key, false);
                                currentMap.setStatus(key, CacheItem.Status.READY);
                                broadcastDeleted(key, path);
                            } else {
                                broadcastErrorMessage(key, getString(R.string.unable_to_delete_file, path));
                            }
                        }
                    });
                    deleteTask.execute(new String[] { path });
                } else {
                    // File has already been deleted, so clear flags
                    currentMap.setSaved(key, false);
                    // No DELETED broadcast is sent here; listeners see only the STATUS_CHANGE
                    // raised by setStatus.
                    currentMap.setStatus(key, CacheItem.Status.READY);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Only QUEUED and DOWNLOADING items can be cancelled. The downloader receives the URI, a
     * timestamp and the current cache name, and its CANCELLED broadcast reaches the receiver
     * above.
     */
    @Override
    public final void cancelDownload(String key) {
        if (currentMap == null || key == null || key.length() <= 0) {
            return;
        }
        CacheItem.Status status = currentMap.getStatus(key);
        if (status != CacheItem.Status.QUEUED && status != CacheItem.Status.DOWNLOADING) {
            return;
        }
        Intent intent = new Intent("com.cynelia.murottalalquran30juz.FileDownloader.action.CANCEL", null,
                getApplicationContext(), FileDownloader.class);
        intent.putExtra("com.cynelia.murottalalquran30juz.extra.FROM_URI", key);
        intent.putExtra("com.cynelia.murottalalquran30juz.extra.TIMESTAMP", System.currentTimeMillis());
        intent.putExtra("com.cynelia.murottalalquran30juz.extra.AUDIO_CACHE_FILENAME", currentFilename);
        startService(intent);
    }

    @Override
    public final String getCacheDirectory() {
        // The directory of the current map, or "" when there is none; requestDownload creates this
        // same directory before each download.
        if (currentMap != null) {
            return currentMap.getDirectory();
        }
        return "";
    }
}
