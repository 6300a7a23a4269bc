/*
 * Loads each of the 30 manager classes by name and drives it by reflection: it sets a fresh
 * playlist, handles an EXPAND intent that also saves, then clears the playlist and handles a LOAD
 * of the saved file. Action, broadcast and file names come from the screen name, and the static
 * accessors are found by signature, so managers with differently named methods can share one
 * routine. Failures are collected per manager and compared with an empty list at the end, so a
 * single run reports every broken manager rather than stopping at the first.
 */
package com.cynelia.murottalalquran30juz;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Every one of the 30 PlaylistManager services, through its own code, strings and static
 * current-playlist accessors: EXPAND with saving, which the audio service takes up, then LOAD of
 * the saved file.
 */
@RunWith(RobolectricTestRunner.class)
public class AllPlaylistManagersTest {
    private static final String PACKAGE = "com.cynelia.murottalalquran30juz.";
    /**
     * Extra keys are shared by all managers, while actions and broadcasts are prefixed with the
     * screen name in run.
     */
    private static final String EXTRA = PACKAGE + "PlaylistManager.extra.";

    /** The 30 manager classes; all but two are named after their screen. */
    private static final String[] MANAGERS = {
        "AudioplayerPlaylistManager",
        "PlaylistManager",
        "Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager",
        "Audioplayer_1578907768_4611805772_b476e84e33_PlaylistManager",
        "Audioplayer_1578907768_f3d644e22c_4e444535cf_PlaylistManager",
        "Audioplayer_1578907769_4c9134e6a2_293e8dd95f_PlaylistManager",
        "Audioplayer_1578907769_6a07bded43_e9e95303db_PlaylistManager",
        "Audioplayer_1578907769_766df48114_37ee202b08_PlaylistManager",
        "Audioplayer_1578907769_da2126c579_4ab94ca199_PlaylistManager",
        "Audioplayer_1578907769_e4572b19ec_4cc0cb8149_PlaylistManager",
        "Audioplayer_1578907770_00ae2a07c3_1325aacb92_PlaylistManager",
        "Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager",
        "Audioplayer_1578907770_7a2435c709_daccc1feb0_PlaylistManager",
        "Audioplayer_1578907770_e045223780_5fd5f87e97_PlaylistManager",
        "Audioplayer_1578907771_1a09384342_7e3152a1d9_PlaylistManager",
        "Audioplayer_1578907771_58ba3bdaaa_74b710db37_PlaylistManager",
        "Audioplayer_1578907771_77ab443d0b_563d278bee_PlaylistManager",
        "Audioplayer_1578907771_b44e37b8b5_558a367139_PlaylistManager",
        "Audioplayer_1578907771_d654fb45b6_f93aded116_PlaylistManager",
        "Audioplayer_1578907772_0962e2ac29_78568e9f0b_PlaylistManager",
        "Audioplayer_1578907772_116b19b2f8_06e4047ac3_PlaylistManager",
        "Audioplayer_1578907772_155c2d887b_1fc4600c8f_PlaylistManager",
        "Audioplayer_1578907772_2e47487fa7_e21344a374_PlaylistManager",
        "Audioplayer_1578907772_939ddcbd50_2c8cd1b486_PlaylistManager",
        "Audioplayer_1578907772_9fa3141067_4d1c59204c_PlaylistManager",
        "Audioplayer_1578907773_53962e9a09_03b58abfbf_PlaylistManager",
        "Audioplayer_1578907773_8355d365c5_13104e8e7a_PlaylistManager",
        "Audioplayer_1578907773_f06fb324eb_120bc07d73_PlaylistManager",
        "Audioplayer_1578907773_f3492c1069_c1729f82b1_PlaylistManager",
        "Audioplayer_1578930537_6371d7f19c_00b0ff0e73_PlaylistManager",
    };

    /** The screen whose strings a manager carries. */
    private static String screenOf(String manager) {
        if (manager.equals("AudioplayerPlaylistManager")) {
            return "Audioplayer_1578907768_9035b28a14_8fb5a8295f";
        }
        if (manager.equals("PlaylistManager")) {
            return "Audioplayer_1578907770_77936de9e1_0d489af13d";
        }
        // Every other manager drops the 16-character "_PlaylistManager" suffix, so
        // "Audioplayer_A_PlaylistManager" gives screen "Audioplayer_A".
        return manager.substring(0, manager.length() - "_PlaylistManager".length());
    }

