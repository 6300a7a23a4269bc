/*
 * Base for IntentService workers that keep an AudioCacheMap as UTF-8 JSON in an app-private file
 * and reply by local broadcast. A subclass passes a name and a foreground flag. The name serves as
 * the worker thread's name and fixes the broadcast action prefix, so each reply is that prefix
 * plus a short event name. readMap and writeMap block on file I/O, and the static broadcast is
 * also used by FileDownloader to send its own replies.
 */
package com.cynelia.murottalalquran30juz;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Base of the workers that read and write cache files (AudioCacheLoader, AudioCacheSaver,
 * AudioCacheUpdater): each keeps an AudioCacheMap as JSON in the app-private file of its name and
 * answers with a local broadcast that carries all extras of the request. Workers started as
 * foreground services go to the foreground on the "audio_cache" channel of AudioCacheService.
 */
abstract class CacheFileService extends IntentService {
    /**
     * Extra keys are this prefix plus the extra's name. FileDownloader uses the same prefix, so
     * keys copied from one request to another keep their meaning.
     */
    static final String EXTRA = "com.cynelia.murottalalquran30juz.extra.";

    private final String broadcastPrefix;
    private final boolean foreground;

    CacheFileService(String name, boolean foreground) {
        super(name);
        // For a name "X" and event "DONE", the action becomes
        // "com.cynelia.murottalalquran30juz.X.broadcast.DONE".
        this.broadcastPrefix = "com.cynelia.murottalalquran30juz." + name + ".broadcast.";
        this.foreground = foreground;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start, before the intent is queued. The notification id is the hash
        // of the concrete class name, so each worker subclass has one notification and repeated
        // starts replace it. The "audio_cache" channel has to exist before this is posted.
        if (foreground) {
            startForeground(getClass().getName().hashCode(), new NotificationCompat.Builder(this, "audio_cache")
                    .setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true).build());
        }
        // The superclass queues the intent for the worker thread and returns its redelivery mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8 once at the end, so a multi-byte
     * character split across two 8 KB reads is not corrupted. A missing file throws
     * FileNotFoundException, which is an IOException.
     */
    final AudioCacheMap readMap(String filename) throws IOException, JSONException {
        try (InputStream in = new FileInputStream(getFileStreamPath(filename))) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at end of stream; a read of 0 bytes just loops again.
            while ((count = in.read(buffer)) >= 0) {
                bytes.write(buffer, 0, count);
            }
            return AudioCacheMap.fromJson(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    final void writeMap(String filename, AudioCacheMap map) throws IOException, JSONException {
        // MODE_PRIVATE replaces any earlier contents. Closing the writer in try-with-resources
        // flushes the buffered characters to the file.
        try (Writer out = new OutputStreamWriter(openFileOutput(filename, MODE_PRIVATE), StandardCharsets.UTF_8)) {
            out.write(map.toJson());
        }
    }

    /**
     * Replies under this worker's own prefix, so receivers can tell the workers apart by action.
     */
    final void broadcast(Intent request, String name) {
        broadcast(this, broadcastPrefix + name, request);
    }

    // Sends action as a local broadcast with all extras of request.
    static void broadcast(Context context, String action, Intent request) {
        Intent intent = new Intent(action);
        // Every category on the intent must be listed in a receiver's filter for it to match, so
        // receivers of these replies must add CATEGORY_DEFAULT to their IntentFilter.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Copies every extra of the request, so a receiver can match the reply to the request it
        // made.
        intent.putExtras(request);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
