// Stand-in for the WeChat SDK's API.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    /** True when the request reached WeChat. */
    boolean sendReq(BaseReq req);

    /** True when the intent came from WeChat and its answer went to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
