/*
 * Response wrapper for a chapter list with code, msg and a separate chapter_count.
 */
package com.tormelin.webbook.pojo;

import java.util.List;

/**
 * 网络书章节目录的应答
 */
public class WebChapterList {
	private int code;
	private String msg;
	/**
	 * chapter_count is stored on its own and is not derived from result, so the two can differ;
	 * result stays null until set.
	 */
	private int chapter_count;
	private List<WebChapter> result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getChapter_count() {
		return chapter_count;
	}

	public void setChapter_count(int chapter_count) {
		this.chapter_count = chapter_count;
	}

	public List<WebChapter> getResult() {
		return result;
	}

	public void setResult(List<WebChapter> result) {
		this.result = result;
	}
}
