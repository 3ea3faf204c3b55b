/*
 * Converts strings to numbers, returning the caller's default for null, empty or malformed text.
 * The decimal int, long, float and double parsers use the platform parse methods. The octal, hex
 * and short parsers all go through parseNumber, which parses with BigInteger and then narrows the
 * result, so out-of-range values wrap instead of failing.
 */
package com.tormelin.util;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;

import java.math.BigInteger;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberParser {
	
	public static int randomInt(int min, int max)
	{
		Random rand = new Random();
	    // Both ends are inclusive: min 3 and max 5 give nextInt(3) + 3, so 3, 4 or 5. A max below
	    // min makes nextInt throw IllegalArgumentException.
	    int randomNum = rand.nextInt((max - min) + 1) + min;

	    return randomNum;
	}
	//检测是否数字（Integer）
	public static boolean isDigits(String  str)
	{
		if (!TextUtils.isEmpty(str)) {
			// Matches ASCII digits only, with no sign or decimal point, so "-1" and "1.5" are
			// false; a digit string too long for int still passes.
			Pattern pattern=Pattern.compile("[0-9]+");
			Matcher matcher=pattern.matcher(str);
			return matcher.matches();
		} else {
			return false;
		}
	}
	
	public static short parseOctalShort(String str)
	{
		return parseOctalShort(str, (short)0);
	}
	public static short parseOctalShort(String str, short defaultVal)
	{
		// shortValue keeps the low 16 bits: octal "0200000" is 65536 and narrows to 0.
		return parseNumber(str, defaultVal, 8).shortValue();
	}

	public static int parseOctalInt(String str)
	{
		return parseOctalInt(str, 0);
	}
	public static int parseOctalInt(String str, int defaultVal)
	{
		return parseNumber(str, defaultVal, 8).intValue();
	}
	public static long parseOctalLong(String str)
	{
		return parseOctalLong(str, 0L);
	}
	public static long parseOctalLong(String str, long defaultVal)
	{
		return parseNumber(str, defaultVal, 8).longValue();
	}
	public static short parseHexShort(String str)
	{
		return parseHexShort(str, (short)0);
	}
	public static short parseHexShort(String str, short defaultVal)
	{
		return parseNumber(str, defaultVal, 16).shortValue();
	}
	public static int parseHexInt(String str)
	{
		return parseHexInt(str, 0);
	}
	public static int parseHexInt(String str, int defaultVal)
	{
		return parseNumber(str, defaultVal, 16).intValue();
	}
	public static long parseHexLong(String str)
	{
		return parseHexLong(str, 0L);
	}
	public static long parseHexLong(String str, long defaultVal)
	{
		return parseNumber(str, defaultVal, 16).longValue();
	}
	
	public static int parseInt(String str)
	{
		return parseInt(str, 0);
	}
	public static int parseInt(String str,int def)
	{
		int result = def;
		if(!TextUtils.isEmpty(str)){
			try {
				result = Integer.parseInt(str);
			} catch (Exception e) {
				// Malformed input is logged and the default is kept.
				Logger.logException(e);
			}
		}
		return result;
	}
	
	public static double parseDouble(String str)
	{
		return parseDouble(str, 0.0);
	}
	public static double parseDouble(String str,double def)
	{
		double result = def;
		if(!TextUtils.isEmpty(str)){
			try {
				result = Double.parseDouble(str);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return result;
	}
	
	public static float parseFloat(String str)
	{
		return parseFloat(str, 0.0F);
	}
	public static float parseFloat(String str,float def)
	{
		float result = def;
		if(!TextUtils.isEmpty(str)){
			try {
				result = Float.parseFloat(str);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return result;
	}
	
	public static long parseLong(String str)
	{
		return parseLong(str, 0L);
	}
	public static long parseLong(String str,long def)
	{
		long result = def;
		if(!TextUtils.isEmpty(str)){
			try {
				result = Long.parseLong(str);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return result;
	}
	
	public static short parseShort(String str)
	{
		return parseShort(str, (short)0);
	}
	public static short parseShort(String str,short def)
	{
		return parseNumber(str, def, 10).shortValue();
	}
	
	private static Number parseNumber(String str, Number defaultVal, int base)
	{
		if(defaultVal == null){
			throw new NumberFormatException();
		}
		BigInteger result = null;
		try {
			// Bases of 2 or below and of 36 or above, and a null string, return the default
			// without parsing.
			if(base <= 2 || base >= 36 || str == null){
				return defaultVal;
			}
			Number value;
			int cut = 0;
			// Strips the radix prefix first: hex "0x1F" parses "1F" to 31, and octal "017" parses
			// "17" to 15.
			if(base == 16 && (str.startsWith("0x")) || str.startsWith("0X")){
				cut = 2;
			} else if(base == 8 && str.startsWith("0")){
				cut = 1;
			}
			// An empty remainder or a digit outside the base makes BigInteger throw, which leads
			// to the default; octal "0" therefore comes back as the default.
			value = new BigInteger(str.substring(cut), base);
			result = (BigInteger) value;
		} catch (Exception e) {
			Logger.error(e);
			return defaultVal;
		}
		return result;
	}

    public static int nextPowerOfTwo(int n) {
        int result = 1;
        // Doubles from 1 until reaching n: n of 5 goes 1, 2, 4, 8 and returns 8, and n of 1 or
        // less returns 1.
        while (result < n) {
            result *= 2;
        }
        return result;
    }
}
