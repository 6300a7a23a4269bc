/*
 * Declares what the player screens call on the bound cache service, with every per-item call keyed
 * by the track's URL: choose the current cache file, start or cancel a download, read or update
 * one item's status, progress and saved flag, and look up its paths.
 */
package com.cynelia.murottalalquran30juz;

/**
 * What a bound client may ask of the audio cache (AudioCacheService implements it; ServiceBinder
 * hands the service back to the client).
 */
public interface AudioCacheApi {
    void setCurrentFile(String filename);

    void loadCache(String filename);

    boolean download(String fromUri);

    void setItemStatus(String key, CacheItem.Status itemStatus);

    void setItemProgressStatus(String key, int progress, CacheItem.Status itemStatus);

    void setItemProgress(String key, int progress);

    void setItemFlag(String key, boolean saved);

    CacheItem getItem(String key);

    boolean isItemAvailable(String key);

    boolean isItemSaved(String key);

    String getItemPath(String key);

    String getItemTempPath(String key);

    boolean deleteItem(String key);

    void cancelDownload(String key);

    String getCacheDirectory();
}
