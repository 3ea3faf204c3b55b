/*
 * Computes MD5 digests of strings, files and streams as lowercase hex. Each instance holds one
 * MessageDigest shared by all its calls, and digest() resets it after each result. Every entry
 * point ends in hashStream.
 */
package com.tormelin.changdulib.crypto;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * Stays null if MD5 is unavailable, which makes hashStream return an empty string.
	 */
	private MessageDigest digest = null;
	private char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public Md5Util() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Logger.error(e);
		}
	}

	public String hash(String text) {
		return hashString(text);
	}

	public String hashString(String text) {

		String result = null;


		try {
			// getBytes uses the platform default charset; a null text throws here, which leaves
			// the result null.
			ByteArrayInputStream bais = new ByteArrayInputStream(text.getBytes());
			result = hashStream(bais);
			bais.close();
		} catch(Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String hashFile(String filePath) {

		String result = "";

		try {
			if(!TextUtils.isEmpty(filePath)) {
				File f = new File(filePath);
				
				// An empty path, a missing file or a directory all give an empty string.
				if(!f.exists() || !f.isFile()) {
					return result;
				}
				
				result = hashStream(new FileInputStream(f));
			}
		} catch(Exception e) {
			Logger.error(e);
		}
		return result;
	}
	
	public String hashStream(InputStream input) {

		String result = null;
		
		if(digest != null) {
			byte[] buf = new byte[8192];
			
			BufferedInputStream bis = null;
			try {
			
				bis = new BufferedInputStream(input);
				int len = 0;
				while ((len = bis.read(buf)) > 0) {
					digest.update(buf, 0, len);
				}
				
				result = toHex(digest.digest());
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				try {
					if(bis != null) {
						// Closing the wrapper also closes the caller's stream; after an earlier
						// failure, result stays null.
						bis.close();
					}
				} catch(Exception ex) {
					Logger.logException(ex);
				}
			}
		} else {
			result = "";
		}
		
		return result;
	}

	private String toHex(byte[] data) {
		StringBuilder result = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			// Takes the high nibble, then the low one, so 0xAB gives "ab"; the masks drop the sign
			// of negative bytes.
			result.append(hexDigits[(data[i] & 0xf0) >>> 4]);
			result.append(hexDigits[data[i] & (0xf)]);
		}

		return result.toString();
	}
}
