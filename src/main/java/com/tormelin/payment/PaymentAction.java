/*
 * Parses an action string into an optional prefix, an action name and a parameter map, and picks
 * out the resid and restype parameters. For ndaction:download(resid=12&restype=3) the prefix is
 * ndaction:, the name is download, and the text after '(' is split on '&' and '='. Subclasses are
 * built from the raw string or by copying an already parsed action, then call the check methods,
 * which throw when there is no user session, the resource is not available or no source is set.
 */
package com.tormelin.payment;

import android.content.Context;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.payment.exception.MissingSourceException;
import com.tormelin.payment.exception.NotLoggedInException;
import com.tormelin.payment.exception.ResourceUnavailableException;
import com.tormelin.util.AppUtil;
import com.tormelin.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class PaymentAction {

	final static protected String ACTION_PREFIX = "ndaction:";
	final static protected String UNACTION_PREFIX = "ndunaction:";
	protected Context context;
	protected String source;
	protected ActionCallback listener;

	protected String prefix;
	protected String action;
	protected Map<String, String> params;
	protected String resId;
	protected String resType;

	private static final String RES_ID_KEY = "resid";
	private static final String RES_TYPE_KEY = "restype";
	public static final String DOWNLOAD_ACTION = "download";

	public interface ActionCallback {
		void onReady();
	}

	/**
	 * Shares every parsed field with mainAction, including the same params map object, instead of
	 * parsing again.
	 */
	protected PaymentAction(PaymentAction mainAction) {
		this.context = mainAction.context;
		this.source = mainAction.source;
		this.prefix = mainAction.prefix;
		this.action = mainAction.action;
		this.params = mainAction.params;
		this.resId = mainAction.resId;
		this.resType = mainAction.resType;
		this.listener = mainAction.listener;
	}

	public PaymentAction(Context context, String action, String source, ActionCallback listener) {
		this.context = context;
		this.source = source;
		this.listener = listener;

		Logger.logDebug(action);

		int idx;

		// Only a leading ndaction: or ndunaction: is stripped; with neither, prefix stays null and
		// the whole string is parsed as is.
		if (action.startsWith(ACTION_PREFIX)) {
			this.prefix = ACTION_PREFIX;
			action = action.substring(this.prefix.length());
		} else if (action.startsWith(UNACTION_PREFIX)) {
			this.prefix = UNACTION_PREFIX;
			action = action.substring(this.prefix.length());
		}

		idx = action.indexOf('(');
		this.action = action;
		// idx > 0 needs a non-empty name before '(' and a ')' after it; otherwise the whole
		// remaining string becomes the action name and params, resId and resType stay null.
		if (idx > 0) {
			int lastIndexOf = action.lastIndexOf(')');
			if (lastIndexOf > idx) {
				this.action = action.substring(0, idx);
				params = parseParams(action.substring(idx + 1));

				resId = params.get(RES_ID_KEY);
				resType = params.get(RES_TYPE_KEY);
			}
		}

	}

	protected String getString(int resId) {
		return context.getString(resId);
	}

	protected void checkLoggedIn() {
		if (DeviceInfo.getUserSession() == null) {
			// 未登录
			throw new NotLoggedInException();
		}
	}

	protected void checkResource() {
		// Throws when resid is null or empty, or when AppUtil.getIntSetting for restype, with
		// default -1, is not above zero.
		if (this.resId == null || this.resId.length() == 0 || AppUtil.getIntSetting(resType, -1) <= 0) {
			// 资源不允许下载
			throw new ResourceUnavailableException();
		}
	}

	protected void checkSource() {
		if (this.source == null) {
			// 站点没有打源
			throw new MissingSourceException();
		}
	}

	protected boolean isAction() {
		return (prefix == ACTION_PREFIX);
	}

	public boolean isUnAction() {
		return (prefix == UNACTION_PREFIX);
	}

	protected static boolean containsString(String compareString, String[] array) {
		boolean contains = false;
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(compareString)) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	private static Map<String, String> parseParams(String param) {

		Map<String, String> params = new HashMap<String, String>();

		// Text up to the first '?' is dropped, so both "a=1" and "x?a=1" give the map {a=1}.
		int i = param.indexOf('?');
		if (i != -1) {
			param = param.substring(i + 1);
		}

		String[] paramArray = param.split("&");
		String tempStr = "";
		for (int k = 0; k < paramArray.length; k++) {
			i = paramArray[k].indexOf('=');
			// Pieces without '=' are skipped, and a repeated key keeps its last value.
			if (i == -1) {
				continue;
			}
			tempStr = paramArray[k].substring(0, i);
			params.put(tempStr, paramArray[k].substring(i + 1));
		}
		return params;
	}
}
