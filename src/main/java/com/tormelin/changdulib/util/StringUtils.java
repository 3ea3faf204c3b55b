package com.tormelin.changdulib.util;

import java.util.List;

public class StringUtils {
	
    /**
     * Uses integer division and moves to the next unit only from 2048 of the current one, e.g.
     * 2047 gives "2047B" and 3000 gives "2KB".
     */
    public static String formatFileSize(long size, int digits) {
    	String result;
    	if (size < 2048) {
    		result = size + "B";
    	} else {
    		size = size / 1024;
    		if (size < 2048) {
    			result = size + "KB";
    		} else {
    			size = size / 1024;
    			if (size < 2048) {
    				result = size + "MB";
    			} else {
    				size = size / 1024;
    				result = size + "GB";
    			}
    		}
    	}

    	return result;
    }
	
	/**
	 * Switches unit at 1024 and keeps up to two decimals, e.g. 1536 gives "1.5KB".
	 */
	public static String formatFileSize(long size) {
        String result;
        if (size < 1024) {
            result = size + "B";
        } else {
            long kb = size / 1024;
            if (kb < 1024) {
                result = trimDecimal(size / 1024.0F) + "KB";
            } else {
                long mb = kb / 1024;
                if (mb < 1024) {
                    result = trimDecimal(kb / 1024.0F) + "MB";
                } else {
                    result = trimDecimal(mb / 1024.0F) + "GB";
                }
            }
        }
        return result;
    }
    
    /**
     * Truncates without rounding to two decimals when the integer part has fewer than 3 digits,
     * otherwise drops the fraction. Whole values lose ".0". E.g. 1.2345 gives "1.23", 512.75 gives
     * "512", 2.0 gives "2".
     */
    private static String trimDecimal(double d) {
    	String result = String.valueOf(d);
    	int index = result.indexOf('.');
    	if (index != -1) {
    		if (index == 0) {
    			result = "0" + result;
    		}
    		if (!result.endsWith(".0") && index < 3) {
	    		if (result.length() >= index + 3) {
	    			result = result.substring(0, index + 3);
	    		}
    		} else {
    			result = result.substring(0, index);
    		}
    	}
    	return result;
    }
    
    public static final boolean isEmpty(String source)
    {
        return (source == null || source.equals(""));
    }

	public static int parseIntSafe(String s) {
		int result = 0;
		// Null, non-numeric or out-of-range input gives 0.
		if (s != null) try {
			result = Integer.parseInt(s);
		} catch (Exception e) {
			// Do nothing...
		}
		return result;
	}

	/**
	 * Returns the first non-null, non-empty argument. 
	 */
	public static String firstNotEmpty(String ... args) {
		if (args != null) {
			for (int i=0; i<args.length; i++) {
				if (!isEmpty(args[i])) {
					return args[i];
				}
			}
		}
		return null;
	}

	/**
	 * True if string `s` ends with any string in the set `subs`.
	 */
	public static boolean endsWithAny(String s, String[] subs) {
		for (String sub : subs)
			if (s.endsWith(sub))
				return true;
		return false;
	}

	/**
	 * Backspace control character
	 */
	private static final char BACKSPACE = '\b';
	
	/**
	 * Ideographic (full-width) space
	 */
	private static final char IDEOGRAPHIC_SPACE = '　';

	/**
	 * True if the char is a backspace, a full-width space or a regular space.
	 */
	public static boolean isBlankChar(char c) {
		switch (c) {
		case ' ':
		case BACKSPACE: case IDEOGRAPHIC_SPACE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * e.g. trimSeparator("/test/", "/") => "test"
	 * 
	 * @param string the string to be examined.
	 * @param separator the substring separator, e.g. "/" in the above example.
	 * @return the trimmed string.
	 */
	public static String trimSeparator(String string, String separator) {
		// Removes one character at each end, so only a single-character separator works as
		// documented, e.g. "//a//" gives "/a/".
		if (string.startsWith(separator))
			string = string.substring(1);
		if (string.endsWith(separator))
			string = string.substring(0, string.length() - 1);
		return string;
	}
	
	/**
	 * Join the give list of strings together in their iteration order.
	 * 
	 * @param strings the list of fragments.
	 * @return the joined string.
	 */
	public static String joinStrings(List<String> strings) {
		StringBuffer buffer = new StringBuffer();
		for (String string : strings) {
			buffer.append(string);
		}
		return buffer.toString();
	}

	public static String concat(List<String> strings) {
		return joinStrings(strings);
	}

	public static String formatSize(long size) {
		return formatFileSize(size);
	}

	/** True if the char is blank, see isBlankChar. */
	public static boolean isSpace(char c) {
		return isBlankChar(c);
	}

	/** True for null or a string made only of blank chars. */
	public static boolean isBlank(String s) {
		if (s == null)
			return true;
		for (int i = 0; i < s.length(); i++)
			if (!isBlankChar(s.charAt(i)))
				return false;
		return true;
	}

	/** Removes every copy of suffix from the end, e.g. trimEnd("a=1&&", "&") => "a=1". */
	public static String trimEnd(String s, String suffix) {
		if (s == null || suffix == null || suffix.length() == 0)
			return s;
		while (s.endsWith(suffix))
			s = s.substring(0, s.length() - suffix.length());
		return s;
	}

	/** Parses a long; null or non-numeric text gives 0. */
	public static long parseLong(String s) {
		long result = 0;
		if (s != null) try {
			result = Long.parseLong(s.trim());
		} catch (Exception e) {
			// Do nothing...
		}
		return result;
	}

	public static long toLong(String s) {
		return parseLong(s);
	}
}
