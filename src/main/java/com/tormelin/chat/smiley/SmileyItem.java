/*
 * Holds one smiley's drawable name, text code, image file path and last-used time, plus the
 * brackets that turn code "ab" into "[ab]".
 */
package com.tormelin.chat.smiley;

public class SmileyItem {
	public String resName;//smiley_*
	public String code;
	public long lastUsed;
	public String filePath;
	public static final int DEFAULT_ICON_SIZE = 16;
	public static final int DELETE_BUTTON_INTERVAL = 20;
	
	 public static final String PREFIX = "[";
	 public static final String SUFFIX = "]";
	 public static String getPrefix() {
		 return PREFIX;
	 }
	 public static String getSuffix() {
		 return SUFFIX;
	 }
}
