/*
 * Maps between the numeric platform values used by the app: share codes 1-6 from callers, share
 * types passed to ShareApi, platform codes and platform types. It also parses comma lists of share
 * codes, sends analytics events for picked platforms, and flattens a login user-info map into
 * ShareParams. All methods are static and keep no state, and unknown inputs give 0 or -1 rather
 * than throwing.
 */
package com.tormelin.share;

import com.tormelin.AnalyticsHelper;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.UrlEncoder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class SharePlatforms {
	/**
	 * Parallel to PLATFORM_TYPES: the id at index i maps to the type at index i, so both arrays
	 * must keep the same length and order.
	 */
	public static final int[] SHARE_PLATFORM_IDS = { 1, 2, 3, 901, 902, 905,
			903, 99 };

	/**
	 * Maps a share type to a code; for example 111 gives 2, and any type not listed gives 0.
	 */
	public static int toPlatformCode(int shareType) {
		int code = 0;
		switch (shareType) {
		case 1:
			code = 4;
			break;
		case 2:
			code = 1;
			break;
		case 3:
			code = 5;
			break;
		// Type 4 has no matching entry in toShareType.
		case 4:
			code = 9;
			break;
		case 11:
			code = 3;
			break;
		case 31:
			code = 6;
			break;
		case 111:
			code = 2;
			break;
		}
		return code;
	}

	public static final int[] PLATFORM_TYPES = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * Linear lookup: 905 sits at index 5, so it yields 6; an id not in SHARE_PLATFORM_IDS yields
	 * 0.
	 */
	public static int toPlatformType(int shareId) {
		int type = 0;
		int length = SHARE_PLATFORM_IDS.length;
		for (int i = 0; i < length; i++) {
			if (SHARE_PLATFORM_IDS[i] == shareId) {
				type = PLATFORM_TYPES[i];
				break;
			}
		}
		return type;
	}

	/**
	 * Only 901, 902, 903, 905, 906 and 907 set an event id; any other value leaves it empty and
	 * nothing is tracked.
	 */
	public static void reportShareStatistic(int platformCode) {
		String umengId = "";

		switch (platformCode) {
		case 901:
			umengId = "80012";
			break;
		case 902:
			umengId = "80016";
			break;
		case 903:
			umengId = "80013";
			break;
		case 905:
			umengId = "80015";
			break;
		case 906:
			umengId = "80014";
			break;
		case 907:
			umengId = "80017";
			break;
		default:
			break;
		}
		if (!StringUtils.isEmpty(umengId)) {
			AnalyticsHelper.getInstance().trackEvent(ApplicationInit.appContext,
					umengId);
		}
	}

	/**
	 * Same pattern as reportShareStatistic but with its own event ids; 906 and 907 are not tracked
	 * here.
	 */
	public static void reportAuthStatistic(int platformCode) {
		String umengId = "";
		switch (platformCode) {
		case 901:
			umengId = "51005";
			break;
		case 902:
			umengId = "51007";
			break;
		case 903:
			umengId = "51006";
			break;
		case 905:
			umengId = "51008";
			break;
		default:
			break;
		}
		if (!StringUtils.isEmpty(umengId)) {
			AnalyticsHelper.getInstance().trackEvent(ApplicationInit.appContext,
					umengId);
		}
	}

	/**
	 * Inverse of toPlatformCode for codes 1-6: 1→2, 2→111, 3→11, 4→1, 5→3, 6→31; anything else
	 * gives -1.
	 */
	public static int toShareType(int shareId) {
		int type = -1;
		switch (shareId) {
		case 1:
			type = 2;
			break;
		case 2:
			type = 111;
			break;
		case 3:
			type = 11;
			break;
		case 4:
			type = 1;
			break;
		case 5:
			type = 3;
			break;
		case 6:
			type = 31;
			break;
		}
		return type;
	}

	/**
	 * 返回可用平台 若不存在则返回null
	 * 
	 * @param shareCode
	 * @return
	 */
	public static int[] parsePlatforms(String shareCode) {
		int[] shareTypes = null;
		if (!StringUtils.isEmpty(shareCode)) {
			// Splits on an ASCII or a full-width comma, so "1,3" and "1，3" both give {2, 11}.
			String[] types = shareCode.split(",|，");
			if (types.length > 0) {
				ArrayList<Integer> shareTypeList = new ArrayList<Integer>();
				int shareCodeInt = -1;
				for (String t : types) {
					try {
						// Blank or non-numeric parts become -1 and are skipped; duplicates are
						// kept, so "1, x ,1" gives {2, 2}.
						shareCodeInt = Integer.valueOf(t.trim());
					} catch (Throwable e) {
						shareCodeInt = -1;
					}
					int tempType = SharePlatforms.toShareType(shareCodeInt);
					if (tempType != -1) {
						shareTypeList.add(tempType);
					}
				}
				int size = shareTypeList.size();
				// Returns null, not an empty array, when no part is valid.
				if (size > 0) {
					shareTypes = new int[size];
					for (int i = 0; i < size; i++) {
						shareTypes[i] = shareTypeList.get(i);
					}
				}
			}
		}
		return shareTypes;
	}

	public static ShareParams parseUserInfo(int platform,
			Map<String, String> userInfo) {
		String country = null;
		String city = null;
		String profile_image_url = null;
		String nick_name = null;
		String province = null;
		// uid and the access token, taken from accessToken or else access_token, are defaults that
		// the platform 3 and 903 branches overwrite.
		String third_uid = userInfo.get("uid");
		String accessToken = userInfo.get("accessToken");
		if (StringUtils.isEmpty(accessToken)) {
			accessToken = userInfo.get("access_token");
			}
		ShareParams shareParams;

		// If a branch throws, finally still builds the object, but the exception propagates and
		// nothing is returned.
		try {
			switch (platform) {
			case 1:
				profile_image_url = userInfo.get("iconurl");
				nick_name = userInfo.get("name");
				city = userInfo.get("city");
				province = userInfo.get("province");
				break;
			case 2:
				profile_image_url = userInfo.get("iconurl");
				nick_name = userInfo.get("name");
				city = userInfo.get("location");
				break;
			case 3:
				profile_image_url = userInfo.get("iconurl");
				if (StringUtils.isEmpty(profile_image_url)) {
					profile_image_url = userInfo.get("profile_image_url");
				}
				nick_name = userInfo.get("name");
				if (StringUtils.isEmpty(nick_name)) {
					nick_name = userInfo.get("screen_name");
				}
				city = userInfo.get("city");
				province = userInfo.get("province");
				country = userInfo.get("conntry");
				// For platform 3 the user id comes from openid instead of uid.
				third_uid = userInfo.get("openid");
				accessToken = userInfo.get("accessToken");
				if (StringUtils.isEmpty(accessToken)) {
					accessToken = userInfo.get("access_token");
					}
				break;
			case 99:
				profile_image_url = userInfo.get("iconurl");
				nick_name = userInfo.get("name");
				break;
			case 901:
			case 902:
				profile_image_url = userInfo.get("iconurl");
				nick_name = userInfo.get("name");
				break;
			case 903:

				profile_image_url = userInfo.get("iconurl");
				nick_name = userInfo.get("username");
				String access_token = userInfo.get("access_token");
				String access_token_secret = userInfo
						.get("access_token_secret");
				try {
					// Token and secret are joined as "token|secret" and URL-encoded as UTF-8; a
					// missing part shows up as the text null, and on an encoding failure the
					// default token from above remains.
					accessToken = UrlEncoder.encode(
							access_token + "|" + access_token_secret, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case 905:
				profile_image_url = userInfo.get("iconurl");
				nick_name = userInfo.get("name");
				break;
			default:
				break;
			}
		} finally {
			shareParams = new ShareParams();
			shareParams.city = city;
			shareParams.userId = third_uid;
			shareParams.accessToken = accessToken;
			shareParams.name = nick_name;
			shareParams.iconUrl = profile_image_url;
			shareParams.province = province;
			shareParams.country = country;
			// Stored as a platform type, for example 903 becomes 7; unlisted ids become 0.
			shareParams.platform = toPlatformType(platform);
		}
		return shareParams;
	}

	/**
	 * Flat holder for login profile fields; parseUserInfo never sets extraInfo or typeFlag.
	 */
	public static class ShareParams {
		public int platform;
		public String userId;
		public String accessToken;
		public String name;
		public String iconUrl;
		public String city;
		public String province;
		public String country;
		public String extraInfo;
		public int typeFlag;
	}
}
