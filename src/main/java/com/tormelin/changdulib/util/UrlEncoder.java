/*
 * Percent-encodes strings for URL form data: letters, digits and . - * _ are kept, a space becomes
 * +, and every other character becomes %XX escapes of its bytes. The one-argument encode converts
 * one character at a time in the platform default charset. The two-argument encode gathers each
 * run of other characters and converts the whole run in the named charset through
 * appendEncodedBytes.
 */
package com.tormelin.changdulib.util;

import java.io.UnsupportedEncodingException;

public class UrlEncoder {
	final static String HEX_DIGITS = "0123456789ABCDEF";

	private UrlEncoder() {
	}

	public static String encode(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || ".-*_".indexOf(c) > -1) {
				// leave alone
				sb.append(c);
			} else if (c == ' ') {
				sb.append('+');
			} else {
				// With a UTF-8 default, é gives the bytes 0xC3 0xA9 and so "%C3%A9". Each byte's
				// high nibble, then its low nibble, indexes HEX_DIGITS.
				byte[] b = new String(new char[] { c }).getBytes();
				for (int j = 0; j < b.length; ++j) {
					sb.append('%');
					sb.append(HEX_DIGITS.charAt((b[j] & 0xF0) >> 4));
					sb.append(HEX_DIGITS.charAt(b[j] & 0xF));
				}
			}
		}
		return sb.toString();
	}

	public static String encode(String s, String enc)
			throws UnsupportedEncodingException {

		if (s == null || enc == null) {
			throw new NullPointerException();
		}

		// throws early if the encoding is not supported
		if (!"".getBytes(enc).equals("")) {
		}

		// leave " .-*_" and alphanumerics as they are, convert ' ' to '+',
		// and percent-encode every other run of characters in enc
		StringBuffer sb = new StringBuffer();
		// ix holds the start of the current run of characters needing encoding, or -1 when none is
		// open. The run is flushed when a kept character or the end of s is reached.
		int ix = -1;

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || " .-*_".indexOf(c) > -1) {

				if (ix >= 0) {
					appendEncodedBytes(s.substring(ix, i), sb, enc);
					ix = -1;
				}

				if (c == ' ') {
					sb.append('+');
				} else {
					sb.append(c);
				}

			} else if (ix < 0) {
				ix = i;
			}
		}

		if (ix >= 0) {
			appendEncodedBytes(s.substring(ix, s.length()), sb, enc);
		}

		return sb.toString();
	}

	private static void appendEncodedBytes(String s, StringBuffer sb, String enc)
			throws UnsupportedEncodingException {

		byte[] b = s.getBytes(enc);

		for (int i = 0; i < b.length; ++i) {
			sb.append('%');
			sb.append(HEX_DIGITS.charAt((b[i] & 0xF0) >> 4));
			sb.append(HEX_DIGITS.charAt(b[i] & 0xF));
		}
	}
}
