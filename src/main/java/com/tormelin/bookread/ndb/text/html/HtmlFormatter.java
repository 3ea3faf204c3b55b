package com.tormelin.bookread.ndb.text.html;

/**
 * Another name for com.tormelin.bookread.ndb.ui.html.HtmlFormatter, whose static methods and
 * types it carries.
 */
public class HtmlFormatter extends com.tormelin.bookread.ndb.ui.html.HtmlFormatter {
}
