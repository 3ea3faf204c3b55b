/*
 * Fills the given response object in place, reading three strings, two 64-bit numbers and two more
 * strings in sequence.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * Parses a 118 response: the book, then the chapter and its address.
 */
public class Response_118_Parser extends ResponseParser<ProtocolData.Response_118> {

	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_118 responseObject)
	{
		responseObject.BookName = reader.readString();
		responseObject.AuthorName = reader.readString();
		responseObject.CoverUrl = reader.readString();
		// Index and id are read with readInt64; reading either with a narrower call would shift
		// every field after it.
		responseObject.ChapterIndex = reader.readInt64();
		responseObject.ChapterId = reader.readInt64();
		responseObject.ChapterName = reader.readString();
		responseObject.Url = reader.readString();
	}

}
