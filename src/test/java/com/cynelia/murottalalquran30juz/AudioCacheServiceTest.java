/*
 * Starts AudioCacheService in Robolectric and drives it through intents and the AudioCacheApi its
 * binder returns, while a real HTTP server on loopback answers downloads. The service hands work
 * to other services by starting them; pumpUntil picks up those started intents, runs each one on a
 * controller kept per class, and idles the main looper so local broadcasts reach the recorder.
 * await then finds a broadcast by action and key. Each test first selects a new cache file, so
 * tests do not share cache state.
 */
package com.cynelia.murottalalquran30juz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * AudioCacheService as a client drives it (actions and the AudioCacheApi of its binder), with its
 * worker services run from the intents it starts and a loopback HTTP server: /audio* serves bytes
 * (/slow* only once `release` opens), /page serves text/html, anything else is 404.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    private static final String X = "com.cynelia.murottalalquran30juz.";
    /**
     * Body of every audio response; the download tests compare the cached file with it byte for
     * byte.
     */
    private static final byte[] AUDIO = {(byte) 0xFF, (byte) 0xFB, 0x10, (byte) 0xC0, 1, 2, 3};

    /**
     * Holds /slow requests until a test counts it down. tearDown also counts it down so that no
     * server thread is left waiting.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Counts audio requests that reach the server, which shows whether an answer came from the
     * cache or from a new fetch.
     */
    private final AtomicInteger audioRequests = new AtomicInteger();
    /**
     * One controller per worker service class, created on first use, reused for later intents and
     * destroyed in tearDown.
     */
    private final Map<String, ServiceController<? extends Service>> workers = new HashMap<>();
    private Broadcasts recorder;
    private HttpServer server;
    private Application app;
    private ServiceController<AudioCacheService> controller;
    private AudioCacheApi api;
    /**
     * A single counter gives every startCommand call, on any service, a start id that has not been
     * used before.
     */
    private int startId;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port; url() reads back the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        // A thread pool is used so that a /slow request blocked on the latch does not hold up the
        // other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        app = RuntimeEnvironment.getApplication();
        String[] actions = {"ERROR", "DOWNLOADED", "ALREADY_IN_CACHE", "LOADED", "DELETED", "SAVED", "DOWNLOADING"};
        for (int i = 0; i < actions.length; i++) {
            actions[i] = X + "AudioCache.broadcast." + actions[i];
        }
        recorder = new Broadcasts(app, actions);
        startCacheService();
    }

    @After
    public void tearDown() {
        // The latch is released before the services and server stop, so a blocked handler can
        // finish instead of waiting out its timeout.
        release.countDown();
        controller.destroy();
        for (ServiceController<? extends Service> worker : workers.values()) {
            worker.destroy();
        }
        LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder);
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/slow")) {
                // The result of await is ignored, so after 10 s without a release the request is
                // answered anyway.
                release.await(10, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        boolean audio = path.startsWith("/audio") || path.startsWith("/slow");
        if (audio) {
            audioRequests.incrementAndGet();
        }
        byte[] body = audio ? AUDIO : "<html></html>".getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", audio ? "audio/mpeg" : "text/html; charset=utf-8");
        // /page returns 200 with text/html, which is not audio. Any other non-audio path returns
        // 404 with the same body. Both should end a download in ERROR.
        exchange.sendResponseHeaders(audio || path.equals("/page") ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @SuppressWarnings("unchecked")
    private void startCacheService() {
        controller = Robolectric.buildService(AudioCacheService.class).create();
        // onBind returns a ServiceBinder whose service object is the AudioCacheApi, so the cast is
        // unchecked.
        api = ((ServiceBinder<AudioCacheApi>) controller.get().onBind(new Intent())).getService();
    }

    private void command(String action, String extra, String value) {
        // Example: command("DOWNLOAD", "FROM_URI", url) sends action X +
        // "AudioCache.action.DOWNLOAD" with extra X + "extra.FROM_URI" set to url.
        command(new Intent(X + "AudioCache.action." + action).putExtra(X + "extra." + extra, value));
    }

    private void command(Intent intent) {
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    // Runs the services AudioCacheService started, delivers local broadcasts, until done holds.
    @SuppressWarnings("unchecked")
    private void pumpUntil(BooleanSupplier done) throws Exception {
        // Gives up after 10 s, and the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Intent next;
            // Drains every service start that Robolectric queued, whether it came from the cache
            // service or from a worker, and runs each one on its class's controller.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                String name = next.getComponent().getClassName();
                if (!workers.containsKey(name)) {
                    workers.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create());
                }
                workers.get(name).withIntent(next).startCommand(0, ++startId);
            }
            // The short sleep lets server and background threads make progress. Idling the main
            // looper then delivers local broadcasts and any work posted to it.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The AudioCache broadcast `name` whose FROM_URI, FILE or FILENAME is key, once it came.
    private Intent await(String name, String key) throws Exception {
        // A one-element array because the lambda can only capture effectively final variables. It
        // ends up holding the last matching intent.
        Intent[] found = new Intent[1];
        pumpUntil(() -> {
            for (Intent intent : recorder.received) {
                // The key may match any of the three extras, so one helper works for download,
                // delete, load and save broadcasts.
                if (intent.getAction().equals(X + "AudioCache.broadcast." + name) && (key.equals(intent.getStringExtra(X + "extra.FROM_URI"))
                        || key.equals(intent.getStringExtra(X + "extra.FILE")) || key.equals(intent.getStringExtra(X + "extra.FILENAME")))) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    // Selects a cache file that does not exist yet; its load ends in FILE_NOT_FOUND (an ERROR).
    private void selectNewCache(String filename) throws Exception {
        api.setCurrentFile(filename);
        await("ERROR", "");
        // Clearing the recorded broadcasts keeps this error from matching later awaits.
        recorder.received.clear();
    }

    @Test
    public void downloadIsCachedThenAnsweredFromCacheThenDeleted() throws Exception {
        selectNewCache("cache-a");
        String url = url("/audio/001.mp3");
        command("DOWNLOAD", "FROM_URI", url);
        Intent downloaded = await("DOWNLOADED", url);
        String path = api.getItemPath(url);
        assertEquals(path, downloaded.getStringExtra(X + "extra.TO_PATH"));
        assertTrue(path.startsWith(api.getCacheDirectory()));
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(path).toPath()));
        assertTrue(api.isItemSaved(url));
        assertEquals(CacheItem.Status.DOWNLOADED, api.getItem(url).status);

        // download returns true even when the item is already cached; the answer then comes as
        // ALREADY_IN_CACHE with the same path.
        assertTrue(api.download(url));
        assertEquals(path, await("ALREADY_IN_CACHE", url).getStringExtra(X + "extra.TO_PATH"));
        // An answer from the cache starts no download, so it leaves the service out of the foreground.
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        recorder.received.clear();
        command(new Intent(X + "AudioCache.action.DOWNLOAD").putExtra(X + "extra.FROM_URI", url)
                .putExtra(X + "extra.OVERWRITE", true));
        await("DOWNLOADED", url);
        // Two requests: the first download and the overwrite. The cache answer in between made
        // none.
        assertEquals(2, audioRequests.get());

        command("DELETE", "FROM_URI", url);
        await("DELETED", url);
        assertFalse(new File(path).exists());
        assertFalse(api.isItemSaved(url));
    }

    @Test
    public void refusedDownloadsEndInError() throws Exception {
        selectNewCache("cache-b");
        // Both the non-audio page and the 404 must end in ERROR with a message, leaving no file at
        // the item path and the item not saved.
        for (String url : new String[] {url("/page"), url("/missing.mp3")}) {
            assertTrue(api.download(url));
            assertNotNull(await("ERROR", url).getStringExtra(X + "extra.ERROR_MESSAGE"));
            assertEquals(CacheItem.Status.ERROR, api.getItem(url).status);
            assertFalse(new File(api.getItemPath(url)).exists());
            assertFalse(api.isItemSaved(url));
        }
    }

    @Test
    public void cancelledDownloadEndsCancelled() throws Exception {
        selectNewCache("cache-c");
        // A /slow URL keeps the download open until the latch is released, which leaves time to
        // cancel it while it is running.
        String url = url("/slow/002.mp3");
        api.download(url);
        await("DOWNLOADING", url);
        api.cancelDownload(url);
        // Every intent the cancel starts is run before the server is allowed to answer, so the
        // cancel takes effect first.
        pumpUntil(() -> shadowOf(app).peekNextStartedService() == null);
        release.countDown();
        pumpUntil(() -> api.getItem(url).status == CacheItem.Status.CANCELLED);
        assertFalse(new File(api.getItemPath(url)).exists());
        // Neither the final file nor the temporary file may remain after a cancel.
        assertFalse(new File(api.getItemTempPath(url)).exists());
    }

    @Test
    public void savedCacheLoadsBack() throws Exception {
        selectNewCache("cache-d");
        String key = url("/audio/003.mp3");
        // Status and flag are set directly, without a download, so the round trip tests only save
        // and load.
        api.setItemStatus(key, CacheItem.Status.DOWNLOADED);
        api.setItemFlag(key, true);
        command("SAVE_CACHE", "FILENAME", "");
        // The SAVED broadcast is awaited under cache-d, the file currently selected.
        await("SAVED", "cache-d");
        assertTrue(app.getFileStreamPath("cache-d").exists());

        controller.destroy();
        // The in-memory map for cache-d is dropped, so the new service has to read it back from
        // the file on disk.
        AudioCacheService.putCacheMap("cache-d", null);
        startCacheService();
        api.setCurrentFile("cache-d");
        await("LOADED", "cache-d");
        assertTrue(api.isItemSaved(key));
        assertEquals(CacheItem.Status.DOWNLOADED, api.getItem(key).status);
    }

    @Test
    public void mergeAndDeleteLoadMergesAndRemovesOldFile() throws Exception {
        selectNewCache("cache-old");
        String oldKey = url("/audio/001.mp3");
        // The item is flagged without a download, so it exists in cache-old only as a saved entry.
        api.setItemFlag(oldKey, true);
        command("SAVE_CACHE", "FILENAME", "cache-old");
        await("SAVED", "cache-old");
        recorder.received.clear();
        api.setCurrentFile("cache-new");
        // Switching files saves the previous file again, so a second SAVED for cache-old is
        // awaited.
        await("SAVED", "cache-old");
        assertFalse(api.isItemAvailable(oldKey));
        String newKey = url("/audio/002.mp3");
        api.setItemStatus(newKey, CacheItem.Status.READY);

        // Loading cache-old into the current cache must keep newKey and add oldKey, and the old
        // file is then deleted.
        api.loadCache("cache-old");
        await("LOADED", "cache-old");
        assertTrue(api.isItemAvailable(newKey));
        assertTrue(api.isItemSaved(oldKey));
        pumpUntil(() -> !app.getFileStreamPath("cache-old").exists());
        // Deleting the old file also leaves a "notfound_" preference for it in the service's
        // shared preferences.
        assertTrue(app.getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE).getBoolean("notfound_cache-old", false));
    }

    @Test
    public void downloadForCacheNoLongerCurrentIsRecordedByUpdater() throws Exception {
        selectNewCache("cache-e");
        String url = url("/slow/001.mp3");
        api.download(url);
        await("DOWNLOADING", url);
        // The download is still running under cache-e when the cache switches to cache-f, which
        // saves cache-e.
        api.setCurrentFile("cache-f");
        await("SAVED", "cache-e");
        release.countDown();
        await("DOWNLOADED", url);
        // The finished item must not appear in cache-f, the cache now current.
        assertFalse(api.isItemAvailable(url));

        // The in-memory copy is dropped, so the reload below shows what was written to cache-e's
        // file after the download ended.
        AudioCacheService.putCacheMap("cache-e", null);
        api.setCurrentFile("cache-e");
        await("LOADED", "cache-e");
        assertTrue(api.isItemSaved(url));
        // The downloaded file itself must still exist at the item path.
        assertTrue(new File(api.getItemPath(url)).exists());
    }
}
