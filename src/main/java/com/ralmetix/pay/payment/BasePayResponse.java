/*
 * Fills the inherited code, message and orderNo fields from a JSON answer and returns the same
 * object so calls can be chained.
 */
package com.ralmetix.pay.payment;

import com.ralmetix.payment.Response;

import org.json.JSONObject;

/**
 * A pay answer read from ResultCode, ResultMsg and OrderNo; a missing code reads as 2 (failed).
 */
public class BasePayResponse extends Response {

    @Override
    public Response parse(JSONObject jsonObject) {
        // optInt gives 2 when ResultCode is absent or is not a number; optString gives "" for an
        // absent key.
        code = jsonObject.optInt("ResultCode", 2);
        message = jsonObject.optString("ResultMsg");
        orderNo = jsonObject.optString("OrderNo");
        return this;
    }
}
