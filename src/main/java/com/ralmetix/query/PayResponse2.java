/*
 * Parses a pay reply from JSON into the inherited code and message fields plus resultMessage.
 */
package com.ralmetix.query;

import com.ralmetix.pay.payment.BasePayResponse;
import com.ralmetix.payment.Response;
import com.ralmetix.util.DensityUtil2;

import org.json.JSONObject;

public class PayResponse2 extends BasePayResponse {
	
	public String resultMessage = "";
	
	/**
	 * Both message fields hold the same decoded ResultMsg. If any read throws, code becomes 2 and
	 * the object is still returned.
	 */
	@Override
    public Response parse(JSONObject jsonObject) {
        try {
            this.code = jsonObject.getInt("ResultCode");
            this.message = DensityUtil2.decode(jsonObject.getString("ResultMsg"));
            this.resultMessage = DensityUtil2.decode(jsonObject.getString("ResultMsg"));
            this.orderNo = "";
        } catch (Exception e) {
            this.code = 2;
            e.printStackTrace();
        }
        return this;
    }
}
