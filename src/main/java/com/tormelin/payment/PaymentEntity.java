/*
 * Declares a payment order only as getter and setter pairs over String and int properties, plus
 * three derived reads at the end; no state or behaviour lives here. Because it extends Parcelable,
 * each implementation must write and restore every property through a Parcel in matching order for
 * the order to come through intact when passed in an Intent.
 */
package com.tormelin.payment;

import android.os.Parcelable;

/**
 * One payment order: what is bought (book, chapter or font), how it is paid and where the bought
 * file goes. It travels in Intents as a Parcelable.
 */
public interface PaymentEntity extends Parcelable {

	String getOrderId();
	void setOrderId(String orderId);
	String getProductId();
	void setProductId(String productId);
	String getProductName();
	void setProductName(String productName);
	/**
	 * Amounts such as price, balance and coin price are Strings while giftBalance is an int, so
	 * the two kinds cannot be compared without conversion.
	 */
	String getPrice();
	void setPrice(String price);
	String getCurrency();
	void setCurrency(String currency);
	String getPayUrl();
	void setPayUrl(String payUrl);
	/**
	 * payMode, status and kind are plain ints, and this interface fixes no meaning or range for
	 * their values.
	 */
	int getPayMode();
	void setPayMode(int payMode);
	String getPayChannel();
	void setPayChannel(String payChannel);
	int getStatus();
	void setStatus(int status);
	String getTip();
	void setTip(String tip);
	int getKind();
	void setKind(int kind);
	String getResId();
	void setResId(String resId);
	String getBookId();
	void setBookId(String bookId);
	String getChapterId();
	void setChapterId(String chapterId);
	String getExtInfo();
	void setExtInfo(String extInfo);
	String getExtra();
	void setExtra(String extra);
	int getRetryCount();
	void setRetryCount(int retryCount);
	String getName();
	void setName(String name);
	String getKey();
	void setKey(String key);
	String getLocalPath();
	void setLocalPath(String path);
	String getPath();
	void setPath(String path);
	String getUrl();
	void setUrl(String url);
	String getImagePath();
	void setImagePath(String path);
	String getCoverUrl();
	void setCoverUrl(String url);
	String getSourceUrl();
	void setSourceUrl(String url);
	/**
	 * type, state, entityType, buyType and bookType are separate properties, each with its own
	 * pair; this interface ties none of them to another.
	 */
	int getType();
	void setType(int type);
	int getState();
	void setState(int state);
	int getOrder();
	void setOrder(int order);
	String getExtraA();
	void setExtraA(String extraA);
	String getExtraB();
	void setExtraB(String extraB);
	String getExtraC();
	void setExtraC(String extraC);
	String getExtraD();
	void setExtraD(String extraD);
	String getExtraH();
	void setExtraH(String extraH);
	int getCategoryId();
	void setCategoryId(int i);
	String getBookCode();
	void setBookCode(String value);
	String getChapterKey();
	void setChapterKey(String value);
	String getItemId();
	void setItemId(String value);
	String getChapterName();
	void setChapterName(String value);
	String getBaseUrl();
	void setBaseUrl(String value);
	int getBuyType();
	void setBuyType(int value);
	String getBalance();
	void setBalance(String value);
	int getEntityType();
	void setEntityType(int value);
	String getBuyMessageFormat();
	void setBuyMessageFormat(String value);
	String getCoinPrice();
	void setCoinPrice(String value);
	int getGiftBalance();
	void setGiftBalance(int value);
	String getExtraFlag();
	void setExtraFlag(String value);
	String getTitle();
	void setTitle(String value);
	String getFilePath();
	void setFilePath(String value);
	String getRecordKey();
	void setRecordKey(String value);
	String getReturnMessage();
	void setReturnMessage(String value);
	String getPurchaseKey();
	void setPurchaseKey(String value);
	String getPurchaseUrl();
	void setPurchaseUrl(String value);
	String getResourceId();
	void setResourceId(String value);
	String getPurchaseBookId();
	void setPurchaseBookId(String value);
	int getBookType();
	void setBookType(int value);

	/** Same as getReturnMessage. */
	String getReturnMsg();

	/** The order id, or the one that the price field carries when none is set. */
	String getResolvedOrderId();

	/**
	 * Only the id's numeric form is declared; how a missing or non-numeric id maps to a long is
	 * left to each implementation.
	 */
	long getOrderIdLong();
}
