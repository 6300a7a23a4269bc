/*
 * Chained setters configure the download before download() is called once, on a thread that may
 * block on the network. cancel() may come from any other thread. On success or failure the
 * listener gets exactly one callback (onResult or onError), and on cancel it gets none. The return
 * value mirrors this: the result on success, null otherwise. The target file is replaced only
 * after the whole body has arrived.
 */
package com.cynelia.murottalalquran30juz;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

/**
 * One download of a URL to a file, run on the calling thread. The body goes to the file plus
 * TEMP_SUFFIX first and is renamed to the file when complete. An HTTP error status or a refused
 * MIME type is reported as ERROR_REFUSED, any other failure as ERROR_FAILED; a cancelled download
 * reports nothing and returns null.
 */
public class Downloader {
    public interface DownloadListener {
        void onResult(DownloadResult result);

        void onError(String message, int code);
    }

    public interface ProgressListener {
        void onProgress(long bytes, long totalBytes);
    }

    /**
     * Codes passed as the second argument of onError.
     */
    public static final int ERROR_FAILED = -1;
    public static final int ERROR_REFUSED = -3;
    static final String TEMP_SUFFIX = ".tmp";

    private final String url;
    private final File toFile;
    private final DownloadListener listener;
    private String acceptHeader;
    private List<String> unacceptableMimeTypes;
    private ProgressListener progressListener;
    /**
     * Volatile so a cancel() from another thread is seen by the read loop without other
     * synchronization.
     */
    private volatile boolean cancelled;

    public Downloader(String url, File toFile, DownloadListener listener) {
        this.url = url;
        this.toFile = toFile;
        this.listener = listener;
    }

    public Downloader setAcceptHeader(String acceptHeader) {
        this.acceptHeader = acceptHeader;
        return this;
    }

    public Downloader setUnacceptableMimeTypes(List<String> mimeTypes) {
        this.unacceptableMimeTypes = mimeTypes;
        return this;
    }

    public Downloader setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public DownloadResult download() {
        // A target of "/d/a.mp3" is written first as "/d/a.mp3.tmp".
        File tempFile = new File(toFile.getPath() + TEMP_SUFFIX);
        try {
            // A cancel before the start returns null without connecting and without any callback.
            if (cancelled) {
                return null;
            }
            // openConnection does not connect yet, so the Accept header set below still reaches
            // the request.
            URLConnection connection = new URL(url).openConnection();
            if (acceptHeader != null) {
                connection.setRequestProperty("Accept", acceptHeader);
            }
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) connection;
                // getResponseCode connects and reads the status. Codes below 400 continue; 400 and
                // up are refused before any body is read. For example, a 404 reports "HTTP 404 Not
                // Found: <url>" with ERROR_REFUSED. Non-HTTP connections skip this check.
                if (http.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    return refuse("HTTP " + http.getResponseCode() + " " + http.getResponseMessage() + ": " + url);
                }
            }
            String contentType = connection.getContentType();
            if (contentType != null && unacceptableMimeTypes != null) {
                // A header "Audio/MPEG; charset=x" becomes "audio/mpeg". List entries therefore
                // match only when written in lower case and without parameters.
                String mimeType = contentType.split(";")[0].trim().toLowerCase(Locale.ROOT);
                if (unacceptableMimeTypes.contains(mimeType)) {
                    return refuse("Unacceptable type " + mimeType + ": " + url);
                }
            }
            // This is -1 when the server sends no length, and it is passed to the progress
            // listener as is.
            long total = connection.getContentLengthLong();
            long length = 0;
            File dir = toFile.getParentFile();
            if (dir != null) {
                // The result of mkdirs is ignored; a directory that cannot be made shows up as an
                // IOException when the temp file is opened.
                dir.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[8192];
                int count;
                // cancelled is checked before every read, so a cancel takes effect after at most
                // one more chunk.
                while (!cancelled && (count = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, count);
                    length += count;
                    if (progressListener != null) {
                        progressListener.onProgress(length, total);
                    }
                }
            }
            if (cancelled) {
                // Only the partial temp file is removed; a file already at the target is left as
                // it was.
                tempFile.delete();
                return null;
            }
            // How renameTo treats an existing target depends on the platform, so the old file is
            // removed first. Between these two steps, no file exists at the target.
            toFile.delete();
            if (!tempFile.renameTo(toFile)) {
                throw new IOException("Cannot write " + toFile);
            }
            DownloadResult result = new DownloadResult(url, toFile.getPath());
            if (listener != null) {
                listener.onResult(result);
            }
            return result;
        } catch (IOException e) {
            tempFile.delete();
            if (listener != null) {
                listener.onError(e.toString(), ERROR_FAILED);
            }
            return null;
        }
    }

    /**
     * Refusals happen before the temp file is opened, so there is nothing to delete here.
     */
    private DownloadResult refuse(String message) {
        if (listener != null) {
            listener.onError(message, ERROR_REFUSED);
        }
        return null;
    }
}
