/*
 * Produces MD5 digests of strings or bytes as 32-character hex text, in upper- or lower-case
 * digits. Strings become bytes through the platform default charset, so the same text can hash
 * differently under another default.
 */
package com.tormelin.download.url;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Indexed by a nibble value from 0 to 15.
     */
    final private static char[] HEX_UPPER_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    final private static char[] HEX_LOWER_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Converts the given byte array into a String containing hex characters, e.g. "01DF7C".
     *
     * @param bytes byte array to convert to a hex-string
     * @return generated hex string
     */
    public static String toHexUpper(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xf0 before the unsigned shift keeps the index in 0..15 for negative
            // bytes. For example, 0xDF (-33) gives 13 for 'D', then 15 for 'F'.
            sb.append(HEX_UPPER_DIGITS[(bytes[i] & 0xf0) >>> 4])
                    .append(HEX_UPPER_DIGITS[bytes[i] & 0x0f]);
        }

        return sb.toString();
    }

    /**
     * Calculates the MD5 digest and returns the value as a 32 character hex string.
     *
     * @param data Data to digest
     * @return MD5 digest
     */
    public static String md5Upper(final String data) {

        MessageDigest md5 = null;
        // Stays empty only when MD5 is unavailable. A null argument is not caught here and throws.
        String code = "";
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(data.getBytes());
            code = toHexUpper(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Calculates the MD5 digest and returns the value as a 32 character hex string.
     *
     * @param data Data to digest
     * @return MD5 digest
     */
    public static String md5Lower(final String data) {

        try {
            // Any exception, including a null argument, is logged and turns into a null result.
            return md5Lower(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Calculates the MD5 digest and returns the value as a 32 character hex string.
     *
     * @param data Data to digest
     * @return MD5 digest
     */
    public static String md5Lower(final byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            byte[] bs = md5.digest();
            char str[]= new char[16*2];
            int k=0;
            for(int i=0; i<16; i++){
                byte b = bs[i];
                // The shift applies before the mask, so the sign-extended int from a negative byte
                // still yields the high nibble. For example, -33 is ...FFDF, shifting gives
                // ...FFFD, and masking gives 13.
                str[k++] = HEX_LOWER_DIGITS[b >>> 4 & 0xf];
                str[k++] = HEX_LOWER_DIGITS[b & 0xf];			//取b的低四位
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }
}
