/*
 * Decodes the Base64 PKCS#8 key from PayConfig on every call, builds an RSA private key from it
 * and signs the data with SHA-256 and RSA.
 */
package com.ralmetix.encrypt;

import android.util.Base64;

import com.ralmetix.payment.PayConfig;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs pay orders with the merchant's private key (PayConfig.APP_SECRET_KEY, PKCS#8 in Base64).
 */
public class Cipher2 {

    /** The SHA256withRSA signature of data in Base64, or null when no usable key is set. */
    public static String sign(byte[] data) {
        try {
            byte[] encoded = Base64.decode(PayConfig.APP_SECRET_KEY, Base64.DEFAULT);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(key);
            signature.update(data);
            // NO_WRAP keeps the Base64 signature on one line with no breaks, so it can go into a
            // request field as it is.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure ends here: an undecodable key, a non-RSA key or a null data array.
            // Callers must check for null.
            return null;
        }
    }
}
