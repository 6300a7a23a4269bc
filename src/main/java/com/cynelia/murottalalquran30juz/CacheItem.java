/*
 * Mutable record with public fields; a new item, including one from empty(), is READY with
 * progress 0, unsaved, and an empty path.
 */
package com.cynelia.murottalalquran30juz;

/**
 * One entry of an AudioCacheMap: the status, download progress, saved flag and file path of one key.
 */
public class CacheItem {
    public enum Status {
        READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR
    }

    public Status status = Status.READY;
    public int progress;
    public boolean saved;
    public String path = "";

    public static CacheItem empty() {
        return new CacheItem();
    }
}
