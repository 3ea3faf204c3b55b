/*
 * Parses a reply carrying only the shared action, application and update-time fields; resultState
 * and errMsg, set even on failure, are what callers check.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

/**
 * 只带执行结果的请求返回数据
 */
public class NdResultData extends SuperByteNdData {
	private static final long serialVersionUID = 1L;

	public NdResultData(byte[] data) {
		super(data);
	}

	void parseData(byte[] data) {
		NetReader netReader = new NetReader(data);
		if (netReader.check() && netReader.readInt() > 0) {
			netReader.recordBegin();
			actionID = netReader.readString();
			applicationID = netReader.readString();
			nextUpdateTimeSpan = netReader.readInt();
			netReader.recordEnd();
		}
		resultState = netReader.getResult();
		errMsg = netReader.getErrorMsg();
	}
}
