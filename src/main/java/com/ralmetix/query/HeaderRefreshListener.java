/*
 * Extends the parse of PayResponse2 with one extra decoded field.
 */
package com.ralmetix.query;

import com.ralmetix.payment.Response;
import com.ralmetix.util.DensityUtil2;

import org.json.JSONObject;

/**
 * The answer to a payment check (mode 3): the pay answer and the address of the pay result page.
 */
public class HeaderRefreshListener extends PayResponse2 {

	public String resultUrl = "";

	@Override
	public Response parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		// A missing ResultUrl gives "", which decodes to "", so resultUrl is never null after a
		// parse.
		this.resultUrl = DensityUtil2.decode(jsonObject.optString("ResultUrl"));
		return this;
	}
}
