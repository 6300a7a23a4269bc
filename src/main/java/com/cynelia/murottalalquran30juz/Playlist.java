/*
 * Plain data with public fields, plus two helpers used from background work. PlaylistExpander
 * gathers tracks from parallel arrays and build() copies them into a new Playlist. PlaylistLoader
 * saves a Playlist to a private JSON file with a timestamp and loads it back. Each helper keeps
 * volatile state, so another thread can cancel it and poll its progress while it runs.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist: its id, title and metadata, and its tracks. PlaylistLoader keeps one in an
 * app-private JSON file; PlaylistExpander builds one from the four string arrays of a screen.
 */
public class Playlist {
    public String id;
    public String title;
    public String description;
    public String author;
    public String album;
    public String artist;
    public String genre;
    public String imageUrl;
    public String link;
    /**
     * The reference is final but the list is mutable; readers and builders add to it in place.
     */
    public final List<AudioItem> tracks = new ArrayList<AudioItem>();

    public Playlist(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Reads a playlist from, or writes one to, an app-private file. The state may be set to
     * CANCELLED from another thread; a load then leaves the playlist unread.
     */
    public static class PlaylistLoader {
        public enum LoaderState { PENDING, RUNNING, DONE, FAILED, CANCELLED }

        /**
         * Moves from PENDING to RUNNING and then to DONE or FAILED. CANCELLED is set from outside
         * and is never overwritten by run.
         */
        public volatile LoaderState state = LoaderState.PENDING;
        /** Time of saving, in milliseconds since the epoch: set by save, read back by load. */
        public long timestamp;
        /**
         * Null after the no-argument constructor until a load succeeds.
         */
        private Playlist playlist;

        public PlaylistLoader() {
        }

        public PlaylistLoader(Playlist playlist) {
            this.playlist = playlist;
        }

        public boolean isPending() {
            return state == LoaderState.PENDING;
        }

        public boolean isRunning() {
            return state == LoaderState.RUNNING;
        }

        public boolean isCancelled() {
            return state == LoaderState.CANCELLED;
        }

        public boolean hasFailed() {
            return state == LoaderState.FAILED;
        }

        /** The playlist that load read (or the one given to be saved). */
        public Playlist getPlaylist(Context context) {
            return playlist;
        }

        /**
         * Reads the file; throws FileNotFoundException when it does not exist and IOException
         * when it cannot be read or parsed.
         */
        public void load(final Context context, final String filename) throws IOException {
            // The lambda defers the read so run can wrap it in the state changes.
            run(() -> read(context, filename));
        }

        /** Writes the playlist given to the constructor, with the time of saving. */
        public void save(final Context context, final String filename) throws IOException {
            run(() -> write(context, filename));
        }

        private interface Step {
            void run() throws IOException, JSONException;
        }

        /** Runs a read or write unless cancelled, leaving the state DONE, FAILED or CANCELLED. */
        private void run(Step step) throws IOException {
            // A cancel before the start returns without throwing; the playlist and timestamp stay
            // as they were.
            if (state == LoaderState.CANCELLED) {
                return;
            }
            // This also replaces an earlier DONE or FAILED, so one loader can be reused.
            state = LoaderState.RUNNING;
            try {
                step.run();
            }
            catch (JSONException | IOException e) {
                // A cancel that arrives during a failing step keeps CANCELLED, but the exception
                // is still thrown.
                if (state != LoaderState.CANCELLED) {
                    state = LoaderState.FAILED;
                }
                // JSON errors are wrapped, so callers handle only IOException.
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
            // A cancel during a successful step does not undo it. A read that finishes has already
            // replaced the playlist, while the state stays CANCELLED.
            if (state != LoaderState.CANCELLED) {
                state = LoaderState.DONE;
            }
        }

        /**
         * openFileInput throws FileNotFoundException when the file is absent.
         */
        private void read(Context context, String filename) throws IOException, JSONException {
            StringBuilder text = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.openFileInput(filename), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with '\n'; the JSON parser ignores that whitespace.
                    text.append(line).append('\n');
                }
            }
            JSONObject json = new JSONObject(text.toString());
            // id, tracks and timestamp are required: a missing one throws JSONException, which run
            // turns into an IOException. The other fields fall back to null.
            Playlist read = new Playlist(json.getString("id"), json.optString("title", null));
            read.description = json.optString("description", null);
            read.author = json.optString("author", null);
            read.album = json.optString("album", null);
            read.artist = json.optString("artist", null);
            read.genre = json.optString("genre", null);
            read.imageUrl = json.optString("imageUrl", null);
            read.link = json.optString("link", null);
            JSONArray tracks = json.getJSONArray("tracks");
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject track = tracks.getJSONObject(i);
                AudioItem item = new AudioItem(track.optString("title", null),
                        track.optString("description", null), track.optString("path", null),
                        track.optString("type", null));
                // Without a fallback, optString gives "" for a missing key, so these three come
                // back as "" rather than null.
                item.fileSize = track.optString("fileSize");
                item.duration = track.optString("duration");
                item.imageUrl = track.optString("imageUrl");
                read.tracks.add(item);
            }
            // The fields are assigned only after everything has parsed, so a parse failure leaves
            // the earlier playlist and timestamp in place.
            timestamp = json.getLong("timestamp");
            playlist = read;
        }

