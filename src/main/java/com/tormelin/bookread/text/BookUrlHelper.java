/*
 * Builds request urls through NetWriter and reads the saved search history for the lists shown at
 * the end of a book.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.search.SearchHistoryHelper;

/**
 * Request urls of the book lists shown after the last page, and the reader's recent search
 * keywords. Both lists are served by action 40026: with a book id it recommends books near that
 * book, without one it guesses from the reader.
 */
final class BookUrlHelper {
    private static final int ACT_RECOMMEND = 40026;

    private BookUrlHelper() {
    }

    /** Recent search keywords, comma separated; empty when there are none. */
    static String getKeywords() {
        // Reads the history under an empty key; a null result gives "" rather than null.
        String[] history = SearchHistoryHelper.getHistory("");
        return history == null ? "" : TextUtils.join(",", history);
    }

    static String get40026Url(int pageIndex, int pageSize, String bookId) {
        NetWriter writer = new NetWriter();
        // The BookId parameter is left out entirely when no id is given.
        if (!TextUtils.isEmpty(bookId)) {
            writer.append("BookId", bookId);
        }
        // pi and ps carry the requested page index and page size.
        writer.append("pi", pageIndex);
        writer.append("ps", pageSize);
        return writer.url(ACT_RECOMMEND);
    }

    static String getGuessYouLikeUrl(int pageIndex, int pageSize, String bookId) {
        // Builds exactly the same url as get40026Url.
        return get40026Url(pageIndex, pageSize, bookId);
    }
}
