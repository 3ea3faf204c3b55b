/*
 * Holds one skin's display settings and its active time window, and turns them into and out of a
 * flat JSON object that uses the field names as keys. fromJson reads the keys that toString
 * writes, so the key strings in both methods must stay in step. equals and hashCode cover the same
 * twelve fields and leave out revision, so two configs that differ only in revision compare equal.
 * isActive and isExpired compare the current time with the beginTime and endTime strings as plain
 * text, which only orders correctly when both strings use datePattern.
 */
package com.tormelin.skin;

import com.tormelin.changdulib.util.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皮肤配置信息
 * 
 */
public class SkinConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The pattern is fixed width, zero padded and runs from year down to second, so strings in
	 * this form sort as text in the same order as the instants they name; isActive and isExpired
	 * depend on that.
	 */
	private static final String datePattern = "yyyy-MM-dd HH:mm:ss"; // 日期格式化
	/**
	 * Must be in datePattern form for the text comparisons in isActive and isExpired; if this or
	 * endTime is null, isExpired reports true and isActive reports false.
	 */
	public String beginTime; // 生效时间
	public String endTime; // 失效时间
	public String topFont; // 顶部页面字体
	public String topOnFontColor; // 顶部选中字体颜色
	public String topOffFontColor; // 顶部未选中字体颜色
	public String bottomFont; // 底部页面字体
	public String bottomOnFontColor; // 底部选中字体颜色
	public String bottomOffFontColor; // 底部未选中字体颜色
	public String pageColor; // 页面背景色
	/**
	 * toString does not write this field, fromJson does not read it, and equals and hashCode do
	 * not compare it.
	 */
	public int revision; // 修订号
	public int skinId; // 皮肤id
	public String packageName; // 皮肤包名
	public String url; // 皮肤url

	@Override
	public String toString() {
		// Writes the same keys that fromJson reads, without revision; a JSONException only prints
		// its stack trace, and the keys already added are still returned.
		JSONObject object = new JSONObject();
		try {
			object.put("skinId", skinId);
			object.put("beginTime", beginTime);
			object.put("endTime", endTime);
			object.put("topFont", topFont);
			object.put("topOnFontColor", topOnFontColor);
			object.put("topOffFontColor", topOffFontColor);
			object.put("bottomFont", bottomFont);
			object.put("bottomOnFontColor", bottomOnFontColor);
			object.put("bottomOffFontColor", bottomOffFontColor);
			object.put("pageColor", pageColor);
			object.put("packageName", packageName);
			object.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}

	/**
	 * 解析json数据初始化SkinConfig
	 * 
	 * @param json
	 *            json字符串
	 * @return {@link SkinConfig}对象，解析失败或json为空时返回null
	 */
	public static SkinConfig fromJson(String json) {
		// Stays null when StringUtils.isEmpty accepts the input; it is only created once the text
		// has parsed as a JSON object.
		SkinConfig skinConfig = null;
		if (!StringUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					skinConfig = new SkinConfig();
					// JSONObject.get throws JSONException for a missing key, and each cast needs
					// the stored value to be a JSON string.
					skinConfig.beginTime = (String) jsonObject.get("beginTime");
					skinConfig.endTime = (String) jsonObject.get("endTime");
					skinConfig.topFont = (String) jsonObject.get("topFont");
					skinConfig.topOnFontColor = (String) jsonObject.get("topOnFontColor");
					skinConfig.topOffFontColor = (String) jsonObject.get("topOffFontColor");
					skinConfig.bottomFont = (String) jsonObject.get("bottomFont");
					skinConfig.bottomOnFontColor = (String) jsonObject.get("bottomOnFontColor");
					skinConfig.bottomOffFontColor = (String) jsonObject.get("bottomOffFontColor");
					skinConfig.pageColor = (String) jsonObject.get("pageColor");
					// skinId must be stored as a JSON integer, as toString writes it, for this
					// Integer cast to hold.
					skinConfig.skinId = (Integer) jsonObject.get("skinId");
					skinConfig.packageName = jsonObject.getString("packageName");
					skinConfig.url = jsonObject.getString("url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return skinConfig;
	}

	@Override
	public int hashCode() {
		// Uses the usual multiply-by-31 combination over exactly the fields that equals compares;
		// a null field adds 0 and int overflow just wraps, so equal configs always give equal
		// hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((beginTime == null) ? 0 : beginTime.hashCode());
		result = prime * result + ((bottomFont == null) ? 0 : bottomFont.hashCode());
		result = prime * result + ((bottomOffFontColor == null) ? 0 : bottomOffFontColor.hashCode());
		result = prime * result + ((bottomOnFontColor == null) ? 0 : bottomOnFontColor.hashCode());
		result = prime * result + ((endTime == null) ? 0 : endTime.hashCode());
		result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
		result = prime * result + ((pageColor == null) ? 0 : pageColor.hashCode());
		result = prime * result + skinId;
		result = prime * result + ((topFont == null) ? 0 : topFont.hashCode());
		result = prime * result + ((topOffFontColor == null) ? 0 : topOffFontColor.hashCode());
		result = prime * result + ((topOnFontColor == null) ? 0 : topOnFontColor.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	/**
	 * 判断对象是否相等方法
	 * 
	 * @param obj
	 *            判断对象
	 * @return true表示相等，false表示不相等
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals a SkinConfig.
		if (getClass() != obj.getClass())
			return false;
		SkinConfig other = (SkinConfig) obj;
		// Each String field counts as equal when both sides are null or when String.equals holds;
		// skinId is compared as an int.
		if (beginTime == null) {
			if (other.beginTime != null)
				return false;
		} else if (!beginTime.equals(other.beginTime))
			return false;
		if (bottomFont == null) {
			if (other.bottomFont != null)
				return false;
		} else if (!bottomFont.equals(other.bottomFont))
			return false;
		if (bottomOffFontColor == null) {
			if (other.bottomOffFontColor != null)
				return false;
		} else if (!bottomOffFontColor.equals(other.bottomOffFontColor))
			return false;
		if (bottomOnFontColor == null) {
			if (other.bottomOnFontColor != null)
				return false;
		} else if (!bottomOnFontColor.equals(other.bottomOnFontColor))
			return false;
		if (endTime == null) {
			if (other.endTime != null)
				return false;
		} else if (!endTime.equals(other.endTime))
			return false;
		if (packageName == null) {
			if (other.packageName != null)
				return false;
		} else if (!packageName.equals(other.packageName))
			return false;
		if (pageColor == null) {
			if (other.pageColor != null)
				return false;
		} else if (!pageColor.equals(other.pageColor))
			return false;
		if (skinId != other.skinId)
			return false;
		if (topFont == null) {
			if (other.topFont != null)
				return false;
		} else if (!topFont.equals(other.topFont))
			return false;
		if (topOffFontColor == null) {
			if (other.topOffFontColor != null)
				return false;
		} else if (!topOffFontColor.equals(other.topOffFontColor))
			return false;
		if (topOnFontColor == null) {
			if (other.topOnFontColor != null)
				return false;
		} else if (!topOnFontColor.equals(other.topOnFontColor))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}

	/**
	 * 判断是否过期
	 * 
	 * @return true 表示已过期，false表示未过期
	 */
	public boolean isExpired() {
		// Starts as expired, so a config that is missing either time is always reported as
		// expired.
		boolean isExpired = true;
		if (beginTime != null && endTime != null) {
			// Formats the current time in the default time zone, so the stored times are read as
			// local times.
			String currentTime = new SimpleDateFormat(datePattern).format(Calendar.getInstance().getTime());
			// Returns not expired when the current time sorts at or before either bound. If
			// beginTime is no later than endTime, this reduces to now <= endTime, so a skin whose
			// window has not started yet also counts as not expired, unlike in isActive.
			if (currentTime.compareTo(beginTime) <= 0 || currentTime.compareTo(endTime) <= 0) {
				isExpired = false;
			}
		}
		return isExpired;
	}

	/**
	 * 判断皮肤是否生效
	 * 
	 * @return 生效返回true，失效返回false
	 */
	public boolean isActive() {
		boolean isActive = false;
		if (beginTime != null && endTime != null) {
			String currentTime = new SimpleDateFormat(datePattern).format(Calendar.getInstance().getTime());
			if (currentTime != null) {
				// Active only inside the closed window beginTime <= now <= endTime; both bounds
				// are inclusive.
				if (currentTime.compareTo(beginTime) >= 0 && currentTime.compareTo(endTime) <= 0) {
					isActive = true;
				}
			}
		}
		return isActive;
	}
}
