/*
 * One eagerly created instance decides per link. It returns null for a null link and for http,
 * https, file, about and javascript links, which the web view keeps, and a new ActionHandler for
 * any other scheme.
 */
package com.ralmetix.scheme;

/**
 * Finds the handler of a link that a pay web view follows: web pages stay in the view, other
 * schemes go to the system.
 */
public class UrlHandlerRegistry {

    private static final UrlHandlerRegistry instance = new UrlHandlerRegistry();

    public static UrlHandlerRegistry getInstance() {
        return instance;
    }

    /** A handler for url, or null when the web view loads it. */
    public ActionHandler find(String url) {
        if (url == null) {
            return null;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("file:")
                || lower.startsWith("about:") || lower.startsWith("javascript:")) {
            return null;
        }
        return new ActionHandler(url);
    }
}
