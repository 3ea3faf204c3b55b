/*
 * Public entry point for networking. A lazily created singleton passes most calls to one
 * HttpTransfer. Each request, upload or download returns an int requestId. Later calls use that id
 * to read the response text, length, headers or connection, to swap the callback, or to cancel or
 * close. The timeout setters write NetConfig's static fields instead of engine state, so they
 * apply to every user of the class.
 */
package com.ralmetix.net;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetTransfer {
	/**
	 * Static and assigned only in the private constructor, so all callers share one engine.
	 */
	private static HttpTransfer engine;

	private static NetTransfer instance = null;
	public static NetTransfer getInstance()
	{
		if (instance == null)
			instance = new NetTransfer();
		return instance;
	}

	private NetTransfer()
	{
		engine= new HttpTransfer();
	}

	/**
	 * 获取底层引擎接口版本号
	 * @return
	 */
	public String getVersion() {
		return "1.03";
	}

	/**
	 * 设置连接超时。单位毫秒，默认为30s
	 * @param time
	 */
	public void setConnectTimeout(int time) {
		NetConfig.connectTimeout = time;
	}
	
	/**
	 * 设置读取超时。单位毫秒，默认为30s
	 * @param time
	 */
	public void setReadTimeout(int time) {
		NetConfig.readTimeout = time;
	}
	
	/**
	 * 设置重试请求的等待间隔。单位毫秒
	 * @param interval
	 */
	public void setRetryInterval(long interval) {
		engine.setRetryInterval(interval);
	}
	
	public String getResponseText(int requestId) {
		return engine.getResponseText(requestId);
	}
	
	/**
	 * 获取HTTP响应数据体的长度。长度为0时返回-1
	 * 
	 * @return 数据体的长度
	 */
	public long getContentLength(int requestId) {
		long rst = engine.getContentLength(requestId);
		// Maps a reported length of 0 to -1: 0 becomes -1, 512 stays 512, and -1 stays -1.
		return (rst == 0? -1: rst);
	}
	
	public HttpURLConnection getConnection(int requestId) {
		return engine.getConnection(requestId);
	}
	
	public Map<String, List<String>> getHeaders(int requestId) {
		return engine.getHeaders(requestId);
	}
	
	/**
	 * The request overloads differ only in body form (String, byte[], RequestBody, content type or
	 * a settings flag). Each returns the engine's requestId unchanged.
	 */
	public int request(String url, String data, boolean bNeedSetting
			, HashMap<String, Object> headers, HttpCallback mEvent, Context mContext) {
		return engine.request(url, data, bNeedSetting, headers, mEvent, mContext);
	}
	public int request(String url, RequestBody requestBody, HashMap<String, Object> headers, HttpCallback mEvent, Context mContext) {
		return engine.request(url, requestBody, headers, mEvent, mContext);
	}
	public int request(String url, String data, HashMap<String, Object> headers, HttpCallback mEvent, Context mContext) {
		return engine.request(url, data, headers, mEvent, mContext);
	}
	public int request(String url, byte[] data, HashMap<String, Object> headers, HttpCallback mEvent, Context mContext) {
		return engine.request(url, data, headers, mEvent, mContext);
	}
	public int request(String url, byte[] data, String contentType, HashMap<String, Object> headers, HttpCallback mEvent, Context mContext) {
		return engine.request(url, data, contentType, headers, mEvent, mContext);
	}
	public int request(String url, String data, RequestBody requestBody, HashMap<String, Object> headers, HttpCallback mEvent, Context mContext) {
		return engine.request(url, data, requestBody, headers, mEvent, mContext);
	}
	public int request(String url, byte[] data, RequestBody requestBody, HashMap<String, Object> headers, HttpCallback mEvent, Context mContext) {
		return engine.request(url, data, requestBody, headers, mEvent, mContext);
	}
    /**
     * Uses the same arguments as request but goes to the engine's upload path, and returns its
     * requestId.
     */
    public int upload(String url, byte[] data, RequestBody requestBody, HashMap<String, Object> headers, HttpCallback mEvent, Context mContext) {
        return engine.upload(url, data, requestBody, headers, mEvent, mContext);
    }
    /**
     * Goes to the engine's download path and returns the requestId used by the id-based getters
     * and cancel.
     */
    public int download( String url, byte[] data, RequestBody requestBody, HashMap<String, Object> headers, HttpCallback mEvent, Context mContext) {
        return engine.download(url, data, requestBody, headers, mEvent, mContext);
    }
	public void setCallback(int requestId, HttpCallback mEvent) {
		engine.setCallback(requestId, mEvent);
	}
		
	public void setDebug(boolean isDebug) {
		engine.setDebug(isDebug);
	}
	
	/**
	 * 取消请求
	 * @param requestId
	 */
	public void cancel(int requestId) {		
		engine.cancel(requestId);
	}
	
	/**
	 * 取消所有请求
	 */
	public void reset() {		
		engine.reset();
	}
	
	/**
	 * 关闭请求
	 * @param requestId
	 */
	public void close(int requestId) {		
		engine.close(requestId);
	}	
}
