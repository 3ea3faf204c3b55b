/*
 * Strips any '/' or '\' path, splits at the last dot, and checks the base name before the
 * extension, so "Cover.JPG" gives "cover".
 */
package com.tormelin.changdulib.io;

import java.util.Locale;

/**
 * Type of a file by its name: "cover" for a cover image (base name "cover"), otherwise the lower
 * case extension, or "" when there is none.
 */
public class FileTypeUtil {

	public static String getType(String fileName) {
		if (fileName == null)
			return "";
		String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
		int dot = name.lastIndexOf('.');
		String base = dot >= 0 ? name.substring(0, dot) : name;
		if ("cover".equalsIgnoreCase(base))
			return "cover";
		return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
	}
}
