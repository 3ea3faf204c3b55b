/*
 * Serializable holder for one reward entry's state: a name, a book id, an enabled flag, a count, a
 * BuyItemInfo reference, a marked flag and a three-way status.
 */
package com.tormelin.bookread.text;

import com.tormelin.purchase.BuyItemInfo;

import java.io.Serializable;

public class ReadRewardState implements Serializable {

	/** 类标识id */
	private static final long serialVersionUID = 1414126630815712320L;

	private String name = null;

	private String bookId = null;

	private boolean enabled = false;

	private int count = 0;

	/**
	 * Serialized along with this object, so a non-null value must itself be Serializable, or
	 * writing fails with NotSerializableException.
	 */
	private BuyItemInfo listener = null;

	/**
	 * 状态：1=成功，0=未成功，-1=失败
	 */
	private int status = 0;

	private boolean marked = false;

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	/**
	 * Status starts at 0, and only markSuccess or markFailed change it, so at 0 both isSuccess and
	 * isFailed return false.
	 */
	public int getStatus() {
		return status;
	}

	public boolean isSuccess() {
		return status == 1;
	}

	public boolean isFailed() {
		return status == -1;
	}

	public void markSuccess() {
		this.status = 1;
	}

	public void markFailed() {
		this.status = -1;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public BuyItemInfo getListener() {
		return listener;
	}

	public void setListener(BuyItemInfo listener) {
		this.listener = listener;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
