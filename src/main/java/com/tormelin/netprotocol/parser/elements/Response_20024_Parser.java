/*
 * Fills the given response object in place with direct reads around one factory-built list parser
 * sharing the same reader.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * Parses a 20024 response: the banner, the chapter list, then the account's money and download count.
 */
public class Response_20024_Parser extends ResponseParser<ProtocolData.Response_20024> {

	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_20024 responseObject)
	{
		// Here linkUrl comes before imgUrl, the reverse of the 20022 and 20023 parsers, and
		// downloadCount sits between giftMoney and need; keep this order when editing.
		responseObject.linkUrl = reader.readString();
		responseObject.imgUrl = reader.readString();
		responseObject.items = ProtocolParserFactory.createArrayParser(ProtocolData.Response_20024_ChapterItem.class).parse(reader);
		responseObject.money = reader.readInt();
		responseObject.giftMoney = reader.readInt();
		responseObject.downloadCount = reader.readInt();
		responseObject.need = reader.readInt();
	}

}
