/*
 * Fills the given response object in place, mixing a factory-built list parser with direct reads
 * from the same reader.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * Parses a 20022 response: the chapter list, then the banner and the account's money.
 */
public class Response_20022_Parser extends ResponseParser<ProtocolData.Response_20022> {

	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_20022 responseObject)
	{
		// The array parser consumes the whole chapter list from the shared reader, so the banner
		// strings below start right where the list ends.
		responseObject.chapters = ProtocolParserFactory.createArrayParser(ProtocolData.ChapterItem.class).parse(reader);
		responseObject.imgUrl = reader.readString();
		responseObject.linkUrl = reader.readString();
		responseObject.Money = reader.readInt();
		responseObject.GiftMoney = reader.readInt();
		responseObject.Need = reader.readInt();
	}

}