    @Test
    public void everyManagerExpandsSavesAndLoads() throws Exception {
        List<String> failures = new ArrayList<>();
        for (String manager : MANAGERS) {
            try {
                run(Class.forName(PACKAGE + manager), screenOf(manager));
            }
            catch (InvocationTargetException e) {
                failures.add(manager + ": " + e.getCause());
            }
            catch (Exception | AssertionError e) {
                failures.add(manager + ": " + e);
            }
        }
        // Comparing with an empty list makes the failure message print every collected failure at
        // once.
        assertEquals(new ArrayList<String>(), failures);
    }

    /** The manager's own static current-playlist setter or getter, whatever its name. */
    private static Method accessor(Class<?> managerClass, boolean setter) {
        // Matching is by shape: a static void method taking one Playlist, or a static Playlist
        // method taking no arguments. If a class declared two such methods, the first one in
        // getDeclaredMethods order, which is unspecified, would be used.
        for (Method method : managerClass.getDeclaredMethods()) {
            boolean matches = setter
                    ? method.getReturnType() == void.class
                        && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0] == Playlist.class
                    : method.getReturnType() == Playlist.class
                        && method.getParameterTypes().length == 0;
            if (Modifier.isStatic(method.getModifiers()) && matches) {
                // The accessors may be non-public, so access checks are turned off before invoke.
                method.setAccessible(true);
                return method;
            }
        }
        throw new AssertionError("no current-playlist " + (setter ? "setter" : "getter"));
    }

    private static void run(Class<?> managerClass, String screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String prefix = PACKAGE + screen + ".PlaylistManager.";
        String file = screen + ".json";
        Method set = accessor(managerClass, true);
        Method get = accessor(managerClass, false);
        // ERROR is recorded too, so a failed step shows up as an unexpected action in the received
        // list rather than as a silent timeout.
        Broadcasts broadcasts = new Broadcasts(app, prefix + "broadcast.PLAYLIST_LOADED",
                prefix + "broadcast.PLAYLIST_NOT_LOADED", prefix + "broadcast.PLAYLIST_EXPANDED",
                prefix + "broadcast.PLAYLIST_SAVED", prefix + "broadcast.ERROR");
        @SuppressWarnings("unchecked")
        ServiceController<? extends IntentService> controller =
                Robolectric.buildService((Class<? extends IntentService>) managerClass).create();
        Method handle = managerClass.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);

        // The audio service playing this playlist takes up the expanded tracks.
        ServiceController<AudioService> audio = Robolectric.buildService(AudioService.class).create();
        // The audio service counts as playing this playlist only when its playlistId equals the
        // screen name used as the playlist id.
        audio.get().playlistId = screen;
        // The current playlist starts empty with id screen, so EXPAND has to build all its tracks
        // from the four resource arrays.
        set.invoke(null, new Playlist(screen, "Juz"));
        Intent expand = new Intent(prefix + "action.EXPAND", null, app, managerClass);
        expand.putExtra(EXTRA + "FILES_RES_ID", R.array.playlist_files);
        expand.putExtra(EXTRA + "TITLES_RES_ID", R.array.playlist_titles);
        expand.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.playlist_descriptions);
        expand.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.playlist_track_types);
        expand.putExtra(EXTRA + "FILENAME", file);
        // With saving on, one EXPAND should produce two broadcasts, EXPANDED then SAVED, as the
        // size and order checks below require.
        expand.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
        handle.invoke(controller.get(), expand);
        List<Intent> received = broadcasts.take();
        assertEquals(2, received.size());
        assertEquals(prefix + "broadcast.PLAYLIST_EXPANDED", received.get(0).getAction());
        assertEquals(prefix + "broadcast.PLAYLIST_SAVED", received.get(1).getAction());
        // The three expanded tracks must also have reached the running audio service, not just the
        // manager's playlist.
        assertEquals(3, audio.get().tracks.size());
        audio.destroy();

        // Clearing the current playlist means the getter after LOAD can only return what LOAD read
        // back from the saved file.
        set.invoke(null, (Playlist) null);
        Intent load = new Intent(prefix + "action.LOAD", null, app, managerClass);
        load.putExtra(EXTRA + "FILENAME", file);
        handle.invoke(controller.get(), load);
        received = broadcasts.take();
        assertEquals(prefix + "broadcast.PLAYLIST_LOADED", received.get(0).getAction());
        Playlist loaded = (Playlist) get.invoke(null);
        assertEquals(screen, loaded.id);
        // The third track's path must survive the save and load round trip unchanged.
        assertEquals("http://localhost:8765/003.mp3", loaded.tracks.get(2).path);
        controller.destroy();
    }
}
