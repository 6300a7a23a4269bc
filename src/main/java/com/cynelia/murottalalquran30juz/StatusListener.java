/*
 * Declares the callback that reports cache item status changes by key.
 */
package com.cynelia.murottalalquran30juz;

/**
 * Told of every status change of an item in an AudioCacheMap.
 */
public interface StatusListener {
    void onStatusChanged(String key, CacheItem.Status status);
}
