/*
 * clear forwards to the inherited clearFields with the same target.
 */
package com.tormelin.changdulib.util;

/**
 * Releases the fields of a finished activity, see {@link FieldCleaner#clearFields(Object)}.
 */
public class PropertyCleaner extends FieldCleaner {

	public static void clear(Object target) {
		clearFields(target);
	}
}
