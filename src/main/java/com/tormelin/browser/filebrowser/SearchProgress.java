/*
 * Progress holder passed into a search. setText marks a path report and setPercent a percentage
 * report. Each setter calls the callback at once, so the callback must be non-null.
 */
package com.tormelin.browser.filebrowser;

public class SearchProgress {

	private boolean done = false;

	private String text;

	private FileSearchCallback callback;

	public SearchProgress(FileSearchCallback callback) {
		this.callback = callback;
	}

	public boolean isDone() {
		return done;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		// done tells readers which of text and percent is current.
		this.done = true;
		callback.onProgressChanged();
	}

	private int percent;

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
		this.done = false;
		callback.onProgressChanged();
	}
}
