/*
 * Gives any serializable request body a sign built from its toString text.
 */
package com.ralmetix.payment;

import com.ralmetix.crypto.DigestHelper;

import java.io.Serializable;

/**
 * The body of a pay request: subclasses give its JSON text by toString, and the body is signed
 * with the app's secret key.
 */
public abstract class SignedContent implements Serializable {

    private static final long serialVersionUID = 1L;

    /** MD5 of the JSON text and the secret key, in hex. */
    public String getSign() {
        // String.valueOf(this) calls toString, which gives the same text that BaseRequest writes
        // as the body; the secret key is appended after that text before hashing.
        return new DigestHelper().digest(String.valueOf(this) + PayConfig.APP_SECRET_KEY);
    }
}
