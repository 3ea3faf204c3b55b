/*
 * Encrypts bytes and strings with DES under a key built from a string, and converts bytes to and
 * from text. Both ciphers are made once in the constructor. encryptString runs encrypt and then
 * urlEncode twice. decryptString undoes the two urlEncode passes and then hands the bytes to
 * decrypt eight at a time.
 */
package com.tormelin.changdulib.crypto;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
	private static String defaultKey = "national";
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;

	/**
	 * Negative bytes are lifted into 0..255, and each byte gives two lowercase hex digits, e.g.
	 * {-1, 10} gives "ff0a".
	 */
	public static String toHex(byte[] data) throws Exception {
		int len = data.length;
		StringBuffer hexString = new StringBuffer(len * 2);
		int v = 0;
		// loop through the bytes
		for (int i = 0; i < len; i++) {
			v = data[i]; // get the next byte
			while (v < 0) // adjust if negative
				v += 256;
			if (v < 16) // if byte is < 16 then pad with 0
				hexString.append("0");
			hexString.append(Integer.toString(v, 16)); // append byte
		}
		return hexString.toString();
	}

	/**
	 * Reads two characters per byte, so "ff0a" gives {-1, 10}; an odd length makes the last new
	 * String call throw.
	 */
	public static byte[] fromHex(String data) throws Exception {
		byte[] bytesHex = data.getBytes();
		int dataLength = bytesHex.length;
		byte[] bytes = new byte[(dataLength / 2)];
		String hex = null;
		for (int i = 0; i < dataLength; i += 2) {
			hex = new String(bytesHex, i, 2);
			bytes[i / 2] = (byte) Integer.parseInt(hex, 16);
		}
		return (bytes);
	}

	public DesCipher() throws Exception {
		this(defaultKey);
	}

	public DesCipher(String key) throws Exception {
		Key cryptoKey = makeKey(key.getBytes());
		// Encryption uses the provider's default DES mode and padding, while decryption uses CBC
		// with PKCS5 padding.
		encryptCipher = Cipher.getInstance("DES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, cryptoKey);
		decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// The IV is the key string's UTF-8 bytes, and DES in CBC mode takes an 8-byte IV, so init
		// rejects key strings whose UTF-8 form is not eight bytes long.
		decryptCipher.init(Cipher.DECRYPT_MODE, cryptoKey, new IvParameterSpec(key.getBytes("UTF-8")));
	}

	public byte[] encrypt(byte[] clear) throws Exception {
		return encryptCipher.doFinal(clear);
	}

	// encrypts, then URL-encodes the result twice
	public String encryptString(String clear) throws Exception {
		// After the first pass each non-alphanumeric byte is "%XX"; the second pass turns each '%'
		// into "%25", so byte 0x2F ends up as "%252F".
		byte[] bencr = encrypt(clear.getBytes());
		String encodedOnce = urlEncode(bencr, bencr.length);
		return urlEncode(encodedOnce.getBytes(), encodedOnce.getBytes().length);
	}

	public byte[] decrypt(byte[] encrypted) throws Exception {
		return decryptCipher.doFinal(encrypted);
	}

	// URL-decodes twice, then decrypts block by block (8 bytes each)
	public String decryptString(String encrypt) throws Exception {
		// buf is reused for every chunk, so a final chunk shorter than eight bytes leaves the
		// previous chunk's bytes in its tail.
		byte[] buf = new byte[8];
		byte[] encrypted = encrypt.getBytes();
		int len = encrypt.getBytes().length;
		String res = "";

		encrypted = urlDecode(encrypted, len).getBytes();
		len = encrypted.length;
		encrypted = urlDecode(encrypted, len).getBytes();
		len = encrypted.length;
		for (int i = 0; i < len; i += 8) {
			if (i + 8 <= len)
				for (int ii = 0; ii < 8; ii++)
					buf[ii] = encrypted[ii + i];
			else
				for (int ii = 0; ii < len - i; ii++)
					buf[ii] = encrypted[ii + i];
			// doFinal returns the cipher to its initialised state, so every chunk is decrypted
			// from the same IV.
			byte[] decr = decrypt(buf);
			res += (new String(decr));
		}

		return res;
	}

	// uses the first 8 bytes of the key, zero-padded
	private Key makeKey(byte[] bytesOriginal) throws Exception {
		byte[] bytes = new byte[8];
		for (int i = 0; i < bytesOriginal.length && i < bytes.length; i++) {
			bytes[i] = bytesOriginal[i];
		}

		return new SecretKeySpec(bytes, "DES");
	}

	/**
	 * Only ASCII letters and digits pass through unchanged; any other byte becomes '%' plus two
	 * uppercase hex digits, e.g. -1 gives "%FF". Only the first len bytes of buf are read.
	 */
	public static String urlEncode(byte[] buf, int len) {
		char[] hex = new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		String res = "";
		if (buf == null) {
			return (res);
		}
		for (int i = 0; i < len; i++) {
			int hi, lo;
			int b = (int) buf[i];
			if (b < 0) {
				b += 256;
			}
			if ((b >= 'a') && (b <= 'z')) {
				b -= 'a';
				b += 'a';
				res += (char) b;
				continue;
			}
			if ((b >= 'A') && (b <= 'Z')) {
				b -= 'A';
				b += 'A';
				res += (char) b;
				continue;
			}
			if ((b >= '0') && (b <= '9')) {
				b -= '0';
				b += '0';
				res += (char) b;
				continue;
			}
			res += '%';
			hi = b / 16;
			lo = b % 16;
			res += hex[hi];
			res += hex[lo];
		}
		return (res);
	}

	/**
	 * Copies letters, digits and '.', stops at a zero byte, and reads any other byte as a marker
	 * followed by two hex digits of either case, so "%4a" gives 'J'.
	 */
	public static String urlDecode(byte[] buf, int len) {
		if (buf == null) {
			return ("");
		}

		byte[] res = new byte[len + 2];

		int resInd = 0;

		for (int i = 0; i < len + 2; i++) {
			res[i] = 0;
		}

		for (int i = 0; i < len; i++) {
			if (((buf[i] >= 'a') && (buf[i] <= 'z'))
					|| ((buf[i] >= 'A') && (buf[i] <= 'Z'))
					|| ((buf[i] >= '0') && (buf[i] <= '9')) || (buf[i] == '.')) {
				res[resInd] += buf[i];
				resInd++;
				continue;
			}

			if (buf[i] == '\0') {
				break;
			}
			// escaped byte: two hex digits follow the marker
			i++;
			int b;
			if ((buf[i] >= '0') && (buf[i] <= '9')) {
				b = buf[i] - '0';
			} else if ((buf[i] >= 'a') && (buf[i] <= 'z')) {
				b = buf[i] - 'a' + 10;
			} else {
				b = buf[i] - 'A' + 10;
			}
			// res starts zeroed, so this sets the high nibble: 'F' gives 240, which the byte holds
			// as -16 until the low digit is added.
			res[resInd] += b * 16;
			i++;
			if ((buf[i] >= '0') && (buf[i] <= '9')) {
				b = buf[i] - '0';
			} else if ((buf[i] >= 'a') && (buf[i] <= 'z')) {
				b = buf[i] - 'a' + 10;
			} else {
				b = buf[i] - 'A' + 10;
			}
			res[resInd] += b;

			resInd++;
		}
		res[resInd] = 0;
		return (new String(res));
	}

}
