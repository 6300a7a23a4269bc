package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager,
 * with its own track-info callbacks ($16-$19).
 */
public class Audioplayer_1578907770_3e2200937b_a7b109e43e extends AudioplayerActivity {
    // Written by its callbacks.
    String errorMessage;
    String trackNotes;
    String trackUrl;
    boolean trackInfoReady;

    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.newLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.getSharedPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907770_3e2200937b_a7b109e43e_PlaylistManager.setSharedPlaylist(playlist);
    }

    @Override
    Downloader.DownloadListener newDownloadListener(AudioItem item) {
        return new Audioplayer_1578907770_3e2200937b_a7b109e43e$16(this, item);
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return new Audioplayer_1578907770_3e2200937b_a7b109e43e$17(this, item);
    }

    @Override
    Runnable newNoTrackInfoRunnable(AudioItem item) {
        return new Audioplayer_1578907770_3e2200937b_a7b109e43e$18(this, item);
    }

    @Override
    Runnable newTrackInfoErrorRunnable() {
        return new Audioplayer_1578907770_3e2200937b_a7b109e43e$19(this);
    }

    @Override
    protected int getTrackInfoLabels() {
        return R.array.track_info_labels_notes_file;
    }

    @Override
    void applyTrackInfo() {
        setTrackInfo(trackTitle, trackArtist, trackAlbum, trackComment, trackNotes, trackUrl);
    }
}
