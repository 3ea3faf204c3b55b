/*
 * Holds shared type codes, result codes, a retry limit and a mutable static string that other
 * classes read.
 */
package com.tormelin.common;

/**
 * 常量
 */

public class AppConstants
{
	// 默认值
	public static String sValue = "";

	public static final String TYPE_1001 = "1001";

	public static final String TYPE_1002 = "1002";

	public static final String TYPE_1003 = "1003";

	/**
	 * Has the same value as TYPE_1003, so a comparison against either constant matches the same
	 * string.
	 */
	public static final String TYPE_1003_ALT = "1003";

	public static final String TYPE_1004 = "1004";

	public static final String TYPE_1005 = "1005";
	
	public static final String TYPE_3007 = "3007";
	
	public static final String RESULT_SUCCESS = "0";
	
	public static final String RESULT_CODE_10 = "10";
	
	public final static int MAX_RETRY_COUNT = 5;
	
	public static String getStringStub() {
		return null;
	}

	public static Object getObjectStub() { return null; }
	public static Object getObjectStub2() { return null; }
	public static Object getObjectStub3() { return null; }
	public static String getStringStub2() { return null; }
}
