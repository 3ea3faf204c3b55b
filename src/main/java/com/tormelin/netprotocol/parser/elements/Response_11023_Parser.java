/*
 * Fills the given response object in place with four fields read in sequence.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * Parses an 11023 response: an app to download, in field order.
 */
public class Response_11023_Parser extends ResponseParser<ProtocolData.Response_11023> {

	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_11023 responseObject)
	{
		// Each read advances the reader, so this order must match the wire exactly; IsPlay is true
		// only for 1.
		responseObject.DownloadUrl = reader.readString();
		responseObject.IsPlay = reader.readBool() == 1;
		responseObject.Name = reader.readString();
		responseObject.PackageName = reader.readString();
	}

}
