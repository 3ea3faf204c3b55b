/*
 * Parses the urge reply: after the shared action, application and update-time fields, the record
 * gives user picture and name, remaining ticket count, the urge option string and a ticket
 * description, read in exactly that order.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

/**
 * 催更信息(7002)
 */
public class RequestUrgeInfoNdData extends SuperByteNdData {
	private static final long serialVersionUID = 1L;

	/** 用户头像 */
	public String userImgSrc;
	public String userName;
	/** 剩余催更票 */
	public int ticketCount;
	/** 催更方式，以'|'分隔，每项为"名称,类型,票数" */
	public String urgeType;
	public String ticketDesc;

	public RequestUrgeInfoNdData(byte[] data) {
		super(data);
	}

	void parseData(byte[] data) {
		NetReader netReader = new NetReader(data);
		if (netReader.check() && netReader.readInt() > 0) {
			netReader.recordBegin();
			actionID = netReader.readString();
			applicationID = netReader.readString();
			nextUpdateTimeSpan = netReader.readInt();
			userImgSrc = netReader.readString();
			userName = netReader.readString();
			ticketCount = netReader.readInt();
			urgeType = netReader.readString();
			ticketDesc = netReader.readString();
			netReader.recordEnd();
		}
		// Result code and message are copied even when the body was skipped.
		resultState = netReader.getResult();
		errMsg = netReader.getErrorMsg();
	}
}
