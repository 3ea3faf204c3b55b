/*
 * Response wrapper with a status code, a message and a result kept as an unparsed string; no field
 * is checked or decoded here.
 */
package com.tormelin.webbook.pojo;

/**
 * 站点配置的应答
 */
public class SiteConfigData {
	private int code;
	private String result;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
