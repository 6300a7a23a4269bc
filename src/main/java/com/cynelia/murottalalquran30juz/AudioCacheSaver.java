/*
 * Runs as a CacheFileService worker: looks up the map AudioCacheService holds under FILENAME and
 * writes it with writeMap to the app-private file of that name.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;

import org.json.JSONException;

import java.io.IOException;

/**
 * Writes the map AudioCacheService published under FILENAME (putCacheMap) to the app-private file
 * of that name; broadcasts SAVED or ERROR.
 */
public class AudioCacheSaver extends CacheFileService {
    public AudioCacheSaver() {
        super("AudioCacheSaver", true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(EXTRA + "FILENAME");
        AudioCacheMap map = AudioCacheService.getCacheMap(filename);
        // With nothing published under that name there is nothing to write, and the file is left
        // untouched.
        if (map == null) {
            broadcast(intent, "ERROR");
            return;
        }
        try {
            writeMap(filename, map);
            broadcast(intent, "SAVED");
        } catch (IOException | JSONException e) {
            broadcast(intent, "ERROR");
        }
    }
}
