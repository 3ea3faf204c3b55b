/*
 * Response with code, msg and a list of WebSource entries; result starts empty rather than null.
 */
package com.tormelin.webbook.pojo;

import java.util.ArrayList;

/**
 * 一本网络书可选的来源列表
 */
public class WebSourceList {
	public int code;
	public String msg;
	public ArrayList<WebSource> result = new ArrayList<WebSource>();

	/**
	 * WebSource is an inner class, so each instance needs an enclosing WebSourceList.
	 */
	public class WebSource {
		public String bookid;
		public String siteid;
		public String name;
		public long mainchapterid;
		public String url;
		public String source;
		public String showsource;
		/** 1 表示当前使用的来源 */
		public int current;
		public long id;
	}
}
