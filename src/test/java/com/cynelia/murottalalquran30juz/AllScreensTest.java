package com.cynelia.murottalalquran30juz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Every screen but the launcher, each through its own manager and its own four track-info
 * callbacks: it lists the playlist its manager expands, and dialog 2 shows the six values its
 * callbacks write for a tagged file, an untagged file and a track with no path; a refused fetch
 * toasts. Tracks are served from stubs/audio by a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {
    /**
     * Screen, then what its six dialog-2 values are: T/D/P the item's title, description, path;
     * t/a/l/y/g/c the tag's title, artist, album, year, genre, comment; _ always blank.
     */
    private static final String[][] SCREENS = {
        {"Audioplayer_1578907768_4611805772_b476e84e33", "Talg_D"},
        {"Audioplayer_1578907768_9035b28a14_8fb5a8295f", "Taly_P"},
        {"Audioplayer_1578907769_4c9134e6a2_293e8dd95f", "Talc_P"},
        {"Audioplayer_1578907769_766df48114_37ee202b08", "Talg_P"},
        {"Audioplayer_1578907769_da2126c579_4ab94ca199", "Pccy_T"},
        {"Audioplayer_1578907769_e4572b19ec_4cc0cb8149", "Taly_D"},
        {"Audioplayer_1578907770_00ae2a07c3_1325aacb92", "Talg_D"},
        {"Audioplayer_1578907770_3e2200937b_a7b109e43e", "Talc_P"},
        {"Audioplayer_1578907771_1a09384342_7e3152a1d9", "Ptal_P"},
        {"Audioplayer_1578907771_58ba3bdaaa_74b710db37", "Talg_P"},
        {"Audioplayer_1578907771_77ab443d0b_563d278bee", "Talc_P"},
        {"Audioplayer_1578907771_b44e37b8b5_558a367139", "Talg_P"},
        {"Audioplayer_1578907771_d654fb45b6_f93aded116", "Talg_D"},
        {"Audioplayer_1578907772_116b19b2f8_06e4047ac3", "Talc_P"},
        {"Audioplayer_1578907772_155c2d887b_1fc4600c8f", "Talg_P"},
        {"Audioplayer_1578907772_2e47487fa7_e21344a374", "Talg_P"},
        {"Audioplayer_1578907772_939ddcbd50_2c8cd1b486", "Talc_D"},
        {"Audioplayer_1578907772_9fa3141067_4d1c59204c", "Talg_P"},
        {"Audioplayer_1578907773_f3492c1069_c1729f82b1", "Talg_P"},
        {"Audioplayer_1578930537_6371d7f19c_00b0ff0e73", "Talc_P"},
        {"Audioplayer_1578907770_77936de9e1_0d489af13d", "Taly_D"},
        {"Audioplayer_1578907773_8355d365c5_13104e8e7a", "Ttal_P"},
        {"Audioplayer_1578907773_53962e9a09_03b58abfbf", "Talg_P"},
        {"Audioplayer_1578907769_6a07bded43_e9e95303db", "Talg_D"},
        {"Audioplayer_1578907770_e045223780_5fd5f87e97", "Taly_P"},
        {"Audioplayer_1578907772_0962e2ac29_78568e9f0b", "Taly_P"},
        {"Audioplayer_1578907768_21873deb58_4c162f8fc5", "Taly_D"},
        {"Audioplayer_1578907768_f3d644e22c_4e444535cf", "Taly_D"},
        {"Audioplayer_1578907770_7a2435c709_daccc1feb0", "Taly_D"},
        {"Audioplayer_1578907773_f06fb324eb_120bc07d73", "Taly_D"},
    };
    /** The last four screens have no callbacks of their own: they use the base's named set. */
    private static final int FIRST_ON_BASE_SET = SCREENS.length - 4;
    /** The tags of stubs/audio/001.mp3, by the letters above. */
    private static final String TAG_CODES = "talygc";
    private static final String[] TAGS = {"Stub track 1", "Stub reciter", "Stub album", "2020", "Other", "Silent stub audio 1"};

    private HttpServer server;
    private String base;
    private Application app;
    private ServiceController<AudioCacheService> cache;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        app = RuntimeEnvironment.getApplication();
        cache = Robolectric.buildService(AudioCacheService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCacheService.class),
                cache.get().onBind(new Intent(app, AudioCacheService.class)));
    }

    @After
    public void tearDown() {
        cache.destroy();
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File("stubs/audio", exchange.getRequestURI().getPath().substring(1));
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void everyScreenListsItsPlaylistAndItsCallbacksFillDialog2() throws Exception {
        List<String> failures = new ArrayList<>();
        for (int i = 0; i < SCREENS.length; i++) {
            try {
                check(SCREENS[i][0], SCREENS[i][1], i < FIRST_ON_BASE_SET);
            } catch (Exception | AssertionError e) {
                failures.add(SCREENS[i][0] + ": " + e);
            }
        }
        assertEquals(new ArrayList<String>(), failures);
    }

    private void check(String name, String codes, boolean ownSet) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends AudioplayerActivity> screenClass =
                (Class<? extends AudioplayerActivity>) Class.forName("com.cynelia.murottalalquran30juz." + name);
        AudioplayerActivity screen = Robolectric.buildActivity(screenClass).setup().get();
        runManager(screen);
        RecyclerView list = screen.findViewById(R.id.track_list);
        assertEquals(3, list.getAdapter().getItemCount());
        TextView firstTitle = list.getChildAt(0).findViewById(R.id.track_title);
        assertEquals("Track 001", firstTitle.getText().toString());

        // Its own callbacks: bound to the screen itself (to the base for the base's named set).
        AudioItem listed = screen.tracks.get(0);
        Class<?> bound = screen.newTrackInfoListener(listed).getClass().getDeclaredConstructors()[0].getParameterTypes()[0];
        assertEquals(ownSet ? screenClass : AudioplayerActivity.class, bound);

        String[] tags = new String[TAG_CODES.length()];
        Arrays.fill(tags, "");
        AudioItem untagged = new AudioItem(listed.title, listed.description, base + "003.mp3", listed.type);
        assertDialog2(screen, untagged, expected(codes, untagged, tags));
        AudioItem noPath = new AudioItem(listed.title, listed.description, "", listed.type);
        assertDialog2(screen, noPath, expected(codes, noPath, tags));
        AudioItem tagged = new AudioItem(listed.title, listed.description, base + "001.mp3", listed.type);
        assertDialog2(screen, tagged, expected(codes, tagged, TAGS));

        int toasts = ShadowToast.shownToastCount();
        screen.lookUpTrackInfo(new AudioItem("Missing", "", base + "missing.mp3", "audio/mpeg"));
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Unable to get track info", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getDialogById(3));
    }

    private static String[] expected(String codes, AudioItem item, String[] tags) {
        String[] values = new String[codes.length()];
        for (int i = 0; i < values.length; i++) {
            char code = codes.charAt(i);
            int tag = TAG_CODES.indexOf(code);
            values[i] = tag >= 0 ? tags[tag]
                    : code == 'T' ? item.title : code == 'D' ? item.description : code == 'P' ? item.path : "";
        }
        return values;
    }

    /** Looks up the item's info and checks the values dialog 2 then shows. */
    private void assertDialog2(AudioplayerActivity screen, AudioItem item, String[] values) {
        String[] before = screen.trackInfoValues;
        screen.lookUpTrackInfo(item);
        await(() -> screen.trackInfoValues != before);
        assertEquals(Arrays.asList(values), Arrays.asList(screen.trackInfoValues));
        assertNull(shadowOf(screen).getDialogById(3));
        Dialog dialog = shadowOf(screen).getDialogById(2);
        assertTrue(dialog.isShowing());
        assertEquals(screen.getTrackInfoText(), shadowOf((AlertDialog) dialog).getMessage().toString());
    }

    /** Runs the LOAD, then the EXPAND (the saved file is not there yet) the screen sends its manager. */
    private void runManager(AudioplayerActivity screen) throws Exception {
        Class<?> managerClass = screen.getPlaylistManagerClass();
        @SuppressWarnings("unchecked")
        ServiceController<? extends IntentService> manager =
                Robolectric.buildService((Class<? extends IntentService>) managerClass).create();
        Method handle = managerClass.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        for (int run = 0; run < 2; run++) {
            Intent intent = shadowOf(app).getNextStartedService();
            while (!intent.getComponent().getClassName().equals(managerClass.getName())) {
                intent = shadowOf(app).getNextStartedService();
            }
            handle.invoke(manager.get(), intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
        manager.destroy();
    }

    /** Runs the main looper until the condition holds (the lookups run on their own thread). */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.yield();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
