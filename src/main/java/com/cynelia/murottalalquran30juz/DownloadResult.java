package com.cynelia.murottalalquran30juz;

/**
 * What a finished Downloader download gives: the URL, the file written, its MIME type and length.
 */
public class DownloadResult {
    public final String url;
    public final String path;
    public final String contentType;
    public final long length;

    public DownloadResult(String url, String path, String contentType, long length) {
        this.url = url;
        this.path = path;
        this.contentType = contentType;
        this.length = length;
    }
}
