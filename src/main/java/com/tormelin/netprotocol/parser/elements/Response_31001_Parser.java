/*
 * Fills the given response object in place with a single list, read by the array parser the
 * factory builds for PCommentEntity.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * Parses a 31001 response: a list of paragraph comments.
 */
public class Response_31001_Parser extends ResponseParser<ProtocolData.Response_31001> {

	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_31001 responseObject)
	{
		// The whole response is this list; nothing is read after it.
		responseObject.commentData = ProtocolParserFactory.createArrayParser(ProtocolData.PCommentEntity.class).parse(reader);
	}

}
