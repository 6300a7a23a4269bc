/*
 * Ties the shared AudioplayerActivity player screen to
 * Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager. Every override forwards to one
 * static member of that manager, so the base gets the manager's class, action prefix, load intents
 * and current playlist through these hooks. No download or track-info factory is overridden here,
 * so those callbacks come from the base.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager,
 * with the base's own track-info callbacks and dialog-2 labels.
 */
public class Audioplayer_1578907768_21873deb58_4c162f8fc5 extends AudioplayerActivity {
    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907768_21873deb58_4c162f8fc5_PlaylistManager.setCurrentPlaylist(playlist);
    }
}
