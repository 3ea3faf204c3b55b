// Stand-in for the Alipay SDK's pay task under its short names (com.alipay.sdk.app.b). Alipay is
// not rebuilt: a(orderInfo, showLoading) pays nothing and answers at once with a result whose
// status is not a success, so the order stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class b {

    static final String RESULT_NOT_PAID = "resultStatus={4000};memo={Alipay is not available};result={}";

    public b(Activity activity) {
    }

    public String a(String orderInfo, boolean showLoading) {
        return RESULT_NOT_PAID;
    }
}
