/*
 * Exposes the fixed integer 1 through a static getter.
 */
package com.tormelin.changdulib.util;

public class FixedValue
{
	public static int getValue()
	{
		return 1;
	}
}
