/*
 * Hashes the text's UTF-8 bytes with MD5 through MessageDigest and formats the 16-byte result with
 * CipherHelper.toHex.
 */
package com.ralmetix.crypto;

import java.security.MessageDigest;

/**
 * MD5 digests for request signatures.
 */
public class DigestHelper {

    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
    public String digest(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return CipherHelper.toHex(md5.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            // A null text fails in getBytes, and that exception is wrapped here as well.
            throw new IllegalStateException(e);
        }
    }
}
