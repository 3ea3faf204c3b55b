/*
 * Turns server replies into objects. parseResponse converts a string with StringUtil.toJson and
 * picks a Response class by the static mode field. onPayResponse reads a binary reply with
 * PacketReader into a PayModels.BaseResult and, for function 11000, hands it to dispatchResult.
 */
package com.ralmetix.query;

import android.content.Context;

import com.ralmetix.common.ActionLauncher;
import com.ralmetix.common.StringUtil;
import com.ralmetix.net.PacketReader;
import com.ralmetix.pay.PayModels;
import com.ralmetix.pay.ResponseParser2;
import com.ralmetix.payment.Response;
import com.ralmetix.util.AppContext;
import com.ralmetix.util.DensityUtil2;

import org.json.JSONObject;

public class ResultDispatcher {
	private static ResultDispatcher instance = null;
	/**
	 * Selects the class parseResponse builds. With the default 1 no case matches, so it returns
	 * null.
	 */
	public static short mode = 1;

	public static ResultDispatcher getInstance() {
		if (instance == null) {
			instance = new ResultDispatcher();
		}

		return instance;
	}

	/**
	 * Returns null when mode is not 2, 3 or 4, or when StringUtil.toJson throws. If parse itself
	 * throws, the object already created is returned.
	 */
	public static Response parseResponse(String jsonString,
			String signatureString) {
		Response response = null;

		try {
			JSONObject jsonObject = StringUtil
					.toJson(jsonString, signatureString);

			switch (mode) {

			case 2:
				response = new ThemeManager();
				response.parse(jsonObject);
				break;
			
			case 3:
				response = new HeaderRefreshListener();
				response.parse(jsonObject);
				break;
				
			case 4:
				response = new PayResponse2();
				response.parse(jsonObject);
				break;
				
			default:
				response = null;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}
	
	public void onPayResponse(int func, byte[] body, Context context) {
		if( body == null) {
        	return;
        }
        
		PacketReader packetReader = new PacketReader(body);

		PayModels.BaseResult result = ResponseParser2.parseBody(packetReader);

		// The extra reads follow parseBody on the same reader and happen only when it produced a
		// result.
		if (result != null) {
			result.success = packetReader.readSuccess();
			result.message = packetReader.readMessage();

			result.resultCode = String.valueOf(packetReader.readResultCode());
			result.data = String.valueOf(packetReader.readData());
			
			result.timestamp = System.currentTimeMillis();
		}
		
		// Only function 11000 is handled, and a null result is passed on as is.
		switch (func) {
		case 11000:
			dispatchResult(result, context);
			break;

		default:
			
			break;
		}
        
	}
	
	/**
	 * Acts only on a PayModels.HeaderInfo; any other object, null included, fails instanceof and
	 * is ignored. A null context falls back to AppContext.getContext().
	 */
	private void dispatchResult(Object result, Context context) {
		if (result instanceof PayModels.HeaderInfo) {
			PayModels.HeaderInfo headerInfo = (PayModels.HeaderInfo) result;
			Context curContext = context;

			if (curContext == null) {
				curContext = AppContext.getContext();
			}

			// Type 2 opens subtitle and url through DensityUtil2.open, type 3 launches summary and
			// icon through ActionLauncher, and other types do nothing.
			if (headerInfo.type == 2) {
				DensityUtil2.open(curContext, headerInfo.subtitle, headerInfo.url);
			} else if (headerInfo.type == 3) {
				ActionLauncher
						.launch(headerInfo.summary, headerInfo.icon);
			}
		}
	}
}
