/*
 * Response wrapper whose result is a WebBook; result stays null until set, so code and result need
 * checking before use.
 */
package com.tormelin.webbook.pojo;

/**
 * 网络书详情的应答
 */
public class WebBookDetail {
	private int code;
	private String msg;
	private WebBook result;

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

	public WebBook getResult() {
		return result;
	}

	public void setResult(WebBook result) {
		this.result = result;
	}
}
