/*
 * Reuses UserPageQuery's user and page size body under command 120013.
 */
package com.ralmetix.query;

/**
 * 用户账单查询.
 */
public class UserBillQuery extends UserPageQuery {

	public UserBillQuery() {
		super();
		extraPayload = new UserPageQueryBody();
		this.channel = 120013;
		payInfo.commandId = channel;
	}
}
