/*
 * Write-only record of one push message, filled by setters while the xml is read. The start and
 * end times and the version are kept as text, and category, action and priority are ints that stay
 * 0 when never set.
 */
package com.tormelin.changdulib.push.data;

/**
 * A push message read from the book-push xml: what to show, when, and the action it starts.
 */
public class PushMessage {
	private String id;
	private int category;
	private String title;
	private String text;
	private String picUrl;
	private String version;
	private String startTime;
	private String endTime;
	/**
	 * Kept as text, unlike category and action.
	 */
	private String obj;
	private int action;
	private int priority;

	public void setId(String id) {
		this.id = id;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
