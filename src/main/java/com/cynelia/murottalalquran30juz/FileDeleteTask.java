/*
 * Runs on AsyncTask's background executor and then calls the listener on the main thread. A single
 * false from any path makes the whole result false.
 */
package com.cynelia.murottalalquran30juz;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes files in the background and reports on the main thread whether all of them are gone.
 */
public class FileDeleteTask extends AsyncTask<String, Void, Boolean> {
    public interface DeleteResultListener {
        void onDeleteResult(boolean deleteResult);
    }

    private final DeleteResultListener listener;

    public FileDeleteTask(DeleteResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        boolean deleted = true;
        for (String path : paths) {
            File file = new File(path);
            // A failed delete still counts when the file does not exist afterwards. A path that
            // never existed counts as deleted, and an empty argument list yields true.
            deleted &= file.delete() || !file.exists();
        }
        return deleted;
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        // A null listener is allowed; the deletes then happen without any report.
        if (listener != null) {
            listener.onDeleteResult(deleted);
        }
    }
}
