/*
 * Parses a purchase reply: on success one record gives the shared action, application and
 * update-time fields and then the download url; otherwise downloadUrl stays null.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

/**
 * 购买结果：购买后的下载地址
 */
public class NdPurchaseData extends SuperByteNdData {
	private static final long serialVersionUID = 1L;

	public String downloadUrl;

	public NdPurchaseData(byte[] data) {
		super(data);
	}

	void parseData(byte[] data) {
		NetReader netReader = new NetReader(data);
		if (netReader.check() && netReader.readInt() > 0) {
			netReader.recordBegin();
			actionID = netReader.readString();
			applicationID = netReader.readString();
			nextUpdateTimeSpan = netReader.readInt();
			downloadUrl = netReader.readString();
			netReader.recordEnd();
		}
		resultState = netReader.getResult();
		errMsg = netReader.getErrorMsg();
	}
}
