/*
 * Three short pay type constants with values 1, 2 and 3.
 */
package com.ralmetix.query;

/**
 * 支付类型取值集合.
 */
public class PayTypeCodes
{
	public static final short typeOne = 1;
	public static final short typeTwo = 2;
	public static final short typeThree = 3;
	
}
