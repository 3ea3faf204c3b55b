// Stand-in for Huawei HMS's pay API. HMS pay is not rebuilt: a payment fails with the client's
// SERVICE_MISSING status, and no signed result comes back, so the order stays unpaid.
package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;

public final class HuaweiPay {

    public static final Api PAY_API = new Api("HuaweiPay.API");

    public static final PayApi HuaweiPayApi = new PayApi();

    public static final class PayApi {

        /**
         * The client and the request are not read in this stub.
         */
        public PendingResult<PayResult> pay(HuaweiApiClient client, PayReq request) {
            return new PendingResult<PayResult>(new PayResult(new Status(ConnectionResult.SERVICE_MISSING)));
        }

        public PayResultInfo getPayResultInfoFromIntent(Intent data) {
            return null;
        }
    }
}
