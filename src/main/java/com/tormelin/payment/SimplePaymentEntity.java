/*
 * Payment entity that keeps its main properties in fields of its own and can be written to and
 * rebuilt from a Parcel. writeToParcel and readFromParcel must keep the same order: eight strings,
 * then payMode, status and kind as ints, then five more strings. retryCount is not written, so a
 * rebuilt copy has -1 again. Properties this class does not override, such as the buy message
 * format or coin price, stay in the parent's map and are not written either.
 */
package com.tormelin.payment;

import android.os.Parcel;
import android.os.Parcelable;

public final class SimplePaymentEntity extends SuperPaymentEntity {

	private String orderId;

	private String productId;

	private String productName;

	private String price;

	private String currency;

	private String payUrl;

	/**
	 * Defaults that differ from the parent's map: a never-set retryCount reads -1 here but 0
	 * through the map.
	 */
	private int payMode = 0;

	private String payChannel;

	private String tip;

	private int status;

	private int kind;

	private String resId;

	private String bookId;

	private String chapterId;

	private String extInfo;

	private String extra;

	private int retryCount = -1;

	/**
	 * Android reads a public static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<SimplePaymentEntity> CREATOR = new SimplePaymentEntityCreator();

	public SimplePaymentEntity() {
	}

	/**
	 * Must read in exactly writeToParcel's order.
	 */
	public SimplePaymentEntity(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public String getOrderId() {
		return orderId;
	}

	@Override
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public String getProductId() {
		return productId;
	}

	@Override
	public void setProductId(String productId) {
		this.productId = productId;
	}

	@Override
	public String getProductName() {
		return productName;
	}

	@Override
	public void setProductName(String productName) {
		this.productName = productName;
	}

	@Override
	public String getPrice() {
		return price;
	}

	@Override
	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public String getCurrency() {
		return currency;
	}

	@Override
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Override
	public String getPayUrl() {
		return payUrl;
	}

	@Override
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	@Override
	public int getPayMode() {
		return payMode;
	}

	@Override
	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

	@Override
	public String getPayChannel() {
		return payChannel;
	}

	@Override
	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String getTip() {
		return tip;
	}

	@Override
	public void setTip(String tip) {
		this.tip = tip;
	}

	@Override
	public int getKind() {
		return kind;
	}

	@Override
	public void setKind(int kind) {
		this.kind = kind;
	}

	@Override
	public String getResId() {
		return resId;
	}

	@Override
	public void setResId(String resId) {
		this.resId = resId;
	}

	@Override
	public String getBookId() {
		return bookId;
	}

	@Override
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	@Override
	public String getChapterId() {
		return chapterId;
	}

	@Override
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	@Override
	public String getExtInfo() {
		return extInfo;
	}

	@Override
	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	@Override
	public String getExtra() {
		return extra;
	}

	@Override
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Mirrors writeToParcel field for field; a new field has to be added at the same position in
	 * both.
	 */
	public void readFromParcel(Parcel in) {
		orderId = in.readString();
		productId = in.readString();
		productName = in.readString();
		price = in.readString();
		currency = in.readString();
		payUrl = in.readString();
		payChannel = in.readString();
		tip = in.readString();
		// The three ints come after payChannel and tip, not in declaration order.
		payMode = in.readInt();
		status = in.readInt();
		kind = in.readInt();

		resId = in.readString();
		bookId = in.readString();
		chapterId = in.readString();
		extInfo = in.readString();
		extra = in.readString();
	}

	/**
	 * 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderId);
		dest.writeString(productId);
		dest.writeString(productName);
		dest.writeString(price);
		dest.writeString(currency);
		dest.writeString(payUrl);
		dest.writeString(payChannel);
		dest.writeString(tip);
		dest.writeInt(payMode);
		dest.writeInt(status);
		dest.writeInt(kind);

		dest.writeString(resId);
		dest.writeString(bookId);
		dest.writeString(chapterId);
		dest.writeString(extInfo);
		dest.writeString(extra);
	}

	/**
	 * Not part of the Parcel data.
	 */
	@Override
	public int getRetryCount() {
		return retryCount;
	}

	@Override
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
}
