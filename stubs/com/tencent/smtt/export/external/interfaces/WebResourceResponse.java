// Stand-in for the X5 web view's resource response: the data that answers a request in place of
// the network.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

/**
 * Unlike the X5 class, keeps no status code or headers.
 */
public class WebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }
}
