package com.tormelin.bookread.ndb.ui.html;

import android.text.Html;
import android.text.Spanned;

/**
 * Turns the HTML snippets the server sends (comments, captions, descriptions) into styled text.
 */
public class HtmlFormatter {

    /** Supplies the pictures of img tags. */
    public interface ImageGetter extends Html.ImageGetter {
    }

    /** Handles the tags Html does not know, such as the styled fontc tag. */
    public interface TagCallback extends Html.TagHandler {
    }

    public static Spanned fromHtml(String source) {
        return fromHtml(source, null, null);
    }

    public static Spanned fromHtml(String source, Html.ImageGetter images, Html.TagHandler tags) {
        return Html.fromHtml(source == null ? "" : source, images, tags);
    }

    public static Spanned format(String source) {
        return fromHtml(source);
    }

    public static Spanned parse(String source) {
        return fromHtml(source);
    }
}
