/*
 * Fills a Response_31011 with a chapter list read inline, then a pagination object from a factory
 * parser and an md5 string. Each chapter is read between recordBegin and recordEnd as two 64-bit
 * ids, three strings, a bool, a 64-bit duration and two int dimensions.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_31011;
import com.tormelin.netprotocol.ProtocolData.Response_31011_Item;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

public class Response_31011_Parser extends ResponseParser<Response_31011> {

	@SuppressWarnings("unused")
	@Override
	public void parseResponse(NetReader reader, Response_31011 responseObject) 
	{
		responseObject.chapterList = new ArrayList<Response_31011_Item>();
		int length = reader.readInt();
		for(int i = 0; i < length; i++)
		{
			Response_31011_Item tempObject = ProtocolData.getInstance().new Response_31011_Item();
			reader.recordBegin();
			tempObject.chapterIndex = reader.readInt64();
			tempObject.chapterId = reader.readInt64();
			tempObject.chapterName = reader.readString();
			tempObject.size = reader.readString();
			tempObject.url = reader.readString();
			// Only a raw value of exactly 1 gives true; 0 or any other value gives false.
			tempObject.hasShowNew = reader.readBool() == 1;
			tempObject.duration = reader.readInt64();
			tempObject.width = reader.readInt();
			tempObject.height = reader.readInt();
			reader.recordEnd();
			// This appends, since i equals the list size at each step. A count of 0 leaves
			// chapterList empty and goes straight to pageInfo.
			responseObject.chapterList.add(i, tempObject);
		}
		responseObject.pageInfo = ProtocolParserFactory.createParser(BaseNdData.Pagination.class).parse(reader);
		responseObject.md5 = reader.readString();
	}

}
