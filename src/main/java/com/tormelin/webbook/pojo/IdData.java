/*
 * Holds one site's scraping settings as raw strings and decodes two of them on demand:
 * getRegexList turns regex into a list of expressions, and getReplaceRegex turns replace into
 * RegexInfo entries. Each call parses again, so nothing is cached.
 */
package com.tormelin.webbook.pojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个站点的抓取规则：截取正文的正则（JSON数组或单个表达式）与正文替换规则（JSON数组）
 */
public class IdData {
	private String siteid;
	private String regex;
	private String baseurl;
	private String siteCode;
	private String replace;

	/**
	 * 一条替换规则：type 1 按正则找出原文后替换，type 2 直接以正则替换
	 */
	public static class RegexInfo {
		public String orgin;
		public String replace;
		public int type;
	}

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

	public String getRegex() {
		return regex;
	}

	public void setRegex(String regex) {
		this.regex = regex;
	}

	public String getBaseurl() {
		return baseurl;
	}

	public void setBaseurl(String baseurl) {
		this.baseurl = baseurl;
	}

	/**
	 * 站点网页的编码
	 */
	public String getSiteCode() {
		return siteCode;
	}

	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	public String getReplace() {
		return replace;
	}

	public void setReplace(String replace) {
		this.replace = replace;
	}

	public List<String> getRegexList() {
		List<String> list = new ArrayList<String>();
		if (regex == null || regex.length() == 0) {
			return list;
		}
		// Only text that starts with a bracket after trimming is tried as JSON, so ["a","b"] gives
		// two expressions; text that fails to parse falls through and is kept whole as one
		// expression.
		if (regex.trim().startsWith("[")) {
			try {
				JSONArray array = new JSONArray(regex);
				for (int i = 0; i < array.length(); i++) {
					list.add(array.optString(i));
				}
				return list;
			} catch (JSONException e) {
				// not an array: the whole text is one expression
			}
		}
		list.add(regex);
		return list;
	}

	public List<RegexInfo> getReplaceRegex() {
		List<RegexInfo> list = new ArrayList<RegexInfo>();
		// The result is empty when replace is empty or is not a JSON array; entries that are not
		// objects are skipped, and missing keys become an empty string or type 0.
		if (replace == null || replace.length() == 0) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(replace);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					RegexInfo info = new RegexInfo();
					info.orgin = obj.optString("orgin");
					info.replace = obj.optString("replace");
					info.type = obj.optInt("type");
					list.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
