/*
 * Reads a Response_31002_Item in this order: pIndex and commentCount as ints, then a factory-built
 * array of PCommentEntity, then the int HasSecret. The object comes from the ProtocolData
 * singleton before the filling overload runs.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PCommentEntity;
import com.tormelin.netprotocol.ProtocolData.Response_31002_Item;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class Response_31002_Item_Parser implements ProtocolParser<Response_31002_Item> {

	@SuppressWarnings("unused")
	@Override
	public Response_31002_Item parse(NetReader reader) 
	{
		Response_31002_Item object = ProtocolData.getInstance().new Response_31002_Item();
		parse(reader, object);
		return object;
	}

	@SuppressWarnings("unused")
	@Override
	public void parse(NetReader reader, Response_31002_Item object) 
	{
		object.pIndex = reader.readInt();
		object.commentCount = reader.readInt();
		// commentCount is stored as read, and commentData is filled by the array parser
		// independently of it. Nothing here checks the two against each other.
		object.commentData = ProtocolParserFactory.createArrayParser(PCommentEntity.class).parse(reader);
		object.HasSecret = reader.readInt();
	}

}
