/*
 * Keeps one LinkedHashMap of items in insertion order, so its first entry is always the next to be
 * evicted. Setters go through item(), which creates a missing key and may evict. Getters go
 * through getItem(), which never adds a key and returns an empty item instead. Public accessors
 * lock the map itself, and both callbacks run while that lock is held. toJson and fromJson keep
 * the oldest-first order across a save and a load.
 */
package com.cynelia.murottalalquran30juz;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The audio cache: CacheItems by key (the track's URL), oldest first. Holds at most its capacity;
 * a new key beyond it evicts the oldest item and deletes that item's file. Status changes are
 * reported to statusCallback, files it deletes itself to deleteCallback. Saved as JSON by
 * AudioCacheSaver, read back by AudioCacheLoader.
 */
public class AudioCacheMap {
    public interface DeleteCallback {
        void onDeleted(String key, String path, boolean success);
    }

    /**
     * With capacity 0, item() first evicts every entry, so this map keeps at most the one key set
     * last.
     */
    public static final AudioCacheMap EMPTY = new AudioCacheMap(0, null);

    public StatusListener statusCallback;
    public DeleteCallback deleteCallback;

    private final int capacity;
    /**
     * The order is insertion order only: reading or updating a key never moves it, while merge
     * re-inserts keys and so makes them the newest.
     */
    private final LinkedHashMap<String, CacheItem> items = new LinkedHashMap<>();

    public AudioCacheMap(int capacity, DeleteCallback deleteCallback) {
        this.capacity = capacity;
        this.deleteCallback = deleteCallback;
    }

    // The item of key, added (and the oldest evicted when full) when missing.
    private CacheItem item(String key) {
        CacheItem item = items.get(key);
        if (item == null) {
            Iterator<Map.Entry<String, CacheItem>> oldest = items.entrySet().iterator();
            // Example: with capacity 3 holding a, b and c, setting d removes a and deletes a's
            // file, leaving b, c and d. The loop also stops when the map is empty, which covers
            // capacity 0.
            while (items.size() >= capacity && oldest.hasNext()) {
                Map.Entry<String, CacheItem> entry = oldest.next();
                oldest.remove();
                deleteFile(entry.getKey(), entry.getValue().path);
            }
            item = new CacheItem();
            items.put(key, item);
        }
        return item;
    }

    private void deleteFile(String key, String path) {
        File file = new File(path);
        // An empty path means there is no file yet, and a missing file is skipped, so
        // deleteCallback only hears of files that existed.
        if (path.length() > 0 && file.exists()) {
            boolean success = file.delete();
            if (deleteCallback != null) {
                deleteCallback.onDeleted(key, path, success);
            }
        }
    }

    private void reportStatus(String key, CacheItem.Status status) {
        if (statusCallback != null) {
            statusCallback.onStatusChanged(key, status);
        }
    }

    public synchronized boolean hasItem(String key) {
        return items.containsKey(key);
    }

    public synchronized CacheItem getItem(String key) {
        CacheItem item = items.get(key);
        // A missing key yields CacheItem.empty() rather than null and is not added, so reads never
        // evict.
        return item != null ? item : CacheItem.empty();
    }

    public synchronized CacheItem.Status getStatus(String key) {
        return getItem(key).status;
    }

    public synchronized void setStatus(String key, CacheItem.Status status) {
        item(key).status = status;
        reportStatus(key, status);
    }

    public synchronized void setProgressStatus(String key, int progress, CacheItem.Status status) {
        item(key).progress = progress;
        // Progress is stored first, so a statusCallback that reads the item already sees it.
        setStatus(key, status);
    }

    public synchronized void setProgress(String key, int progress) {
        item(key).progress = progress;
    }

    public synchronized boolean isSaved(String key) {
        return getItem(key).saved;
    }

    public synchronized void setSaved(String key, boolean saved) {
        item(key).saved = saved;
    }

    public synchronized String getPath(String key) {
        return getItem(key).path;
    }

    public synchronized void setPath(String key, String path) {
        item(key).path = path;
    }

    // Where the download of key is written before it is complete (see Downloader).
    public synchronized String getTempPath(String key) {
        String path = getPath(key);
        // Example: a path ending in x.mp3 gives the same path followed by Downloader.TEMP_SUFFIX;
        // an item with no path yet gives "".
        return path.length() > 0 ? path + Downloader.TEMP_SUFFIX : "";
    }

    public String getDirectory() {
        return new File(AppContext.get().getFilesDir(), "audio_cache").getAbsolutePath();
    }

    // The same key always gets the same file: its hash and the last segment of its URL.
    public String createPath(String key) {
        // Characters other than letters, digits, dot, underscore and hyphen become "_". The hex
        // hash prefix separates two URLs that end in the same segment, unless their hashes
        // collide.
        String name = key.substring(key.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(getDirectory(), Integer.toHexString(key.hashCode()) + "_" + name).getPath();
    }

    // Takes over the items of other; where both hold a key, other's item wins.
    public void merge(AudioCacheMap other) {
        List<Map.Entry<String, CacheItem>> entries;
        synchronized (other) {
            // The entries are copied under other's lock, and that lock is released before this one
            // is taken, so the two locks are never held together.
            entries = new ArrayList<>(other.items.entrySet());
        }
        synchronized (this) {
            for (Map.Entry<String, CacheItem> entry : entries) {
                CacheItem from = entry.getValue();
                // Removing the key first makes item() add it anew as the newest entry. Merging
                // more entries than the capacity evicts the earliest merged ones and deletes their
                // files.
                items.remove(entry.getKey());
                CacheItem item = item(entry.getKey());
                item.status = from.status;
                item.progress = from.progress;
                item.saved = from.saved;
                item.path = from.path;
            }
        }
    }

    synchronized String toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            array.put(new JSONObject().put("key", entry.getKey()).put("status", item.status.name())
                    .put("progress", item.progress).put("saved", item.saved).put("path", item.path));
        }
        return array.toString();
    }

    static AudioCacheMap fromJson(String json) throws JSONException {
        AudioCacheMap map = new AudioCacheMap(AudioCacheService.getDefaultCapacity(), null);
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            // The map is local here, but item() still applies the default capacity. A file with
            // more entries than that keeps only the last ones, and with no deleteCallback their
            // files are deleted without a report.
            CacheItem item = map.item(object.getString("key"));
            item.status = CacheItem.Status.valueOf(object.getString("status"));
            item.progress = object.getInt("progress");
            item.saved = object.getBoolean("saved");
            item.path = object.getString("path");
        }
        return map;
    }
}
