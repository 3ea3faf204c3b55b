/*
 * Turns an action URL into an integer code. It lowercases the URL and reads its query parameters,
 * then builds a string from actionid and siteid, adding formtype and id when the action is 3001 on
 * a URL without ndaction:. The string is parsed, then shifted left by cid + 8 bits when cid is
 * positive. An empty URL or a missing actionid yields -1.
 */
package com.tormelin.zone.action;

import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.util.NumberParser;

public class ActionParser {

	public static int parseActionId(String actionUrl) {
		int redompValue = -1;
		String thisArgument = "";
		if (!TextUtils.isEmpty(actionUrl)) {
			String lowerCaseUrl=actionUrl.toLowerCase();
			
			Uri uri = Uri.parse(lowerCaseUrl);
			String actionId = uri.getQueryParameter("actionid");
			thisArgument = actionId;
			if (!TextUtils.isEmpty(thisArgument)) {
				String siteid=uri.getQueryParameter("siteid");
				if(!TextUtils.isEmpty(siteid)){
					thisArgument=thisArgument+siteid;
				}
				// These two checks run on the original URL, not the lowercased one, so they are
				// case-sensitive, unlike the parameter reads.
				if (!TextUtils.isEmpty(actionUrl)
						&& !actionUrl.contains("ndaction:")
						&& actionUrl.contains("&formtype=")) {
					if (!TextUtils.isEmpty(actionId)
							&& actionId.equalsIgnoreCase("3001")) {
						try {
							// 拼接 formtype 与 id, 最多保留末尾 10 位
							String typeStr = uri.getQueryParameter("formtype");
							if (!TextUtils.isEmpty(typeStr)) {
								thisArgument += typeStr;
							}
							String idStr = uri.getQueryParameter("id");
							if (!TextUtils.isEmpty(idStr)) {
								thisArgument += idStr;
								// Example: actionid=3001, siteid=5, formtype=2 and id=300 build
								// 300152300. The first 300 becomes 111, giving 111152300, which at
								// 9 characters is not trimmed.
								thisArgument = thisArgument.replaceFirst("300",
										"111"); // 首个300替换为111
								if (thisArgument.length() > 10) {
									thisArgument = thisArgument.substring(
											thisArgument.length() - 10,
											thisArgument.length());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				String cidStr = uri.getQueryParameter("cid");
				int cid = 0;
				if (!TextUtils.isEmpty(cidStr)) {
					// A non-numeric cid makes the whole parse return -1.
					try {
						cid = Integer.parseInt(cidStr);
					} catch (NumberFormatException e) {
						return -1;
					}
				}
				try {
					redompValue = NumberParser.parseInt(thisArgument, -1);
					if (cid > 0) {
						cid += 8; // cid 大于 0 时左移 cid + 8 位
						// Java keeps only the low 5 bits of an int shift count, so cid=24 gives a
						// shift of 32 and therefore a shift of 0.
						redompValue = redompValue << cid;
					}
				} catch (Exception e) {
					e.printStackTrace();
					redompValue = -1;
				}
			}
		}
		return redompValue;
	}
}
