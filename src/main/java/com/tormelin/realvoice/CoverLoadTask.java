/*
 * Fetches a book cover bitmap in the background, then saves the book to the shelf with that bitmap
 * on the UI thread. The first execute parameter is the image source, passed to the drawable puller
 * at 100 by 100. The constructor fields carry the shelf entry details through to
 * VoiceFileHelper.saveBookToShelf.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tormelin.common.data.DrawablePullerProvider;

final class CoverLoadTask extends AsyncTask<String, String, Bitmap> {
    final Context context;
    final String path;
    final int action;
    final String bookId;
    final String source;
    final String bookName;
    final String author;
    final String coverUrl;
    final String coverKey;

    CoverLoadTask(Context context, String path, int action, String bookId, String source,
                  String bookName, String author, String coverKey, String coverUrl) {
        this.context = context;
        this.path = path;
        this.action = action;
        this.bookId = bookId;
        this.source = source;
        this.bookName = bookName;
        this.author = author;
        this.coverKey = coverKey;
        this.coverUrl = coverUrl;
    }

    @Override
    protected Bitmap doInBackground(final String... params) {
        return loadCoverBitmap(params);
    }

    @Override
    protected void onPostExecute(final Bitmap bitmap) {
        saveCover(bitmap);
    }

    protected Bitmap loadCoverBitmap(final String... params) {
        // Only params[0] is read; VoiceFileHelper.loadCover passes its author argument as this
        // parameter.
        return DrawablePullerProvider.getInstance()
                        .pullDrawabeSync(context, params[0], 100, 100);
    }

    protected void saveCover(final Bitmap bitmap) {
        // coverKey is used as a format string filled with bookId and then author. Prefixing the
        // empty string turns bookId into its String form.
        VoiceFileHelper.saveBookToShelf(path, action, "" + bookId, source,
                bookName, author, bitmap, String.format(coverKey,
                        bookId, author), coverUrl);
    }
}
