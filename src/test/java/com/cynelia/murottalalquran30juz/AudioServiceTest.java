/*
 * Drives AudioService directly under Robolectric. Each test registers media info for a source with
 * ShadowMediaPlayer, sends one command intent through onStartCommand, and then compares the state
 * names the service broadcast in reply. The command helper always sends the same URL and playlist
 * id, and it checks that every broadcast echoes that URL. The last test calls the static playlist
 * hooks and checks that the service adopts a track list only when the playlist id matches its own.
 */
package com.cynelia.murottalalquran30juz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** AudioService under Robolectric's MediaPlayer: play, pause, stop, and the playlist hooks. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    private static final String URL = "http://localhost:8765/001.mp3";

    private Application app;
    private AudioService service;
    private Broadcasts broadcasts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(AudioService.class).create().get();
        broadcasts = new Broadcasts(app, AudioService.BROADCAST_STATE);
    }

    /**
     * Sends one command carrying the fixed URL, the playlist id juz-1 and an optional cached-file
     * path. It then lets take idle the main looper so the queued broadcasts arrive, and returns
     * their EXTRA_STATE values in delivery order. It fails if any broadcast names a different URL.
     */
    private List<String> command(String action, String file) {
        Intent intent = new Intent(action);
        intent.putExtra(AudioService.EXTRA_URL, URL);
        intent.putExtra(AudioService.EXTRA_FILE, file);
        intent.putExtra(AudioService.EXTRA_PLAYLIST_ID, "juz-1");
        service.onStartCommand(intent, 0, 1);
        List<String> states = new ArrayList<>();
        for (Intent state : broadcasts.take()) {
            assertEquals(URL, state.getStringExtra(AudioService.EXTRA_URL));
            states.add(state.getStringExtra(AudioService.EXTRA_STATE));
        }
        return states;
    }

    /**
     * Gives the data source a 60000 ms duration and no preparation delay. A source without this
     * info cannot be opened by the shadow player, which is the case unplayableSourceReportsError
     * relies on.
     */
    private static void addMedia(String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void playsPausesResumesAndStops() {
        addMedia(URL);
        // Each command yields exactly one state broadcast, and a PLAY after a PAUSE reports
        // PLAYING again.
        assertEquals(Arrays.asList("PLAYING"), command(AudioService.ACTION_PLAY, null));
        assertEquals(Arrays.asList("PAUSED"), command(AudioService.ACTION_PAUSE, null));
        assertEquals(Arrays.asList("PLAYING"), command(AudioService.ACTION_PLAY, null));
        assertEquals(Arrays.asList("STOPPED"), command(AudioService.ACTION_STOP, null));
    }

    @Test
    public void playsTheCachedFileWhenGivenOne() {
        // Only the file path has media info here, so a PLAYING result shows the service opened the
        // file rather than the URL.
        String file = app.getFilesDir() + "/001.mp3";
        addMedia(file);
        assertEquals(Arrays.asList("PLAYING"), command(AudioService.ACTION_PLAY, file));
    }

    @Test
    public void unplayableSourceReportsError() {
        // No media info was added in this test, so opening the URL fails.
        assertEquals(Arrays.asList("ERROR"), command(AudioService.ACTION_PLAY, null));
    }

    @Test
    public void takesUpTheTracksOfItsOwnPlaylistOnly() {
        addMedia(URL);
        command(AudioService.ACTION_PLAY, null);
        Playlist same = new Playlist("juz-1", "Juz 1");
        Playlist other = new Playlist("juz-2", "Juz 2");

        // The hooks are static yet reach the instance made in setUp, and assertSame checks that
        // the playlist's own list object is adopted.
        AudioService.onPlaylistLoaded(same);
        assertSame(same.tracks, service.tracks);
        // A playlist with another id leaves the tracks as they were.
        AudioService.onPlaylistExpanded(other);
        assertSame(same.tracks, service.tracks);

        Playlist expanded = new Playlist("juz-1", "Juz 1");
        // A later expansion with the same id replaces the list loaded before it.
        AudioService.onPlaylistExpanded(expanded);
        assertSame(expanded.tracks, service.tracks);
    }
}
