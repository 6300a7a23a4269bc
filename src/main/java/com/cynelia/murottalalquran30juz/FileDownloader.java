/*
 * A started service that is never bound. Each onStartCommand either cancels a job or creates one,
 * and every start queues its own stopSelf behind its work on the same single-thread executor. The
 * jobs map, keyed by FROM_URI, lets a cancel on the main thread reach a job that is queued or
 * running on the worker. Each Job is its own Downloader listener: it captures the error message
 * and throttles progress before turning the outcome into a broadcast.
 */
package com.cynelia.murottalalquran30juz;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads for AudioCacheService, one at a time on a worker thread, each with a Downloader.
 * A request (no action) names FROM_URI, TO_PATH, ACCEPT_HEADER, UNACCEPTABLE_MIME_TYPES and
 * OVERWRITE (when false, a file already at TO_PATH counts as downloaded); the CANCEL action stops
 * the queued or running download of FROM_URI. Answers with local broadcasts DOWNLOADING,
 * PROGRESS, DOWNLOADED, CANCELLED and ERROR that carry all extras of the request.
 */
public class FileDownloader extends Service {
    private static final String ACTION_CANCEL = "com.cynelia.murottalalquran30juz.FileDownloader.action.CANCEL";
    private static final String BROADCAST = "com.cynelia.murottalalquran30juz.FileDownloader.broadcast.";
    private static final String EXTRA = "com.cynelia.murottalalquran30juz.extra.";
    /**
     * At most one PROGRESS broadcast per job in any 500 ms.
     */
    private static final long PROGRESS_INTERVAL_MILLIS = 500;

    /**
     * A single thread, so downloads run one after another in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    // Queued and running downloads by FROM_URI.
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A cancel intent needs only FROM_URI; other extras are ignored.
        String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");
        if (ACTION_CANCEL.equals(intent.getAction())) {
            // Cancelling a job that is still queued sets its flag, so when it runs, download
            // returns null at once and CANCELLED is sent. The exception is a job that is not
            // overwriting and whose file already exists: it still reports DOWNLOADED. A cancel for
            // a URI with no job does nothing.
            Job job = jobs.get(fromUri);
            if (job != null) {
                job.downloader.cancel();
            }
        } else {
            Job job = new Job(intent);
            // A second request for the same URI replaces the map entry. The older job still runs,
            // but cancels reach only the newest one.
            jobs.put(fromUri, job);
            executor.execute(job);
        }
        // Queued behind the work of this start, so the service stops when the last start is done.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                stopSelf(startId);
            }
        });
        // Not restarted if its process is killed, so queued requests are lost then.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // shutdown accepts no new tasks but lets already queued ones finish.
        executor.shutdown();
        super.onDestroy();
    }

    private void broadcast(Intent request, String name) {
        CacheFileService.broadcast(this, BROADCAST + name, request);
    }

    // One requested download; its broadcasts carry the extras of the request.
    private class Job implements Runnable, Downloader.DownloadListener, Downloader.ProgressListener {
        final Intent request;
        final Downloader downloader;
        final File toFile;
        /**
         * Set by onError during download and read afterwards in run, both on the worker thread.
         */
        String errorMessage;
        /**
         * Starts at 0 and elapsedRealtime counts from boot, so the first progress call always
         * broadcasts.
         */
        long lastProgressTime;

        Job(Intent request) {
            this.request = request;
            toFile = new File(request.getStringExtra(EXTRA + "TO_PATH"));
            downloader = new Downloader(request.getStringExtra(EXTRA + "FROM_URI"), toFile, this)
                    .setAcceptHeader(request.getStringExtra(EXTRA + "ACCEPT_HEADER"))
                    .setUnacceptableMimeTypes(request.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES"))
                    .setProgressListener(this);
        }

        @Override
        public void run() {
            // OVERWRITE defaults to false. An existing file then reports DOWNLOADED without any
            // network access and without a DOWNLOADING broadcast first.
            if (!request.getBooleanExtra(EXTRA + "OVERWRITE", false) && toFile.exists()) {
                broadcast(request, "DOWNLOADED");
            } else {
                broadcast(request, "DOWNLOADING");
                // download returns null for an error, a refusal or a cancel alike; isCancelled
                // tells the cancel apart.
                if (downloader.download() != null) {
                    broadcast(request, "DOWNLOADED");
                } else if (downloader.isCancelled()) {
                    broadcast(request, "CANCELLED");
                } else {
                    // Sends a copy, so the stored request stays unchanged. The message comes from
                    // onError, for example "HTTP 404 Not Found: <uri>".
                    broadcast(new Intent(request).putExtra(EXTRA + "ERROR_MESSAGE", errorMessage), "ERROR");
                }
            }
            // Removes the entry only if it still maps to this job, so a finishing older job does
            // not drop a newer one for the same URI.
            jobs.remove(request.getStringExtra(EXTRA + "FROM_URI"), this);
        }

        /**
         * The outcome is taken from download's return value instead.
         */
        @Override
        public void onResult(DownloadResult result) {
        }

        @Override
        public void onError(String message, int code) {
            errorMessage = message;
        }

        @Override
        public void onProgress(long bytes, long totalBytes) {
            long now = SystemClock.elapsedRealtime();
            // Calls at 10000, 10200 and 10600 ms broadcast, skip, and broadcast. The last chunk
            // may be skipped, so the final PROGRESS need not show the total; DOWNLOADED follows
            // anyway.
            if (now - lastProgressTime >= PROGRESS_INTERVAL_MILLIS) {
                lastProgressTime = now;
                broadcast(new Intent(request).putExtra(EXTRA + "PROGRESS_BYTES", bytes)
                        .putExtra(EXTRA + "TOTAL_BYTES", totalBytes), "PROGRESS");
            }
        }
    }
}
