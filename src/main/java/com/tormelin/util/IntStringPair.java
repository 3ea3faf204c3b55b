/*
 * Mutable pair of an int code and a message; TYPE_NORMAL is the field default, which the
 * constructor overwrites.
 */
package com.tormelin.util;

class IntStringPair
{
	public static final int TYPE_NONE	= 0;
	public static final int TYPE_NORMAL	= 1;
	
	public int code = TYPE_NORMAL;
	public String message = null;
	
	public IntStringPair(int code, String messages)
	{
		this.code  = code;
		this.message = messages;
	}
}
