/*
 * For every screen class except the base, this test builds the activity, waits until its manager
 * has filled the list with three tracks, and checks which track-info listener class the screen
 * creates. It then asks for track info three ways (a tagged row, an untagged row, an item with an
 * empty path) and compares the six values stored for dialog 2 with those worked out from the
 * screen's letter codes. Last, it points a row at a missing file and expects a toast and no dialog
 * 3. Failures are collected per screen and reported together.
 */
package com.cynelia.murottalalquran30juz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every screen but Audioplayer, each through its own manager and its own four track-info
 * callbacks: it lists the playlist its manager expands, and its row menu's Track info fills
 * dialog 2 with the six values its callbacks write, for a tagged and an untagged track (a track
 * with no path too); a refused fetch toasts. ScreenHost runs the services and serves stubs/audio.
 */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {
    /**
     * Screen, then what its six dialog-2 values are: T/D/P the item's title, description, path;
     * t/a/l/y/g/c the tag's title, artist, album, year, genre, comment, u/s/m the file's duration,
     * size, type; _ blank (the item's file size, duration and image too, as the arrays give none).
     * A screen without callbacks of its own names the base's set it runs through.
     */
    private static final String[][] SCREENS = {
        {"Audioplayer_1578907768_4611805772_b476e84e33", "Talg_D"},
        {"Audioplayer_1578907768_9035b28a14_8fb5a8295f", "Taly_P"},
        {"Audioplayer_1578907769_4c9134e6a2_293e8dd95f", "Talc_P"},
        {"Audioplayer_1578907769_766df48114_37ee202b08", "Talg__"},
        {"Audioplayer_1578907769_da2126c579_4ab94ca199", "Psmy_T"},
        {"Audioplayer_1578907769_e4572b19ec_4cc0cb8149", "Taly_D"},
        {"Audioplayer_1578907770_00ae2a07c3_1325aacb92", "Talg_D"},
        {"Audioplayer_1578907770_3e2200937b_a7b109e43e", "Talc_P"},
        {"Audioplayer_1578907771_1a09384342_7e3152a1d9", "Ptal__"},
        {"Audioplayer_1578907771_58ba3bdaaa_74b710db37", "Talg_P"},
        {"Audioplayer_1578907771_77ab443d0b_563d278bee", "Talc_P"},
        {"Audioplayer_1578907771_b44e37b8b5_558a367139", "Talg_P"},
        {"Audioplayer_1578907771_d654fb45b6_f93aded116", "Talg_D"},
        {"Audioplayer_1578907772_116b19b2f8_06e4047ac3", "Talu__"},
        {"Audioplayer_1578907772_155c2d887b_1fc4600c8f", "Talg_P"},
        {"Audioplayer_1578907772_2e47487fa7_e21344a374", "Talg_P"},
        {"Audioplayer_1578907772_939ddcbd50_2c8cd1b486", "Talc_D"},
        {"Audioplayer_1578907772_9fa3141067_4d1c59204c", "Talg_P"},
        {"Audioplayer_1578907773_f3492c1069_c1729f82b1", "Talg_P"},
        {"Audioplayer_1578930537_6371d7f19c_00b0ff0e73", "Tala__"},
        {"Audioplayer_1578907770_77936de9e1_0d489af13d", "Taly_D"},
        {"Audioplayer_1578907773_8355d365c5_13104e8e7a", "Ttal_P"},
        {"Audioplayer_1578907773_53962e9a09_03b58abfbf", "Talg_P"},
        {"Audioplayer_1578907769_6a07bded43_e9e95303db", "Talg_D"},
        {"Audioplayer_1578907770_e045223780_5fd5f87e97", "Taly_P"},
        {"Audioplayer_1578907772_0962e2ac29_78568e9f0b", "Taly_P"},
        {"Audioplayer_1578907768_21873deb58_4c162f8fc5", "Talg_D", "ItemTrackInfoListener"},
        {"Audioplayer_1578907768_f3d644e22c_4e444535cf", "Talg_D", "ItemTrackInfoListener"},
        {"Audioplayer_1578907770_7a2435c709_daccc1feb0", "Taly_D", "AudioItemTrackInfoListener"},
        {"Audioplayer_1578907773_f06fb324eb_120bc07d73", "Taly_D", "AudioItemTrackInfoListener"},
    };
    /** The track info of stubs/audio/001.mp3, by the letters above. */
    private static final String TAG_CODES = "talygcusm";
    /**
     * Lines up index by index with TAG_CODES: 'u' is index 6, which gives "0:00.260", and 'm' is
     * index 8, which gives "MPEG 1.0 layer III".
     */
    private static final String[] TAGS = {"Stub track 1", "Stub reciter", "Stub album", "2020", "Other",
        "Silent stub audio 1", "0:00.260", "1310", "MPEG 1.0 layer III"};

    private ScreenHost host;

    @Before
    public void setUp() throws IOException {
        // A fresh host for every test method, closed again in tearDown.
        host = new ScreenHost(true);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void everyScreenListsItsPlaylistAndItsCallbacksFillDialog2() throws Exception {
        List<String> failures = new ArrayList<>();
        for (int i = 0; i < SCREENS.length; i++) {
            try {
                check(SCREENS[i]);
            } catch (Exception | AssertionError e) {
                failures.add(SCREENS[i][0] + ": " + e);
            }
        }
        assertEquals(new ArrayList<String>(), failures);
    }

    private void check(String[] screenRow) throws Exception {
        String name = screenRow[0];
        String codes = screenRow[1];
        // asSubclass throws ClassCastException for a class that is not a screen, and the loop
        // records this as that screen's failure.
        Class<? extends AudioplayerActivity> screenClass =
                Class.forName("com.cynelia.murottalalquran30juz." + name).asSubclass(AudioplayerActivity.class);
        // setup() takes the activity through create, start and resume, which is when the screen
        // asks its manager for the playlist.
        ActivityController<? extends AudioplayerActivity> controller = Robolectric.buildActivity(screenClass).setup();
        AudioplayerActivity screen = controller.get();
        // The manager fills the list asynchronously, so the host is run until rows appear before
        // they are counted.
        assertTrue("no playlist", host.runUntil(() -> screen.trackAdapter.getItemCount() > 0));
        assertEquals(3, screen.trackAdapter.getItemCount());
        assertEquals("Track 001", ScreenHost.row(screen, 0).title.getText().toString());

        // Its own callbacks, bound to the screen itself, or the base's set it names.
        AudioItem tagged = screen.tracks.get(0);
        Class<?> listener = screen.newTrackInfoListener(tagged).getClass();
        if (screenRow.length > 2) {
            assertEquals(screenRow[2], listener.getSimpleName());
        } else {
            // A screen with callbacks of its own returns a listener whose first declared
            // constructor takes the screen class as its first parameter, which shows that the
            // listener is bound to that screen.
            assertEquals(screenClass, listener.getDeclaredConstructors()[0].getParameterTypes()[0]);
        }

        // An untagged file yields only empty tag values, so lowercase codes expect "" and only T,
        // D and P show item values.
        String[] blank = new String[TAG_CODES.length()];
        Arrays.fill(blank, "");
        assertDialog2(screen, () -> ScreenHost.pick(screen, 0, 0), expected(codes, tagged, TAGS));
        AudioItem untagged = screen.tracks.get(2);
        // Row 2 is the untagged track, so the same codes are checked against blank tag values.
        assertDialog2(screen, () -> ScreenHost.pick(screen, 2, 0), expected(codes, untagged, blank));
        AudioItem noPath = new AudioItem(tagged.title, tagged.description, "", tagged.type);
        // An item with an empty path is passed straight to lookUpTrackInfo, because it is not one
        // of the listed rows.
        assertDialog2(screen, () -> screen.lookUpTrackInfo(noPath), expected(codes, noPath, blank));

        // The count before the request is kept so that a toast shown earlier cannot satisfy the
        // wait.
        int toasts = ShadowToast.shownToastCount();
        screen.tracks.get(1).path = "http://localhost:" + ScreenHost.PORT + "/missing.mp3";
        ScreenHost.pick(screen, 1, 0);
        assertTrue("no toast", host.runUntil(() -> ShadowToast.shownToastCount() > toasts));
        assertEquals("Unable to get track info", ShadowToast.getTextOfLatestToast());
        // A refused fetch must only toast: dialog 3 must never appear.
        assertNull(shadowOf(screen).getDialogById(3));
        controller.destroy();
    }

    /**
     * Worked example: with codes "Talc_P" and the tagged track, this gives item.title, "Stub
     * reciter", "Stub album", "Silent stub audio 1", "", item.path. Uppercase T is not in
     * TAG_CODES, so it falls through to the item fields.
     */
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

    /** Asks for track info and checks the values dialog 2 then shows. */
    private void assertDialog2(AudioplayerActivity screen, Runnable ask, String[] values) {
        // The wait compares array references, so a new array with the same contents still counts
        // as dialog 2 having been filled again.
        String[] before = screen.trackInfoValues;
        ask.run();
        assertTrue("no dialog 2", host.runUntil(() -> screen.trackInfoValues != before));
        assertEquals(Arrays.asList(values), Arrays.asList(screen.trackInfoValues));
        assertNull(shadowOf(screen).getDialogById(3));
        Dialog dialog = shadowOf(screen).getDialogById(2);
        assertTrue(dialog.isShowing());
        // The dialog must show exactly the text the screen builds from trackInfoValues.
        assertEquals(screen.getTrackInfoText(), shadowOf((AlertDialog) dialog).getMessage().toString());
    }
}
