// Stand-in for Huawei HMS's signed pay result (none comes here: see HuaweiPay).
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
    public int returnCode;
    public String userName;
    public String orderID;
    public String amount;
    public String errMsg;
    public String time;
    public String requestId;
    public String sign;

    public int getReturnCode() {
        return returnCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getAmount() {
        return amount;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getTime() {
        return time;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSign() {
        return sign;
    }
}
