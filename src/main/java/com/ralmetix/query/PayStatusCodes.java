/*
 * Three short status constants with values 0, 1 and 2.
 */
package com.ralmetix.query;

/**
 * 直接支付状态值集合.
 */
public class PayStatusCodes
{
	public static final short statusZero = 0;
	public static final short statusOne = 1;
	public static final short statusTwo = 2;

}
