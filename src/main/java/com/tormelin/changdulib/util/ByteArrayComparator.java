package com.tormelin.changdulib.util;

import java.util.Comparator;

final class ByteArrayComparator implements Comparator<byte[]>{

    /**
     * Compares the length of two byte arrays.
     */
    @Override
    public int compare(byte[] left, byte[] right) {
        return left.length - right.length;
    }

}
