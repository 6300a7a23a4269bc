/*
 * Declares the callback that delivers a track's tag lookup result, which may be null.
 */
package com.cynelia.murottalalquran30juz;

/**
 * Receives a track's tags once a screen has read them; the info is null when the file has none.
 */
interface TrackInfoListener {
    void onTrackInfo(TrackInfo info);
}
