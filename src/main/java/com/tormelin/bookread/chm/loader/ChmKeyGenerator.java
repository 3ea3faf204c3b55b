package com.tormelin.bookread.chm.loader;

/**
 * Makes the key that decodes a CHM index from the bytes of its first titles.
 */
public interface ChmKeyGenerator {
    String generateKey(byte[] source);
}
