/*
 * Holds the outcome of a recharge or other server request: a result code matched against the CODE_
 * constants, a message, several forms of URL and pay items, plus public fields used by a recharge
 * popup. It moves between components as a Parcelable, rebuilt through CREATOR and the Parcel
 * constructor. writeToParcel and readFromParcel must list the same fields in the same order. Only
 * the private fields are parcelled, so public ones such as success, money or redirectUrl are lost
 * after a parcel round trip.
 */
package com.tormelin.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ResultMessage implements Parcelable {

	/**
	 * The default URL lives in urlMap under this key rather than in a field; getDefaultUrl and
	 * setDefaultUrl use this entry.
	 */
	private static final String DEFAULT_URL_KEY = "__default_url";

	// 充值服务状态
	public static final int CODE_SUCCESS = 0;// 充值成功

	public static final int CODE_FIRST = 1;
	
	/**
	 * Failures use negative codes, while CODE_SUCCESS is 0.
	 */
	public static final int CODE_NETWORK_ERROR = -90;
	
	public static final int CODE_SERVER_ERROR = -21;

	public static final int CODE_LOGIN_REQUIRED = -20; // 登录失效

	public static final int CODE_ACCOUNT_LOCKED = -14; // 账号锁定

	public static final int CODE_PAY_FAILED = -13; // 充值未成功

	public static final int CODE_PAY_CANCELLED = -12;// 充值取消

	public static final int CODE_PAY_PENDING = -11;// 充值Pending

	public static final int CODE_BALANCE_LOW = -9;// 帐户余额不足

	public static final int CODE_LIMIT = 10000;

	private String tag;

	private int resultCode; // 状态码

	private int extraCode;

	private String message; // 提示信息

	private String extraInfo; // 附加消息

	private String url; // 链接地址

	private String referer; // 独立网页referer

	private String title; // 标题地址

	public boolean success;

	private String orderId;

	private String token;

	private String remark;
	
	private int channel;

	/**
	 * Named URLs; the four-argument constructor and setDefaultUrl keep the default under
	 * DEFAULT_URL_KEY.
	 */
	private HashMap<String, String> urlMap = new HashMap<String, String>();

	private int flags = 0; // 标志整数字段

	private List<String> urls = new ArrayList<String>();

	private ArrayList<PayItem> payItems = new ArrayList<PayItem>();

	public ResultMessage(int code) {
		this.resultCode = code;
	}

	/**
	 * Java picks this over the varargs constructor for exactly four arguments ending in a String,
	 * so new ResultMessage(c, m, u, r) sets referer and urlMap, not url and urls.
	 */
	public ResultMessage(int code, String message, String defaultUrl, String referer) {
		this.resultCode = code;
		this.message = message;
		this.referer = referer;
		this.urlMap.put(DEFAULT_URL_KEY, defaultUrl);
	}

	/**
	 * Puts defaultUrl into the url field, unlike the constructor above; extra URLs go into urls in
	 * order, e.g. (c, m, u, a, b) gives urls [a, b].
	 */
	public ResultMessage(int code, String message, String defaultUrl, String... extraUrls) {
		this.resultCode = code;
		this.message = message;
		this.url = defaultUrl;
		if (extraUrls != null && extraUrls.length > 0) {
			urls.addAll(Arrays.asList(extraUrls));
		}
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDefaultUrl() {
		return urlMap.get(DEFAULT_URL_KEY);
	}

	public void setDefaultUrl(String url) {
		this.urlMap.put(DEFAULT_URL_KEY, url);
	}

	public void putUrl(String key, String url) {
		this.urlMap.put(key, url);
	}

	public HashMap<String, String> getUrlMap() {
		return urlMap;
	}

	public void setUrlMap(HashMap<String, String> urlMap) {
		this.urlMap = urlMap;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public List<String> getUrls() {
		return urls;
	}

	/**
	 * Null is ignored so urls stays non-null for getErrorMessage and writeStringList.
	 */
	public void setUrls(List<String> urls) {
		if (urls != null) {
			this.urls = urls;
		}
	}

	public void addUrl(String url) {
		urls.add(url);
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getExtraCode() {
		return extraCode;
	}

	public void setExtraCode(int extraCode) {
		this.extraCode = extraCode;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public ArrayList<PayItem> getPayItems() {
		return payItems;
	}

	public void setPayItems(ArrayList<PayItem> payItems) {
		this.payItems = payItems;
	}
	
	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * Parcelable requires this public static field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ResultMessage> CREATOR = new ResultMessageCreator();
	public String redirectUrl; // 跳转地址
	public String payMethod; // 推荐的充值网关

	/**
	 * Field initializers run before this body, so urlMap and urls already exist when
	 * readFromParcel fills them.
	 */
	public ResultMessage(Parcel p) {
		readFromParcel(p);
	}

	public int count;
	public int amount;
	public int type;
	public boolean pending = false;

	// balance and price shown by the recharge popup
	public int money;
	public int giftMoney;
	public int price;
	public boolean needRecharge;
	public boolean fontPrice;
	public boolean showTip = true;

	public int getCode() {
		return resultCode;
	}

	/** The text to show for a failure: the url text, else the first url, else the message. */
	public String getErrorMessage() {
		// Example: url "" with urls [x] returns x; with urls also empty it returns message, which
		// may be null.
		if (url != null && url.length() > 0) {
			return url;
		}
		if (urls != null && !urls.isEmpty()) {
			return urls.get(0);
		}
		return message;
	}

	/**
	 * Returns the live list, so a caller's changes alter this object.
	 */
	public List<String> getErrorDetails() {
		return urls;
	}

	/**
	 * Reads in exactly the order writeToParcel writes; a new field must go at the same position in
	 * both. payItems is replaced by a new list read with this class's loader.
	 */
	public void readFromParcel(Parcel p) {
		resultCode = p.readInt();
		message = p.readString();
		url = p.readString();
		tag = p.readString();
		extraCode = p.readInt();
		extraInfo = p.readString();
		p.readMap(urlMap, getClass().getClassLoader());
		flags = p.readInt();
		referer = p.readString();
		p.readStringList(urls);
		title = p.readString();
		orderId = p.readString();
		token = p.readString();
		remark = p.readString();
		payItems = p.readArrayList(getClass().getClassLoader());
		channel = p.readInt();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeInt(resultCode);
		dest.writeString(message);
		dest.writeString(url);
		dest.writeString(tag);
		dest.writeInt(extraCode);
		dest.writeString(extraInfo);
		dest.writeMap(urlMap);
		// Uses this.flags because the flags parameter holds the caller's write flags, which this
		// method ignores.
		dest.writeInt(this.flags);
		dest.writeString(referer);
		dest.writeStringList(urls);
		dest.writeString(title);
		dest.writeString(orderId);
		dest.writeString(token);
		dest.writeString(remark);
		dest.writeList(payItems);
		dest.writeInt(channel);
	}
}
