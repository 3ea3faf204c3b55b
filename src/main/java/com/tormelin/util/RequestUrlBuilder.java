/*
 * Builds request URLs by appending paging and image-size query parameters to a given URL. Private
 * helpers hash salted values, URL-encode as UTF-8, and encrypt with CipherUtil.
 */
package com.tormelin.util;

import com.tormelin.changdulib.util.CipherUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestUrlBuilder {

	public static final String SIGN_KEY = "YOUR_SIGN_KEY";

	public static final int DEFAULT_PAGE_SIZE = 4;
	private static final int VERSION_FLAG = 1;

	private static final String[] HASH_TABLE = {"YOUR_HASH_KEY_1", "YOUR_HASH_KEY_2",
		"YOUR_HASH_KEY_3", "YOUR_HASH_KEY_4", "YOUR_HASH_KEY_5",
		"YOUR_HASH_KEY_6", "YOUR_HASH_KEY_7", "YOUR_HASH_KEY_8",
		"YOUR_HASH_KEY_9"};

	public static final String buildSizedUrl(String fullURL, long articleId, int pageSize, int pageNumber, int imageWidth, int imageHeight) {
		// Always prefixes "&", so fullURL must already hold a query: "base?a=1" with 4, 2, 300 and
		// 400 gives "base?a=1&ps=4&pi=2&width=300&height=400".
		StringBuilder builder = new StringBuilder(fullURL);
		builder.append("&ps=")
		.append(pageSize)
		.append("&pi=")
		.append(pageNumber)
		.append("&width=")
		.append(imageWidth)
		.append("&height=")
		.append(imageHeight);
		return builder.toString();
	}

	public static String buildPageUrl(String url, long articleId, int imageWidth, int imageHeight) {
		StringBuilder builder = new StringBuilder(url);
		// Adds "&" only when it is missing; the page size is fixed at 20.
		if (!url.endsWith("&")) {
			builder.append("&");
		}
		builder.append("ps=")
		.append(20)
		.append("&width=")
		.append(imageWidth)
		.append("&height=")
		.append(imageHeight);
		return builder.toString();
	}

	public static String buildCoverUrl(String url, long articleId, String articleIds, int imageWidth, int imageHeight) {
		StringBuilder builder = new StringBuilder(url);
		builder.append("&width=").append(imageWidth)
		.append("&height=").append(imageHeight);
		// A page size of 10000 follows the width and height.
		builder.append("&ps=").append(10000);
		return builder.toString();
	}

	private static String encryptString(String key) {
		return AppUtil.hashString(key + "YOUR_HASH_SALT");
	}

	private static String encryptLong(long articleId) {
		return AppUtil.hashString(articleId + "YOUR_HASH_SALT");
	}

	private static String urlEncode(String data) {
		String encoded = ""; 
		try {
			encoded = URLEncoder.encode(data,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform-default encoding overload if UTF-8 is reported
			// unsupported.
			encoded = URLEncoder.encode(data);
		}		
		return encoded;
	}
	
	private static String buildSignedParam(String param) {
		String key = SIGN_KEY;
		param = CipherUtil.getInstance().encrypt(key, param);
		return urlEncode(param);
	}
	
	private static String encryptParams(String ...args) {
		StringBuilder builder = new StringBuilder();
		// Arguments are concatenated with no separator before hashing, so ("ab","c") and
		// ("a","bc") hash the same input.
		for (int i = 0; i < args.length; i++) {
			builder.append(args[i]);
		}
		return AppUtil.hashString(builder.toString());
	}
}
