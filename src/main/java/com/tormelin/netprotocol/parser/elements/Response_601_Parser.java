/*
 * Reads a Response_601 as one bool flag followed by the ver string.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Response_601;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_601_Parser extends ResponseParser<Response_601> {

	@SuppressWarnings("unused")
	@Override
	public void parseResponse(NetReader reader, Response_601 responseObject) 
	{
		// isAppstore is true only when readBool returns exactly 1.
		responseObject.isAppstore = reader.readBool() == 1;
		responseObject.ver = reader.readString();
	}

}
