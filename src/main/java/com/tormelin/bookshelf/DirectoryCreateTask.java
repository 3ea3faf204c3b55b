/*
 * Creates the given directory path on a background thread when executed. The boolean from mkdirs
 * is not used, and no onPostExecute step follows.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;

import java.io.File;

final class DirectoryCreateTask extends AsyncTask<Void, Void, Void> {
    final String path;

    DirectoryCreateTask(String path1) {
        path = path1;
    }

    @Override
    protected Void doInBackground(Void avoid[]) {
        // Creates the directory, including any missing parent directories.
        new File(path).mkdirs();
        return null;
    }
}
