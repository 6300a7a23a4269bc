/*
 * Stands in for the device around the Audioplayer screen. The constructor optionally starts an
 * HTTP server over stubs/audio, gives every playlist_files URL 1000 ms of media info, resets
 * static state and binds one AudioCacheService instance. runUntil then repeatedly takes the
 * service intents the app started, runs each one, idles the main looper and checks the condition.
 * Intent services are built fresh for each intent, while other services are kept and reused, so
 * their state lasts between commands. close must be called to free the port.
 */
package com.cynelia.murottalalquran30juz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper doing the host's part for a screen under Robolectric: the stub audio server
 * (stubs/audio on localhost:8765, optional), media info for the playlist's tracks, the bound
 * AudioCacheService, and running the services the app starts until what the test waits for holds.
 */
final class ScreenHost {
    /**
     * Matches the port in the track URLs the tests use.
     */
    static final int PORT = 8765;

    final Application app = RuntimeEnvironment.getApplication();
    /** Every service intent the app started, in order. */
    final List<Intent> started = new ArrayList<>();
    /** While true the stub server answers 404. */
    volatile boolean refuse;
    /**
     * One instance per service class that is not an IntentService, reused across commands. The
     * constructor puts the cache service here first.
     */
    private final Map<Class<?>, Service> services = new HashMap<>();
    private HttpServer server;
    /**
     * The start id handed to onStartCommand, counting up from 1 across all services.
     */
    private int startId;

    ScreenHost(boolean serve) throws IOException {
        if (serve) {
            // Backlog 0 leaves the system default. Binding throws an IOException if the port is
            // taken.
            server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
            server.createContext("/", exchange -> {
                // The request path is resolved under stubs/audio, so /001.mp3 serves
                // stubs/audio/001.mp3.
                File file = new File("stubs/audio", exchange.getRequestURI().getPath());
                if (refuse || !file.isFile()) {
                    // A length of -1 sends the headers with no body.
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
                    // The exact file length goes out as Content-Length before the body is copied.
                    exchange.sendResponseHeaders(200, file.length());
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file.toPath(), out);
                    }
                }
                // Closing ends the exchange on both paths, including the 404 that opened no body
                // stream.
                exchange.close();
            });
            server.start();
        }
        // Every playlist URL gets media info so the shadow MediaPlayer can open it, whether or not
        // this server runs.
        for (String url : app.getResources().getStringArray(R.array.playlist_files)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // Static state of an earlier test in this JVM: the receivers of its screens and services too.
        try {
            // With the singleton cleared, the next getInstance builds a manager with no receivers.
            Field broadcastManager = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcastManager.setAccessible(true);
            broadcastManager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Both are set to null so the screen starts without an earlier test's playlist or cache
        // map.
        AudioplayerPlaylistManager.setCurrentPlaylist(null);
        AudioCacheService.putCacheMap("Audioplayer.cache", null);
        AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
        services.put(AudioCacheService.class, cache);
        // A bind to AudioCacheService then yields this instance's binder, so the screen and
        // runStartedServices share one cache service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCacheService.class),
                cache.onBind(new Intent()));
    }

    void close() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts the Audioplayer screen and runs until its playlist shows. */
    ActivityController<Audioplayer> launch() {
        // setup runs create, start, resume and makes the activity visible before the wait begins.
        ActivityController<Audioplayer> controller = Robolectric.buildActivity(Audioplayer.class).setup();
        if (!runUntil(() -> controller.get().trackAdapter.getItemCount() > 0)) {
            throw new AssertionError("the playlist did not show");
        }
        return controller;
    }

    /**
     * Runs the started services and delivers what the main looper holds until the condition
     * holds; false after 10 s.
     */
    boolean runUntil(BooleanSupplier condition) {
        // The condition is still checked once after the 10 s deadline passes before the method
        // gives up.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Services run first, so the broadcasts they post are delivered by the idle that
            // follows.
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The pause lets other threads, such as the stub server's, make progress between
                // passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void runStartedServices() {
        Intent intent;
        // Drains every recorded start, including starts made by services run earlier in this same
        // loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent);
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                if (type == AudioCacheService.class && intent.getAction() == null) {
                    // Robolectric lists the screen's bindService as a start too; it is no command.
                    continue;
                }
                // An IntentService gets a new instance per intent. Its protected onHandleIntent is
                // run on this thread by reflection, and then the instance is destroyed.
                if (IntentService.class.isAssignableFrom(type)) {
                    IntentService service = (IntentService) Robolectric.buildIntentService(type.asSubclass(IntentService.class)).create().get();
                    Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(service, intent);
                    service.onDestroy();
                } else {
                    Service service = services.get(type);
                    if (service == null) {
                        service = Robolectric.buildService(type.asSubclass(Service.class)).create().get();
                        services.put(type, service);
                    }
                    // Start ids keep rising across every service of the host.
                    service.onStartCommand(intent, 0, ++startId);
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The view holder of a row, laid out anew. */
    static AudioplayerActivity.TrackHolder row(AudioplayerActivity activity, int position) {
        // An exact 1080 by 1920 layout makes the list bind view holders for the visible positions
        // before one is looked up.
        RecyclerView list = activity.findViewById(R.id.track_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (AudioplayerActivity.TrackHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** Long-presses a row and picks an entry of its menu (0 Track info, 1 Download, 2 Cancel, 3 Delete). */
    static void pick(AudioplayerActivity activity, int position, int action) {
        row(activity, position).itemView.performLongClick();
        // Clicks the chosen entry of the menu the long press opened, taken as the latest
        // AlertDialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
    }
}
