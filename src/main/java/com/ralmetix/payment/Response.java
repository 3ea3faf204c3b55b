/*
 * The common shape of a parsed JSON answer; each subclass fills the fields in parse and returns
 * itself.
 */
package com.ralmetix.payment;

import org.json.JSONObject;

/**
 * A JSON answer of the pay server: its result code and message and the order it concerns.
 */
public abstract class Response {
    public int code;
    /**
     * Starts as "", not null, so fields a parse leaves untouched still read as empty text.
     */
    public String message = "";
    public String orderNo = "";

    public abstract Response parse(JSONObject jsonObject);
}
