/*
 * Fills the given response object in place: a nested child record through a factory parser, then
 * five direct reads from the same reader.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * Parses a 20023 response: the item (a flagged record), then the banner and the account's money.
 */
public class Response_20023_Parser extends ResponseParser<ProtocolData.Response_20023> {

	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_20023 responseObject)
	{
		// The banner strings are read right after the child, so its parser must consume exactly
		// the child's fields and no more.
		responseObject.item = ProtocolParserFactory.createParser(ProtocolData.Response_20023_Child.class).parse(reader);
		responseObject.imgUrl = reader.readString();
		responseObject.linkUrl = reader.readString();
		responseObject.money = reader.readInt();
		responseObject.giftMoney = reader.readInt();
		responseObject.need = reader.readInt();
	}

}
