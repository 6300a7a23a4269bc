/*
 * Immutable pair returned by Downloader.download and passed to onResult; path is the target file's
 * path.
 */
package com.cynelia.murottalalquran30juz;

/**
 * What a finished Downloader download gives: the URL and the file written.
 */
public class DownloadResult {
    public final String url;
    public final String path;

    public DownloadResult(String url, String path) {
        this.url = url;
        this.path = path;
    }
}
