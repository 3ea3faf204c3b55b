/*
 * Reads a Response_20024_ChapterItem as three 64-bit integers in the order index, chapterId, size,
 * with no string fields. The no-argument parse creates the object through ProtocolData and fills
 * it with the same three reads.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_20024_ChapterItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class Response_20024_ChapterItem_Parser implements ProtocolParser<Response_20024_ChapterItem> {

	@SuppressWarnings("unused")
	@Override
	public Response_20024_ChapterItem parse(NetReader reader) 
	{
		Response_20024_ChapterItem object = ProtocolData.getInstance().new Response_20024_ChapterItem();
		parse(reader, object);
		return object;
	}

	@SuppressWarnings("unused")
	@Override
	public void parse(NetReader reader, Response_20024_ChapterItem object) 
	{
		// Each field is a long from readInt64, and the three must stay in this order to land in
		// the right fields.
		object.index = reader.readInt64();
		object.chapterId = reader.readInt64();
		object.size = reader.readInt64();
	}

}
