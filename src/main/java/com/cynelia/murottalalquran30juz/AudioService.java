/*
 * onStartCommand dispatches on the action. play() either resumes the prepared player when the same
 * URL comes again, or releases it and prepares a new MediaPlayer asynchronously. The prepared flag
 * is set only in the prepared listener and gates pause and resume. Every state broadcast carries
 * the current URL, so screens can tell which track it concerns. The static running field is set in
 * onCreate and cleared in onDestroy, which lets the static playlist hooks reach the instance.
 */
package com.cynelia.murottalalquran30juz;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.List;

/**
 * Plays one track at a time with MediaPlayer: from the cached file when the PLAY intent names
 * one, else from the track's URL. PAUSE pauses, PLAY of the same track resumes, STOP stops the
 * service. Each change of state goes out as a local broadcast. The PlaylistManagers tell a
 * running service through onPlaylistLoaded/onPlaylistExpanded that the playlist it plays was
 * loaded or expanded again, and it takes up that playlist's tracks.
 */
public class AudioService extends Service {
    private static final String PREFIX = "com.cynelia.murottalalquran30juz.AudioService.";

    public static final String ACTION_PLAY = PREFIX + "action.PLAY";
    public static final String ACTION_PAUSE = PREFIX + "action.PAUSE";
    public static final String ACTION_STOP = PREFIX + "action.STOP";
    public static final String BROADCAST_STATE = PREFIX + "broadcast.STATE";
    public static final String EXTRA_URL = PREFIX + "extra.URL";
    public static final String EXTRA_FILE = PREFIX + "extra.FILE";
    public static final String EXTRA_PLAYLIST_ID = PREFIX + "extra.PLAYLIST_ID";
    public static final String EXTRA_STATE = PREFIX + "extra.STATE";

    public static final String STATE_PLAYING = "PLAYING";
    public static final String STATE_PAUSED = "PAUSED";
    public static final String STATE_STOPPED = "STOPPED";
    public static final String STATE_ERROR = "ERROR";

    /** The running service, if any; the PlaylistManagers reach it from their worker threads. */
    private static volatile AudioService running;

    private MediaPlayer player;
    private String url;
    /**
     * False until onPrepared, and again after release(); pausing or resuming a player that is
     * still preparing would be invalid in MediaPlayer's state machine.
     */
    private boolean prepared;
    volatile String playlistId;
    /** Tracks of the playlist being played, as last loaded or expanded. */
    volatile List<AudioItem> tracks;

    static void onPlaylistLoaded(Playlist playlist) {
        takeUp(playlist);
    }

    static void onPlaylistExpanded(Playlist playlist) {
        takeUp(playlist);
    }

    private static void takeUp(Playlist playlist) {
        // running is read once into a local, so an onDestroy between the check and the write
        // cannot null it midway.
        AudioService service = running;
        if (service != null && playlist != null && playlist.id != null
                && playlist.id.equals(service.playlistId)) {
            service.tracks = playlist.tracks;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_PLAY.equals(action)) {
            String playlistId = intent.getStringExtra(EXTRA_PLAYLIST_ID);
            // Switching to another playlist drops the old tracks until that playlist is loaded or
            // expanded again. A PLAY with no playlist id keeps the tracks but sets playlistId to
            // null, so takeUp then matches nothing.
            if (playlistId != null && !playlistId.equals(this.playlistId)) {
                tracks = null;
            }
            this.playlistId = playlistId;
            play(intent.getStringExtra(EXTRA_URL), intent.getStringExtra(EXTRA_FILE));
        }
        else if (ACTION_PAUSE.equals(action)) {
            if (player != null && prepared && player.isPlaying()) {
                player.pause();
                broadcastState(STATE_PAUSED);
            }
        }
        else if (ACTION_STOP.equals(action)) {
            release();
            broadcastState(STATE_STOPPED);
            stopSelf();
        }
        // Once the system kills the service, it is not recreated until a new start request
        // arrives.
        return START_NOT_STICKY;
    }

    private void play(String url, String file) {
        // The same URL on a prepared player resumes it, and the file extra is then ignored.
        // Example: PLAY u, PAUSE, PLAY u continues where it paused.
        if (player != null && prepared && url != null && url.equals(this.url)) {
            if (!player.isPlaying()) {
                player.start();
            }
            broadcastState(STATE_PLAYING);
            return;
        }
        // The previous player is released before a new one is made, so at most one exists.
        release();
        this.url = url;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            broadcastState(STATE_PLAYING);
        });
        // After completion the player stays prepared, so a later PLAY of the same URL calls
        // start() again, which MediaPlayer plays from the beginning.
        player.setOnCompletionListener(mp -> broadcastState(STATE_STOPPED));
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            broadcastState(STATE_ERROR);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(file != null ? file : url);
            player.prepareAsync();
        }
        catch (IOException | RuntimeException e) {
            // A bad path or URL, or an illegal state, is reported as ERROR, the same as a playback
            // error.
            e.printStackTrace();
            release();
            broadcastState(STATE_ERROR);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void broadcastState(String state) {
        Intent intent = new Intent(BROADCAST_STATE);
        intent.putExtra(EXTRA_STATE, state);
        // url outlives release(), so the STOPPED and ERROR broadcasts still name the track.
        intent.putExtra(EXTRA_URL, url);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        release();
        // Only the instance that registered itself clears the field.
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
