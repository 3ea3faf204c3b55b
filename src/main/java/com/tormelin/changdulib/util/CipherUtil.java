/*
 * A lazily created shared instance does the work in one call that builds a new Cipher each time
 * and logs any failure.
 */
package com.tormelin.changdulib.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts texts sent to the server (passwords, signed parameters): DES/ECB/PKCS5 with the first
 * 8 bytes of the key (zero-padded), the result as upper-case hex. Not thread-safe: callers
 * synchronize on the instance.
 */
public class CipherUtil {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();
	private static CipherUtil instance;

	public static synchronized CipherUtil getInstance() {
		if (instance == null)
			instance = new CipherUtil();
		return instance;
	}

	/** @return the encrypted text, or "" when the text is empty or encryption fails */
	public String encrypt(String key, String text) {
		if (text == null || text.length() == 0 || key == null)
			return "";
		try {
			byte[] keyBytes = new byte[8];
			byte[] raw = key.getBytes("UTF-8");
			// Keys longer than 8 bytes are cut; only the first 8 UTF-8 bytes count.
			System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
			byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
			// PKCS5 padding makes the output a multiple of 8 bytes, so a 5-byte text gives 8 bytes
			// and 16 hex digits.
			char[] hex = new char[out.length * 2];
			for (int i = 0; i < out.length; i++) {
				// The mask drops sign extension: byte -93 (0xA3) shifted right by 4 gives -6, and
				// & 0xF turns that into 10, so the digits are 'A' then '3'.
				hex[2 * i] = HEX[(out[i] >> 4) & 0xF];
				hex[2 * i + 1] = HEX[out[i] & 0xF];
			}
			return new String(hex);
		} catch (Exception e) {
			Logger.error(e);
			return "";
		}
	}
}
