package com.tormelin.zip;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.AppUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.a.a.ZipEntry;
import org.apache.a.a.ZipFile;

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
	
	/**
	 * UnZip, or where the native library is missing, the same work through java.util.zip, as
	 * ZipCompressFile reads zips: the entry entryName is written to the file outPath; encoding is
	 * that of the entry names.
	 */
	public static boolean UnZipEntry(String zipPath, String entryName, String outPath, String encoding) {
		try {
			return UnZip(zipPath, entryName, outPath, encoding);
		} catch (UnsatisfiedLinkError e) {
			// no native library here
		}
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipPath, encoding);
			ZipEntry entry = zipFile.getEntry(entryName);
			if (entry == null) {
				return false;
			}
			InputStream in = zipFile.getInputStream(entry);
			OutputStream out = new FileOutputStream(outPath);
			byte[] buf = new byte[8192];
			int bytesRead;
			while ((bytesRead = in.read(buf)) != -1) {
				out.write(buf, 0, bytesRead);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			Logger.error(e);
			return false;
		} finally {
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
}
