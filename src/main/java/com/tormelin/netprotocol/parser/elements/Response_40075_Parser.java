/*
 * Fills the given response object in place; the packet part is optional and read by hand.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * Parses a 40075 response: whether to show the packet, then the packet as a flagged record.
 */
public class Response_40075_Parser extends ResponseParser<ProtocolData.Response_40075> {

	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_40075 responseObject)
	{
		responseObject.isShow = reader.readInt();
		// A positive count means a packet record follows; zero or less reads nothing more and
		// leaves data as it was.
		if (reader.readInt() > 0) {
			// PacketData is an inner class of ProtocolData, so it is created through the shared
			// instance.
			ProtocolData.PacketData data = ProtocolData.getInstance().new PacketData();
			reader.recordBegin();
			data.imgSrc = reader.readString();
			data.title = reader.readString();
			data.intro = reader.readString();
			data.btnText = reader.readString();
			data.linkUrl = reader.readString();
			reader.recordEnd();
			responseObject.data = data;
		}
	}

}
