package com.tormelin.zip;

import com.tormelin.util.AppUtil;

/**
 * The static block loads the native "unzip" library before any native method can be called.
 */
public class ZipJNIInterface {

	static {
		AppUtil.loadNativeLibrary("unzip");
	}
	
	public ZipJNIInterface() {
		
	}
	
	public static native Object getZipEntries(String zipPath);
	
	/**
	 * Returns a boolean result from the native unzip call.
	 */
	public static native boolean UnZip(String zipPath, String destPath, String zipName, String password);
	
	
}
