/*
 * Builds and cleans request URLs as strings: it signs them through NetWriter, drops session-style
 * parameters, resolves a bare query against a base, appends parameters or flags only when they are
 * absent, and strips surrounding quotes.
 */
package com.tormelin.common;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tormelin.netprotocol.netreader.NetWriter;

public class UrlHelper {

	private static final String [] QUOTES = {"'", "\""};
	
	public static String signUrl(Context ctx, String src) {
		return NetWriter.urlSign(src);
	}
	
	public static String signUrl(String src) {
		return signUrl2(null, src);
	}
	
	public static String signUrl2(Context ctx, String src) {
		return NetWriter.urlSign(src);
	}

	public static String signUrl2(String src) {
		return signUrl(src);
	}

	public static String stripSessionParams(String url) {
		if (url == null || url.equals("")) {
			return null;
		}
		
		url = url.replaceAll("'", "");
		// Only the text between the first and second '?' is treated as the query; with no '?' the
		// quote-stripped url is returned as is.
		String[] l = url.split("\\?");
		if (l.length < 2) {
			return url;
		}
		StringBuffer buffer = new StringBuffer(l[0]);
		buffer.append("?");
		
		l = l[1].split("&");
		
		for (String param : l) {
			String lcParam = param.toLowerCase();
			// Matching is a case-insensitive substring test, so "p?sid=1&a=2&amt=3" becomes
			// "p?a=2", and if every parameter is dropped the result ends in '?'.
			if (lcParam.contains("sid=") || lcParam.contains("ver=") || lcParam.contains("mt=")) {
				continue;
			} else if (buffer.charAt(buffer.length() - 1) == '?') {
				buffer.append(param);
			} else {
				buffer.append("&" + param);
			}
		}
		return buffer.toString();
	}
	
	public static String resolveRelativeUrl(String baseUrl, String relativeUrl) {
		if (!URLUtil.isNetworkUrl(relativeUrl) && URLUtil.isNetworkUrl(baseUrl)) {
			int pos = baseUrl.indexOf("?");
			if (pos > 0) {
				baseUrl = baseUrl.substring(0, pos);
			}
			// For a base ending "/a/b.php?x=1", "?y=2" gives ".../a/?y=2" while "y=2" gives
			// ".../a?y=2".
			if (relativeUrl.startsWith("?")) {
				relativeUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/") + 1) + relativeUrl;
			} else {
				relativeUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/")) + "?" + relativeUrl;
			}
		}
		
		return relativeUrl;
	}

	/**
	 * A request url of the app: a bare query is put on the app's api address, then the url is
	 * signed.
	 */
	public static String resolveUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return signUrl(resolveRelativeUrl(com.tormelin.AppConfig.apiUrlHead, url));
	}

	public static String appendParams(String url, String key, String ... values) {
		StringBuffer buffer = new StringBuffer(url);
		appendParams(buffer, key, values);
		return buffer.toString();
	}
	
	public static void appendParams(StringBuffer result, String key, String ... vals) {
		// If the key already appears as ?key= or &key=, nothing is added; otherwise each value
		// repeats the key, so key k with values 1 and 2 turns "u" into "u?k=1&k=2". Values are not
		// encoded.
		if (result.indexOf("?"+key+"=") != -1 || result.indexOf("&"+key+"=") != -1) {
			return;
		}
		
		for (String v : vals) {
			if (result.indexOf("?") == -1) {
				result.append("?");
			} else {
				result.append("&");
			}
			
			result.append(key);
			result.append("=");
			result.append(v);
		}
	}
	
	public static String appendFlags(String url, String ... vals) {
		StringBuffer buffer = new StringBuffer(url);
		appendFlags(buffer, vals);
		return buffer.toString();
	}
	
	public static void appendFlags(StringBuffer result, String ... vals) {
		if (vals == null || vals.length == 0) {
			return;
		}
		
		for (String v : vals) {
			if (TextUtils.isEmpty(v)) {
				continue;
			}
			// This is a prefix test, so flag "a" is skipped when "&ab=1" exists, and a flag
			// repeated in vals is added only once.
			if (result.indexOf("?"+v) != -1 
					|| result.indexOf("&"+v) != -1) {
				continue;
			}

			result.append(result.indexOf("?") == -1 ? "?" : "&");
			result.append(v);
		}
	}

	public static String trimQuotes(String src) {
		return trimQuotes(src, null);
	}
	
	public static String trimQuotes(String src, String quote) {
		String value = src;
		
		if (TextUtils.isEmpty(quote)) {
			for (String s : QUOTES) {
				value = unwrapQuotes(value, s);
			}
		} else {
			value = unwrapQuotes(src, quote);
		}

		if (!TextUtils.isEmpty(value)) {
			value = value.trim();
		}

		return value;
	}
	
	/**
	 * strip quotes at the begin/end of src
	 */
	private static String unwrapQuotes(String src, String quote) {
		if (TextUtils.isEmpty(src)) {
			return src;
		}
		// One layer is removed only when the inner text has no other copy of the quote or starts
		// with one: "'a'b'" stays as it is, while "''x''" becomes "'x'".
		if (src.length() > 1 && src.startsWith(quote) && src.endsWith(quote)) {
		
			String value = src.substring(1, src.length() - 1);
			
			int pos = value.indexOf(quote);
			if (pos <= 0) {
				src = value;
			}
		}
		
		return src;
	}
}
