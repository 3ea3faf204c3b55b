/*
 * One login call's result: a code, which callers treat as success only when 0, a message and the
 * parsed login response, which callers check for null.
 */
package com.tormelin.zone.sessionmanage.task;

public class LoginOutcome {
	public int code;
	public String message;
	public com.tormelin.netprotocol.ProtocolData.LoginResponse loginResponse;
	public LoginOutcome(int code, String message, com.tormelin.netprotocol.ProtocolData.LoginResponse response) {
		this.code = code;
		this.message = message;
		this.loginResponse = response;
	}
}
