// Stand-in for the QQ wallet SDK's API.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String api);

    /** True when the request reached QQ. */
    boolean execApi(PayApi request);

    /** True when the intent came from QQ and its answer went to the listener. */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
