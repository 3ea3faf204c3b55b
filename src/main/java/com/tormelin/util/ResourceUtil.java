/*
 * Reads skin resources by asking SkinManager2, which holds the current skin.
 */
package com.tormelin.util;

import com.tormelin.util.resource.SkinManager2;

/**
 * Resources of the current skin.
 */
public class ResourceUtil {

	/** How many drawables the skin gives for tag, e.g. the frames of an animation. */
	public static int getDrawableCount(String tag) {
		return SkinManager2.getDrawableCount(tag);
	}
}
