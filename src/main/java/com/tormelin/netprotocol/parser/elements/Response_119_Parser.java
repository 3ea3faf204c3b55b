/*
 * Fills the given response object in place: three strings, a count, two action strings, then two
 * ints, each read advancing the reader.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * Parses a 119 response: the book's details and links.
 */
public class Response_119_Parser extends ResponseParser<ProtocolData.Response_119> {

	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_119 responseObject)
	{
		responseObject.BookName = reader.readString();
		responseObject.AuthorName = reader.readString();
		responseObject.CoverUrl = reader.readString();
		responseObject.NewCommentCount = reader.readInt();
		responseObject.BookDetailNdaction = reader.readString();
		responseObject.CommentNdaction = reader.readString();
		// HasUpdateRemind is kept as the raw int rather than turned into a boolean; displayType is
		// the last field read.
		responseObject.HasUpdateRemind = reader.readInt();
		responseObject.displayType = reader.readInt();
	}

}
