/*
 * Ties the shared AudioplayerActivity player screen to
 * Audioplayer_1578907768_f3d644e22c_4e444535cf_PlaylistManager. Each override forwards to one
 * static member of that manager, so the base obtains its class, action prefix and load intents
 * through these hooks. The playlist is read and written through getLoadedPlaylist and
 * setLoadedPlaylist. Download and track-info callbacks come from the base.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Intent;

/**
 * Player screen of the playlist of Audioplayer_1578907768_f3d644e22c_4e444535cf_PlaylistManager,
 * with the base's own track-info callbacks and dialog-2 labels.
 */
public class Audioplayer_1578907768_f3d644e22c_4e444535cf extends AudioplayerActivity {
    @Override
    protected Class<?> getPlaylistManagerClass() {
        return Audioplayer_1578907768_f3d644e22c_4e444535cf_PlaylistManager.class;
    }

    @Override
    protected String getPlaylistManagerPrefix() {
        return Audioplayer_1578907768_f3d644e22c_4e444535cf_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent createPlaylistLoadIntent(String filename) {
        return Audioplayer_1578907768_f3d644e22c_4e444535cf_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist getManagerPlaylist() {
        return Audioplayer_1578907768_f3d644e22c_4e444535cf_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1578907768_f3d644e22c_4e444535cf_PlaylistManager.setLoadedPlaylist(playlist);
    }
}
