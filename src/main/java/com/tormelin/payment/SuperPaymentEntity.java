/*
 * Implements PaymentEntity on top of one map keyed by property name: each setter stores its
 * argument under a fixed key, and each getter reads it back through text or number, so a property
 * never set reads as null or 0. A few methods build on others: setPriceText and setPrice(int) go
 * through setPrice, getReturnMsg through getReturnMessage, and the order-id getters derive an id
 * from orderId or price. Because these helpers call overridable accessors, a subclass override
 * changes their results too.
 */
package com.tormelin.payment;

import android.text.TextUtils;

import com.tormelin.util.AppUtil;

import java.util.HashMap;

/**
 * Keeps every property of a payment in one map; subclasses hold the ones they carry through a
 * Parcel in fields of their own and override those accessors.
 */
public abstract class SuperPaymentEntity implements PaymentEntity {

	/**
	 * Holds strings and boxed ints side by side; storing null still adds the key, and text and
	 * number treat it as unset.
	 */
	private final HashMap<String, Object> values = new HashMap<String, Object>();

	/**
	 * A missing or null value gives null; anything else gives its toString, so an int stored under
	 * a key reads back as its decimal text.
	 */
	private String text(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * Only an Integer is returned; missing, null or any other type gives 0, so a String "5" under
	 * the key reads as 0.
	 */
	private int number(String key) {
		Object value = values.get(key);
		return value instanceof Integer ? (Integer) value : 0;
	}

	@Override
	public String getOrderId() {
		return text("orderId");
	}

	@Override
	public void setOrderId(String orderId) {
		values.put("orderId", orderId);
	}

	@Override
	public String getProductId() {
		return text("productId");
	}

	@Override
	public void setProductId(String productId) {
		values.put("productId", productId);
	}

	@Override
	public String getProductName() {
		return text("productName");
	}

	@Override
	public void setProductName(String productName) {
		values.put("productName", productName);
	}

	@Override
	public String getPrice() {
		return text("price");
	}

	@Override
	public void setPrice(String price) {
		// When orderId is empty, getResolvedOrderId takes the second '_' piece of this price.
		values.put("price", price);
	}

	@Override
	public String getCurrency() {
		return text("currency");
	}

	@Override
	public void setCurrency(String currency) {
		values.put("currency", currency);
	}

	@Override
	public String getPayUrl() {
		return text("payUrl");
	}

	@Override
	public void setPayUrl(String payUrl) {
		values.put("payUrl", payUrl);
	}

	@Override
	public int getPayMode() {
		return number("payMode");
	}

	@Override
	public void setPayMode(int payMode) {
		// Autoboxed to Integer, the only type number accepts.
		values.put("payMode", payMode);
	}

	@Override
	public String getPayChannel() {
		return text("payChannel");
	}

	@Override
	public void setPayChannel(String payChannel) {
		values.put("payChannel", payChannel);
	}

	@Override
	public int getStatus() {
		return number("status");
	}

	@Override
	public void setStatus(int status) {
		// PaymentHandler compares this with STATUS_READY, STATUS_FINISHED and 8; an unset status
		// reads 0 and matches none of them.
		values.put("status", status);
	}

	@Override
	public String getTip() {
		return text("tip");
	}

	@Override
	public void setTip(String tip) {
		values.put("tip", tip);
	}

	@Override
	public int getKind() {
		// An unset kind reads 0, the only kind PaymentHandler's confirmation step accepts.
		return number("kind");
	}

	@Override
	public void setKind(int kind) {
		values.put("kind", kind);
	}

	@Override
	public String getResId() {
		return text("resId");
	}

	@Override
	public void setResId(String resId) {
		values.put("resId", resId);
	}

	@Override
	public String getBookId() {
		return text("bookId");
	}

	@Override
	public void setBookId(String bookId) {
		values.put("bookId", bookId);
	}

	@Override
	public String getChapterId() {
		return text("chapterId");
	}

	@Override
	public void setChapterId(String chapterId) {
		values.put("chapterId", chapterId);
	}

	@Override
	public String getExtInfo() {
		return text("extInfo");
	}

	@Override
	public void setExtInfo(String extInfo) {
		values.put("extInfo", extInfo);
	}

	@Override
	public String getExtra() {
		return text("extra");
	}

	@Override
	public void setExtra(String extra) {
		values.put("extra", extra);
	}

	@Override
	public int getRetryCount() {
		return number("retryCount");
	}

	@Override
	public void setRetryCount(int retryCount) {
		values.put("retryCount", retryCount);
	}

	/**
	 * SimplePaymentEntity overrides none of the accessors from here on, so in that class these
	 * values live only in this map.
	 */
	@Override
	public String getName() {
		return text("name");
	}

	@Override
	public void setName(String name) {
		values.put("name", name);
	}

	@Override
	public String getKey() {
		return text("key");
	}

	@Override
	public void setKey(String key) {
		values.put("key", key);
	}

	@Override
	public String getLocalPath() {
		return text("localPath");
	}

	@Override
	public void setLocalPath(String path) {
		values.put("localPath", path);
	}

	@Override
	public String getPath() {
		return text("path");
	}

	@Override
	public void setPath(String path) {
		values.put("path", path);
	}

	@Override
	public String getUrl() {
		return text("url");
	}

	@Override
	public void setUrl(String url) {
		values.put("url", url);
	}

	@Override
	public String getImagePath() {
		return text("imagePath");
	}

	@Override
	public void setImagePath(String path) {
		values.put("imagePath", path);
	}

	@Override
	public String getCoverUrl() {
		return text("coverUrl");
	}

	@Override
	public void setCoverUrl(String url) {
		values.put("coverUrl", url);
	}

	@Override
	public String getSourceUrl() {
		return text("sourceUrl");
	}

	@Override
	public void setSourceUrl(String url) {
		values.put("sourceUrl", url);
	}

	@Override
	public int getType() {
		return number("type");
	}

	@Override
	public void setType(int type) {
		values.put("type", type);
	}

	@Override
	public int getState() {
		return number("state");
	}

	@Override
	public void setState(int state) {
		values.put("state", state);
	}

	@Override
	public int getOrder() {
		return number("order");
	}

	@Override
	public void setOrder(int order) {
		values.put("order", order);
	}

	@Override
	public String getExtraA() {
		return text("extraA");
	}

	@Override
	public void setExtraA(String extraA) {
		values.put("extraA", extraA);
	}

	@Override
	public String getExtraB() {
		return text("extraB");
	}

	@Override
	public void setExtraB(String extraB) {
		values.put("extraB", extraB);
	}

	@Override
	public String getExtraC() {
		return text("extraC");
	}

	@Override
	public void setExtraC(String extraC) {
		values.put("extraC", extraC);
	}

	@Override
	public String getExtraD() {
		return text("extraD");
	}

	@Override
	public void setExtraD(String extraD) {
		values.put("extraD", extraD);
	}

	@Override
	public String getExtraH() {
		return text("extraH");
	}

	@Override
	public void setExtraH(String extraH) {
		values.put("extraH", extraH);
	}

	@Override
	public int getCategoryId() {
		return number("categoryId");
	}

	@Override
	public void setCategoryId(int i) {
		values.put("categoryId", i);
	}

	@Override
	public String getBookCode() {
		return text("bookCode");
	}

	@Override
	public void setBookCode(String value) {
		values.put("bookCode", value);
	}

	@Override
	public String getChapterKey() {
		return text("chapterKey");
	}

	@Override
	public void setChapterKey(String value) {
		values.put("chapterKey", value);
	}

	@Override
	public String getItemId() {
		return text("itemId");
	}

	@Override
	public void setItemId(String value) {
		values.put("itemId", value);
	}

	@Override
	public String getChapterName() {
		return text("chapterName");
	}

	@Override
	public void setChapterName(String value) {
		values.put("chapterName", value);
	}

	@Override
	public String getBaseUrl() {
		return text("baseUrl");
	}

	@Override
	public void setBaseUrl(String value) {
		values.put("baseUrl", value);
	}

	@Override
	public int getBuyType() {
		return number("buyType");
	}

	@Override
	public void setBuyType(int value) {
		values.put("buyType", value);
	}

	@Override
	public String getBalance() {
		return text("balance");
	}

	@Override
	public void setBalance(String value) {
		values.put("balance", value);
	}

	@Override
	public int getEntityType() {
		return number("entityType");
	}

	@Override
	public void setEntityType(int value) {
		values.put("entityType", value);
	}

	@Override
	public String getBuyMessageFormat() {
		// Format with {0}, {1} and so on that PaymentHandler.replacePlaceholders fills from the
		// '_'-separated coin price when getExtraFlag is "true".
		return text("buyMessageFormat");
	}

	@Override
	public void setBuyMessageFormat(String value) {
		values.put("buyMessageFormat", value);
	}

	@Override
	public String getCoinPrice() {
		return text("coinPrice");
	}

	@Override
	public void setCoinPrice(String value) {
		values.put("coinPrice", value);
	}

	@Override
	public int getGiftBalance() {
		return number("giftBalance");
	}

	@Override
	public void setGiftBalance(int value) {
		values.put("giftBalance", value);
	}

	@Override
	public String getExtraFlag() {
		return text("extraFlag");
	}

	@Override
	public void setExtraFlag(String value) {
		values.put("extraFlag", value);
	}

	@Override
	public String getTitle() {
		return text("title");
	}

	@Override
	public void setTitle(String value) {
		values.put("title", value);
	}

	@Override
	public String getFilePath() {
		return text("filePath");
	}

	@Override
	public void setFilePath(String value) {
		values.put("filePath", value);
	}

	@Override
	public String getRecordKey() {
		return text("recordKey");
	}

	@Override
	public void setRecordKey(String value) {
		values.put("recordKey", value);
	}

	@Override
	public String getReturnMessage() {
		return text("returnMessage");
	}

	@Override
	public void setReturnMessage(String value) {
		values.put("returnMessage", value);
	}

	@Override
	public String getPurchaseKey() {
		return text("purchaseKey");
	}

	@Override
	public void setPurchaseKey(String value) {
		values.put("purchaseKey", value);
	}

	@Override
	public String getPurchaseUrl() {
		return text("purchaseUrl");
	}

	@Override
	public void setPurchaseUrl(String value) {
		values.put("purchaseUrl", value);
	}

	@Override
	public String getResourceId() {
		return text("resourceId");
	}

	@Override
	public void setResourceId(String value) {
		values.put("resourceId", value);
	}

	@Override
	public String getPurchaseBookId() {
		return text("purchaseBookId");
	}

	@Override
	public void setPurchaseBookId(String value) {
		values.put("purchaseBookId", value);
	}

	@Override
	public int getBookType() {
		return number("bookType");
	}

	@Override
	public void setBookType(int value) {
		values.put("bookType", value);
	}

	/** The price as the text shown for it. */
	public void setPriceText(String text) {
		// Goes through setPrice, so a subclass override of setPrice also receives it.
		setPrice(text);
	}

	public void setPrice(int price) {
		// Stores the decimal text, so 300 becomes "300" and getPrice returns that string.
		setPrice(String.valueOf(price));
	}

	public String getId() {
		return text("id");
	}

	public void setId(String id) {
		values.put("id", id);
	}

	/** The download type of the bought file (12 for fonts). */
	public int getDownloadType() {
		return number("downloadType");
	}

	public void setDownloadType(int type) {
		values.put("downloadType", type);
	}

	/** Where the bought file is downloaded from. */
	public String getDownloadUrl() {
		return text("downloadUrl");
	}

	public void setDownloadUrl(String url) {
		values.put("downloadUrl", url);
	}

	@Override
	public String getReturnMsg() {
		// Same value as getReturnMessage; both read the returnMessage key.
		return getReturnMessage();
	}


	@Override
	public String getResolvedOrderId() {
		// Reads through getOrderId and getPrice, so in SimplePaymentEntity it uses that class's
		// fields. A non-empty orderId wins; otherwise price "12_8803_x" gives "8803", while an
		// empty price or one without '_' gives null.
		String resolvedOrderId = null;

		if (TextUtils.isEmpty(getOrderId())) { // 没有orderId时从price的第二段中取
			if (!TextUtils.isEmpty(getPrice())) {
				String[] array = getPrice().split("_");
				if (array != null && array.length > 1) {
					resolvedOrderId = array[1];
				}
			}
		} else {
			resolvedOrderId = getOrderId();
		}

		return resolvedOrderId;
	}

	@Override
	public long getOrderIdLong() {
		// Passes the resolved id, which may be null, with -1L to AppUtil.getLongSetting and
		// returns its result.
		return AppUtil.getLongSetting(getResolvedOrderId(), -1L);
	}

}
