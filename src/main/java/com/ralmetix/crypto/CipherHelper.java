/*
 * Turns bytes into lower-case hex and encrypts data with an RSA public key built from a hex
 * modulus. encrypt also stores the encoded key in a static field that getPublicKey returns, so
 * that field reflects only the most recent call from any thread.
 */
package com.ralmetix.crypto;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Hex text and RSA encryption with the pay server's public key, given as its modulus in hex
 * (exponent 65537).
 */
public class CipherHelper {

    private static byte[] publicKey = new byte[0];

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Each byte becomes two digits, high nibble first; masking after the shift keeps
            // negative bytes in 0-f, so 0xAB gives "ab".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** The encoded public key last used to encrypt, empty before the first use. */
    public static byte[] getPublicKey() {
        return publicKey;
    }

    /** RSA/PKCS#1 encryption of data with the key whose modulus is modulusHex. */
    public static byte[] encrypt(byte[] data, String modulusHex) throws Exception {
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulusHex, 16), BigInteger.valueOf(65537));
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
        publicKey = key.getEncoded();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding limits data to the modulus length minus 11 bytes, for example 245 bytes
        // for a 2048-bit key, and longer input makes doFinal throw.
        return cipher.doFinal(data);
    }
}
