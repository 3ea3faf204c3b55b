/*
 * Pairs a raw byte body with an encoding name. The array reference is stored and returned as is,
 * so later changes to it show through.
 */
package com.ralmetix.net;

public class RequestBody{
	private String encoding;
	private byte[] body;
	public String getEncoding() {
		return encoding;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	public byte[] getBody() {
		return body;
	}
	public void setBody(byte[] body) {
		this.body = body;
	}
}
