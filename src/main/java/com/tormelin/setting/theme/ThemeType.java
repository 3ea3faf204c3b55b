/*
 * Theme kinds read from the config's type field: 3 gives matrix, 2 drawable, 1 custom, and
 * anything else unknown.
 */
package com.tormelin.setting.theme;

import com.tormelin.util.NumberParser;

public enum ThemeType {
	unknown, matrix, drawable, custom;

	public static ThemeType parseType(String text) {
		ThemeType type = unknown;

		switch (NumberParser.parseInt(text, 0)) {
		case 3:
			type = matrix;
			break;
		case 2:
			type = drawable;
			break;
		case 1:
			type = custom;
			break;
		}

		return type;
	}
}
