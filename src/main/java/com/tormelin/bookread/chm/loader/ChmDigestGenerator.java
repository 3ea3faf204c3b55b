/*
 * Produces a decode key by digesting the given bytes with TextCache and formatting the digest with
 * TextCache.toKey.
 */
package com.tormelin.bookread.chm.loader;

import com.tormelin.changdulib.io.TextCache;

/**
 * 根据目录内容生成解码密钥
 */
final class ChmDigestGenerator implements ChmKeyGenerator {
    @Override
    public String generateKey(byte[] source) {
        return TextCache.toKey(TextCache.digest(source));
    }
}
