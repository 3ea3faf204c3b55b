/*
 * A plain holder of three strings with getters and setters and no checks. Each field stays null
 * until it is set, and nothing here keeps replacedUrl in step with url.
 */
package com.ralmetix.net;

/**
 * A pay request that failed on its host: its address, a title that names it in reports, and the
 * address to retry on once the app has replaced the host.
 */
public class PayUrlRequest {
    private String url;
    private String title;
    private String replacedUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReplacedUrl() {
        return replacedUrl;
    }

    public void setReplacedUrl(String replacedUrl) {
        this.replacedUrl = replacedUrl;
    }
}
