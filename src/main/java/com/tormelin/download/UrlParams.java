/*
 * Static helpers that split a url's query through DownloadHelper and look up single parameters,
 * used to find a download's book id and log it.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Reads the parameters of a download url.
 */
public class UrlParams {

    public static List<NameValuePair> parseQuery(String url) {
        return DownloadHelper.parseQuery(url);
    }

    /** The value of the named parameter, or null. */
    public static String findParamValue(String name, List<NameValuePair> params) {
        if (params != null) {
            for (NameValuePair pair : params) {
                // Names compare exactly and case-sensitively, and the first matching pair wins, so
                // a repeated name yields its first value.
                if (pair.getName().equals(name)) {
                    return pair.getValue();
                }
            }
        }
        return null;
    }

    /** The book a url downloads, from its "bookid" parameter, or null. */
    static String getBookId(String url) {
        String bookId = url == null ? null : findParamValue("bookid", parseQuery(url));
        // Falls back to "bookId" when "bookid" is absent; for "...?bookId=42" the first lookup
        // gives null and the second gives "42". The query is parsed again for the second lookup.
        return bookId != null ? bookId : (url == null ? null : findParamValue("bookId", parseQuery(url)));
    }

    /** Notes in the log which book a download is for. */
    public static void checkBookId(String url) {
        String bookId = getBookId(url);
        if (bookId != null) {
            Logger.debug("download for book " + bookId + ": " + url);
        }
    }
}
