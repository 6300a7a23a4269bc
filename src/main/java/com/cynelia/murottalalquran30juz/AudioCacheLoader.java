/*
 * Runs as a CacheFileService worker: takes FILENAME from the intent, checks that the app-private
 * file exists, parses it with readMap and publishes the map before broadcasting.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;

import org.json.JSONException;

import java.io.IOException;

/**
 * Reads the app-private file FILENAME into an AudioCacheMap and publishes it under that name
 * (putCacheMap) before it broadcasts LOADED; FILE_NOT_FOUND or ERROR otherwise. The broadcasts
 * carry MERGE_AND_DELETE back.
 */
public class AudioCacheLoader extends CacheFileService {
    public AudioCacheLoader() {
        super("AudioCacheLoader", false);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(EXTRA + "FILENAME");
        if (!getFileStreamPath(filename).exists()) {
            broadcast(intent, "FILE_NOT_FOUND");
            return;
        }
        try {
            // Publishing comes first, so a receiver of LOADED finds the map already in place; a
            // read or parse failure publishes nothing.
            AudioCacheService.putCacheMap(filename, readMap(filename));
            broadcast(intent, "LOADED");
        } catch (IOException | JSONException e) {
            broadcast(intent, "ERROR");
        }
    }
}
