/*
 * Same user order query body, re-tagged with command code 120010.
 */
package com.ralmetix.query;

public class UserOrderQueryAlt extends UserOrderQuery
{
	public UserOrderQueryAlt()
	{
		super();
		channel = 120010;
        payInfo.commandId = channel;
	}
}
