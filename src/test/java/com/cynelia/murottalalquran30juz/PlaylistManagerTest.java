/*
 * Drives PlaylistManager by calling onHandleIntent directly on the created service, on the test
 * thread, and then reading what it broadcasts locally and the status it stores. Expand builds
 * tracks from four resource arrays into the static current playlist and, with saving on, writes
 * playlist.json. Load reads that file back, checked against an optional maximum age. CANCEL goes
 * through onStartCommand and makes the load and the expand handled after it end as cancelled.
 * setUp clears the static playlist and tearDown destroys the service.
 */
package com.cynelia.murottalalquran30juz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/** PlaylistManager as a screen drives it: LOAD, EXPAND with saving, CANCEL, status queries. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * The name the expand saves under and the load reads, in the app's private files.
     */
    private static final String FILE = "playlist.json";

    private Application app;
    private ServiceController<PlaylistManager> controller;
    private PlaylistManager service;
    private Broadcasts broadcasts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The current playlist is static and would otherwise carry over from an earlier test.
        PlaylistManager.setCurrentPlaylist(null);
        controller = Robolectric.buildService(PlaylistManager.class).create();
        service = controller.get();
        // Every result action is registered, so an unexpected broadcast shows up in the lists the
        // tests compare.
        broadcasts = new Broadcasts(app, PlaylistManager.ACTION_PLAYLIST_LOADED,
                PlaylistManager.ACTION_PLAYLIST_NOT_LOADED, PlaylistManager.ACTION_PLAYLIST_EXPANDED,
                PlaylistManager.ACTION_PLAYLIST_SAVED, PlaylistManager.ACTION_ERROR);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private Intent expandIntent() {
        // An explicit intent naming the service. The tracks are passed as resource ids of arrays,
        // not as the arrays themselves.
        Intent intent = new Intent(PlaylistManager.ACTION_EXPAND, null, app, PlaylistManager.class);
        intent.putExtra(PlaylistManager.EXTRA_FILES_RES_ID, R.array.playlist_files);
        intent.putExtra(PlaylistManager.EXTRA_TITLES_RES_ID, R.array.playlist_titles);
        intent.putExtra(PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, R.array.playlist_descriptions);
        intent.putExtra(PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, R.array.playlist_track_types);
        intent.putExtra(PlaylistManager.EXTRA_FILENAME, FILE);
        // Asks for the save, which adds PLAYLIST_SAVED after PLAYLIST_EXPANDED.
        intent.putExtra(PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, true);
        return intent;
    }

    /**
     * createLoadIntent plus a maximum age in ms. A saved file older than that ends STALE.
     */
    private Intent loadIntent(long maxAgeMillis) {
        Intent intent = PlaylistManager.createLoadIntent(app, FILE);
        intent.putExtra(PlaylistManager.EXTRA_MAX_AGE_MILLISECS, maxAgeMillis);
        return intent;
    }

    /**
     * The part after the last dot, so a.b.PLAYLIST_SAVED gives PLAYLIST_SAVED. An action with no
     * dot comes back whole, since lastIndexOf gives -1.
     */
    private static String actionOf(Intent intent) {
        String action = intent.getAction();
        return action.substring(action.lastIndexOf('.') + 1);
    }

    /**
     * Short names of the broadcasts delivered since the last take, in order.
     */
    private List<String> actions() {
        String[] names = broadcasts.take().stream().map(PlaylistManagerTest::actionOf)
                .toArray(String[]::new);
        return Arrays.asList(names);
    }

    /**
     * Seeds the id, title, description and link, which the expand is expected to keep while it
     * fills in the tracks.
     */
    private void seedAndExpand() {
        Playlist seed = new Playlist("juz-1", "Juz 1");
        seed.description = "first part";
        seed.link = "http://localhost:8765/";
        PlaylistManager.setCurrentPlaylist(seed);
        service.onHandleIntent(expandIntent());
    }

    /**
     * Every path must match playlist_files in order, and one title and one type are checked from
     * the other arrays.
     */
    private static void assertArrayTracks(Playlist playlist) {
        String[] files = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.playlist_files);
        assertEquals(files.length, playlist.tracks.size());
        for (int i = 0; i < files.length; i++) {
            assertEquals(files[i], playlist.tracks.get(i).path);
        }
        assertEquals("Track 002", playlist.tracks.get(1).title);
        assertEquals("audio/mpeg", playlist.tracks.get(2).type);
    }

    @Test
    public void loadOfMissingFileEndsNotLoadedWithNotFound() {
        // With no saved file there is one NOT_LOADED broadcast with NOT_FOUND, and the same status
        // is stored.
        service.onHandleIntent(PlaylistManager.createLoadIntent(app, FILE));

        List<Intent> received = broadcasts.take();
        assertEquals(1, received.size());
        assertEquals(PlaylistManager.ACTION_PLAYLIST_NOT_LOADED, received.get(0).getAction());
        assertEquals("NOT_FOUND", received.get(0).getStringExtra(PlaylistManager.EXTRA_STATUS));
        assertEquals(PlaylistStatus.NOT_FOUND, PlaylistManager.readStatus(app));
    }

    @Test
    public void expandSavesAndLoadAnswersTheSameTracks() {
        seedAndExpand();

        assertEquals(Arrays.asList("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), actions());
        assertEquals(PlaylistStatus.SAVED, PlaylistManager.readStatus(app));
        Playlist expanded = PlaylistManager.getCurrentPlaylist();
        assertEquals("juz-1", expanded.id);
        assertEquals("first part", expanded.description);
        assertArrayTracks(expanded);

        // Cleared, so the title and link checked next can only come from the file.
        PlaylistManager.setCurrentPlaylist(null);
        // 60 s is far above the age of a file written moments ago, so the load is FRESH.
        service.onHandleIntent(loadIntent(60000L));

        List<Intent> received = broadcasts.take();
        assertEquals(PlaylistManager.ACTION_PLAYLIST_LOADED, received.get(0).getAction());
        assertEquals("juz-1", received.get(0).getStringExtra(PlaylistManager.EXTRA_PLAYLIST_ID));
        assertEquals(PlaylistStatus.FRESH, PlaylistManager.readStatus(app));
        Playlist loaded = PlaylistManager.getCurrentPlaylist();
        assertEquals("Juz 1", loaded.title);
        assertEquals("http://localhost:8765/", loaded.link);
        assertArrayTracks(loaded);
    }

    @Test
    public void olderFileThanMaxAgeEndsStale() throws InterruptedException {
        seedAndExpand();
        broadcasts.take();
        // Sleeping 20 ms makes the file older than the 5 ms maximum used next.
        Thread.sleep(20);

        service.onHandleIntent(loadIntent(5L));

        List<Intent> received = broadcasts.take();
        assertEquals(PlaylistManager.ACTION_PLAYLIST_NOT_LOADED, received.get(0).getAction());
        assertEquals("STALE", received.get(0).getStringExtra(PlaylistManager.EXTRA_STATUS));
    }

    @Test
    public void unreadableFileEndsErrorLoading() throws IOException {
        // Mode 0 is MODE_PRIVATE, replacing any file with text that is not a valid playlist.
        try (OutputStream out = app.openFileOutput(FILE, 0)) {
            out.write("not a playlist".getBytes("UTF-8"));
        }

        service.onHandleIntent(PlaylistManager.createLoadIntent(app, FILE));

        assertEquals("ERROR_LOADING",
                broadcasts.take().get(0).getStringExtra(PlaylistManager.EXTRA_STATUS));
    }

    @Test
    public void cancelEndsCancelledLoadingAndExpanding() {
        seedAndExpand();
        broadcasts.take();
        // Sent through onStartCommand. Its effect shows on the load and the expand handled
        // afterwards.
        service.onStartCommand(new Intent(PlaylistManager.ACTION_CANCEL), 0, 1);

        service.onHandleIntent(PlaylistManager.createLoadIntent(app, FILE));
        List<Intent> received = broadcasts.take();
        // A cancelled load comes as ACTION_ERROR, not as NOT_LOADED.
        assertEquals(PlaylistManager.ACTION_ERROR, received.get(0).getAction());
        assertEquals("CANCELLED_LOADING",
                received.get(0).getStringExtra(PlaylistManager.EXTRA_STATUS));

        service.onHandleIntent(expandIntent());
        // The same cancel still applies to the expand that follows the load.
        assertEquals("CANCELLED_EXPANDING",
                broadcasts.take().get(0).getStringExtra(PlaylistManager.EXTRA_STATUS));
        assertEquals(PlaylistStatus.CANCELLED_EXPANDING, PlaylistManager.readStatus(app));
    }

    @Test
    public void statusQueriesReadTheStoredStatus() {
        // With nothing stored, the status reads UNKNOWN.
        assertEquals(PlaylistStatus.UNKNOWN, PlaylistManager.readStatus(app));
        // The shared preferences the status is read from. The test writes its STATUS key there
        // directly.
        String prefs = "com.cynelia.murottalalquran30juz.Audioplayer_1578907770_77936de9e1_0d489af13d"
                + ".PlaylistManager";

        // EXPANDING counts as loading, saving and expanding alike, while SAVING counts as saving
        // only.
        app.getSharedPreferences(prefs, 0).edit().putString("STATUS", "EXPANDING").commit();
        assertTrue(PlaylistManager.isLoading(app));
        assertTrue(PlaylistManager.isSaving(app));
        assertTrue(PlaylistManager.isExpanding(app));

        app.getSharedPreferences(prefs, 0).edit().putString("STATUS", "SAVING").commit();
        assertFalse(PlaylistManager.isLoading(app));
        assertTrue(PlaylistManager.isSaving(app));
        assertFalse(PlaylistManager.isExpanding(app));
    }

    @Test
    public void expanderStopsOnceCancelled() {
        // A cancelled expander adds nothing, so even the one-element arrays yield an empty track
        // list.
        Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander("id", "title");
        expander.cancel();
        String[] one = {"x"};
        assertTrue(expander.addTracks(one, one, one, one).build().tracks.isEmpty());
    }
}