        /**
         * Needs a playlist, either from the constructor or from an earlier load.
         */
        private void write(Context context, String filename) throws IOException, JSONException {
            long now = System.currentTimeMillis();
            JSONObject json = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so null fields are
            // absent from the file and read back as their fallbacks.
            json.put("timestamp", now);
            json.put("id", playlist.id);
            json.put("title", playlist.title);
            json.put("description", playlist.description);
            json.put("author", playlist.author);
            json.put("album", playlist.album);
            json.put("artist", playlist.artist);
            json.put("genre", playlist.genre);
            json.put("imageUrl", playlist.imageUrl);
            json.put("link", playlist.link);
            JSONArray tracks = new JSONArray();
            for (AudioItem item : playlist.tracks) {
                JSONObject track = new JSONObject();
                track.put("title", item.title);
                track.put("description", item.description);
                track.put("path", item.path);
                track.put("type", item.type);
                track.put("fileSize", item.fileSize);
                track.put("duration", item.duration);
                track.put("imageUrl", item.imageUrl);
                tracks.put(track);
            }
            json.put("tracks", tracks);
            try (OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Updated only after the file has been written and closed without error.
            timestamp = now;
        }
    }

    /**
     * Builds a playlist from parallel arrays of files, titles, descriptions and track types,
     * keeping the id, title and metadata it was given. cancel() may come from another thread;
     * the expansion stops before the next track.
     */
    public static class PlaylistExpander {
        public String id;
        public String title;
        public String description;
        public String author;
        public String album;
        public String artist;
        public String genre;
        public String imageUrl;
        public String link;
        /**
         * Private, so only build() exposes the tracks, and only as copies.
         */
        private final List<AudioItem> tracks = new ArrayList<AudioItem>();
        private volatile boolean started;
        private volatile boolean running;
        private volatile boolean cancelled;

        public PlaylistExpander(String id, String title) {
            this.id = id;
            this.title = title;
        }

        /**
         * The files array sets the length; the other arrays must be at least as long, or indexing
         * them throws. Calling this again appends after the tracks already added.
         */
        public PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions,
                String[] trackTypes) {
            started = true;
            running = true;
            // cancelled is checked before each track; tracks added before the cancel stay.
            for (int i = 0; i < files.length && !cancelled; i++) {
                tracks.add(new AudioItem(titles[i], descriptions[i], files[i], trackTypes[i]));
            }
            running = false;
            return this;
        }

        public Playlist build() {
            Playlist playlist = new Playlist(id, title);
            playlist.description = description;
            playlist.author = author;
            playlist.album = album;
            playlist.artist = artist;
            playlist.genre = genre;
            playlist.imageUrl = imageUrl;
            playlist.link = link;
            // The list is copied, so later addTracks calls do not change an earlier built
            // playlist, though the AudioItem objects are shared.
            playlist.tracks.addAll(tracks);
            return playlist;
        }

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * True only before any addTracks call and when no cancel has come.
         */
        public boolean isPending() {
            return !started && !cancelled;
        }

        public boolean isRunning() {
            return running;
        }
    }
}
