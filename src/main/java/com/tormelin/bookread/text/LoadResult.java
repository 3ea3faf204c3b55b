/*
 * Plain holder for a load outcome: a status code, where the loaders treat "0" as success, a single
 * data object such as a Bitmap, and an optional list.
 */
package com.tormelin.bookread.text;

import java.util.List;

public class LoadResult {
	public static final String FAIL = "fail";

	private String code;

	private Object data;

	private List<?> list;

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setList(List<?> list) {
		this.list = list;
	}

	public List<?> getList() {
		return list;
	}
}
