/*
 * Exercises the Audioplayer screen end to end through ScreenHost, which serves stubs/audio over
 * HTTP, runs the services the screen starts and pumps the main looper. Tests tap or long-press
 * track rows and then wait with runUntil for a visible result: rows, state broadcasts, the cache
 * status text, the track info dialog or a toast. On a first start the playlist is expanded from
 * resources and saved to Audioplayer.playlist, and on the next start it is loaded from that file.
 * Setting host.refuse makes the server answer 404, which separates results read from the cache
 * from results fetched over HTTP.
 */
package com.cynelia.murottalalquran30juz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The Audioplayer screen, through its playlist manager, AudioService, the audio cache and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AudioplayerTest {
    /**
     * The first track as served by the stub server on ScreenHost.PORT.
     */
    private static final String URL_1 = "http://localhost:8765/001.mp3";

    private ScreenHost host;

    @Before
    public void setUp() throws IOException {
        // True starts the stub server. tearDown must stop it so the next test can bind the same
        // port again.
        host = new ScreenHost(true);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Actions of every service intent the host has run so far, in start order.
     */
    private List<String> startedActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : host.started) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /**
     * A row's cache status: empty when the track is not cached, Downloaded once it is.
     */
    private static String status(Audioplayer screen, int position) {
        return ScreenHost.row(screen, position).status.getText().toString();
    }

    /**
     * Waits until the latest dialog is showing and is not the progress dialog, then returns its
     * message. The cast expects that dialog to be an AlertDialog.
     */
    private String shownTrackInfo(Audioplayer screen) {
        assertTrue(host.runUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing()));
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void playlistIsExpandedOnFirstStartAndLoadedOnTheNext() {
        ActivityController<Audioplayer> first = host.launch();
        assertEquals("Track 001", ScreenHost.row(first.get(), 0).title.getText().toString());
        assertEquals("Third track (no tags)", ScreenHost.row(first.get(), 2).description.getText().toString());
        assertEquals(3, first.get().trackAdapter.getItemCount());
        // EXPAND was started because no saved playlist existed yet.
        assertTrue(startedActions().contains(AudioplayerPlaylistManager.ACTION_EXPAND));
        // The save happens in a started service, so the test waits for the file before destroying
        // the activity.
        assertTrue(host.runUntil(() -> host.app.getFileStreamPath("Audioplayer.playlist").exists()));
        first.pause().stop().destroy();

        // Clearing the recorded starts and the static playlist makes the next launch read the
        // saved file instead of reusing the playlist held in memory.
        host.started.clear();
        AudioplayerPlaylistManager.setCurrentPlaylist(null);
        Audioplayer next = host.launch().get();
        assertEquals(3, next.trackAdapter.getItemCount());
        assertEquals("Track 003", ScreenHost.row(next, 2).title.getText().toString());
        // A playlist loaded from the file starts no expansion.
        assertFalse(startedActions().contains(AudioplayerPlaylistManager.ACTION_EXPAND));
    }

    @Test
    public void tapPlaysTheTrackAndASecondTapPausesIt() {
        // Registered before launch so the first state broadcast is not missed.
        Broadcasts states = new Broadcasts(host.app, AudioService.BROADCAST_STATE);
        Audioplayer screen = host.launch().get();
        ScreenHost.row(screen, 0).itemView.performClick();
        assertTrue(host.runUntil(() -> URL_1.equals(screen.playingPath) && !states.received.isEmpty()));
        Intent play = host.started.get(host.started.size() - 1);
        assertEquals(AudioService.ACTION_PLAY, play.getAction());
        // The track is not cached yet, so the play command carries no file and the URL is played.
        assertNull(play.getStringExtra(AudioService.EXTRA_FILE));

        ScreenHost.row(screen, 0).itemView.performClick();
        // The second tap on the playing row pauses it: exactly two broadcasts, PLAYING then
        // PAUSED, and playingPath is cleared.
        assertTrue(host.runUntil(() -> states.received.size() == 2));
        assertEquals(AudioService.STATE_PLAYING, states.received.get(0).getStringExtra(AudioService.EXTRA_STATE));
        assertEquals(AudioService.STATE_PAUSED, states.received.get(1).getStringExtra(AudioService.EXTRA_STATE));
        assertNull(screen.playingPath);
    }

    @Test
    public void downloadKeepsTheTrackInTheCacheAndDeleteRemovesIt() throws IOException {
        Audioplayer screen = host.launch().get();
        assertEquals("", status(screen, 0));
        // Menu entry 1 is Download.
        ScreenHost.pick(screen, 0, 1);
        assertTrue(host.runUntil(() -> "Downloaded".equals(status(screen, 0))));
        File cached = new File(screen.cacheApi.getItemPath(URL_1));
        // The cached copy must be byte for byte the stub file the server sent.
        assertArrayEquals(Files.readAllBytes(new File("stubs/audio/001.mp3").toPath()), Files.readAllBytes(cached.toPath()));

        // Cached: played from the file, and its info read from it without the server.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ScreenHost.row(screen, 0).itemView.performClick();
        // An always-true condition runs exactly one pass of services and looper, which is enough
        // to record the play intent.
        host.runUntil(() -> true);
        // The newest started intent names the cached file as EXTRA_FILE.
        assertEquals(cached.getPath(), host.started.get(host.started.size() - 1).getStringExtra(AudioService.EXTRA_FILE));
        host.refuse = true;
        ScreenHost.pick(screen, 0, 0);
        assertTrue(shownTrackInfo(screen).contains("Title: Stub track 1"));

        // Menu entry 3 is Delete: the status goes back to empty and both the file and the cache
        // entry are gone.
        ScreenHost.pick(screen, 0, 3);
        assertTrue(host.runUntil(() -> "".equals(status(screen, 0))));
        assertFalse(cached.exists());
        assertFalse(screen.cacheApi.isItemSaved(URL_1));
    }

    @Test
    public void trackInfoOfATaggedFileShowsItsTags() {
        Audioplayer screen = host.launch().get();
        ScreenHost.pick(screen, 0, 0);
        // The progress dialog shows straight after the pick, before any fetch has completed.
        Dialog getting = ShadowDialog.getLatestDialog();
        assertTrue(getting instanceof ProgressDialog && getting.isShowing());
        // One field per line, with File holding the track URL.
        assertEquals("Track: Track 001\nTitle: Stub track 1\nArtist: Stub reciter\nAlbum: Stub album\nComment: \nFile: " + URL_1,
                shownTrackInfo(screen));
        // Once the info shows, dialog id 3 is no longer known to the activity, while
        // infoDialogPending stays true.
        assertNull(shadowOf(screen).getDialogById(3));
        assertTrue(screen.infoDialogPending);
    }

    @Test
    public void trackInfoOfAnUntaggedFileOrOfNoFileShowsBlankTags() {
        Audioplayer screen = host.launch().get();
        // Track 3 is the untagged stub, so every tag line is blank.
        ScreenHost.pick(screen, 2, 0);
        assertEquals("Track: Track 003\nTitle: \nArtist: \nAlbum: \nComment: \nFile: http://localhost:8765/003.mp3",
                shownTrackInfo(screen));

        // An item with a null path still shows the progress dialog first, and its File line ends
        // up empty.
        screen.lookUpTrackInfo(new AudioItem("Nothing", "no file", null, null));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals("Track: Nothing\nTitle: \nArtist: \nAlbum: \nComment: \nFile: ", shownTrackInfo(screen));
    }

    @Test
    public void failedFetchShowsTheToast() {
        Audioplayer screen = host.launch().get();
        // The server refuses before the pick, so the fetch fails.
        host.refuse = true;
        ScreenHost.pick(screen, 1, 0);
        assertTrue(host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Unable to get track info", ShadowToast.getTextOfLatestToast());
        // Robolectric's removeDialog only forgets the dialog.
        assertNull(shadowOf(screen).getDialogById(3));
        // The failure text kept in downloadMessage begins with the HTTP status.
        assertTrue(screen.downloadMessage.startsWith("HTTP 404"));
    }
}
