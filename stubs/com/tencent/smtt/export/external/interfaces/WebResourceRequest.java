// Stand-in for the X5 web view's resource request (the X5 engine is not rebuilt; see
// com.tencent.smtt.sdk.WebView).
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * Only the url is given here, while the X5 request, like the platform's, also gives the method,
 * the headers and whether it is for the main frame.
 */
public interface WebResourceRequest {
    Uri getUrl();
}
