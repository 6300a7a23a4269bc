/*
 * Runs as a CacheFileService worker: resolves the named cache, records the finished item in it and
 * writes the whole map back, then broadcasts the outcome.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;

import org.json.JSONException;

import java.io.IOException;

/**
 * Records a download finished for a cache that is no longer current (action SET_DOWNLOADED): marks
 * KEY saved and DOWNLOADED at PATH in the cache AUDIO_CACHE_FILENAME (its map in memory, else its
 * file) and writes that cache file; broadcasts SAVED or ERROR.
 */
public class AudioCacheUpdater extends CacheFileService {
    public AudioCacheUpdater() {
        super("AudioCacheUpdater", true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(EXTRA + "AUDIO_CACHE_FILENAME");
        String key = intent.getStringExtra(EXTRA + "KEY");
        try {
            AudioCacheMap map = AudioCacheService.getCacheMap(filename);
            if (map == null) {
                // Lookup order: the published map, else the map read from the file, else a fresh
                // empty map with the default capacity, so the item is recorded even when no cache
                // file exists yet.
                map = getFileStreamPath(filename).exists() ? readMap(filename)
                        : new AudioCacheMap(AudioCacheService.getDefaultCapacity(), null);
            }
            map.setPath(key, intent.getStringExtra(EXTRA + "PATH"));
            map.setSaved(key, true);
            // The status is set last, after the path and the saved flag, so any statusCallback
            // sees the finished item.
            map.setStatus(key, CacheItem.Status.DOWNLOADED);
            writeMap(filename, map);
            broadcast(intent, "SAVED");
        } catch (IOException | JSONException e) {
            broadcast(intent, "ERROR");
        }
    }
}
