/*
 * Two popup type codes, 1 and 2, held as public int constants.
 */
package com.tormelin.home;

public class PopupTypes {
	public static final int TYPE_FIRST = 1;
	public static final int TYPE_SECOND = 2;
}
