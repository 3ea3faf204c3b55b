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
        // Only a File object is built; nothing is created on disk.
        new File(path);
        return null;
    }
}
