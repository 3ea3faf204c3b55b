/*
 * Fills a Response_117 by mixing direct string and int reads with three factory-built parsers: an
 * array of chapter entries, a BaseNdData.Pagination object and an array of MulityWMLInfo. Each
 * nested parser reads from the shared reader in place, so the sequence of calls here fixes where
 * every later field starts.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData.MulityWMLInfo;
import com.tormelin.netprotocol.ProtocolData.Response_117;
import com.tormelin.netprotocol.ProtocolData.Response_117_PandaChapterInfoForBinary;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_117_Parser extends ResponseParser<Response_117> {

	@SuppressWarnings("unused")
	@Override
	public void parseResponse(NetReader reader, Response_117 responseObject) 
	{
		responseObject.BuyMessageFormat = reader.readString();
		responseObject.Caption = reader.readString();
		// Pandanotes comes between Caption and the pagination block, and PageInfo is read
		// immediately after it.
		responseObject.Pandanotes = ProtocolParserFactory.createArrayParser(Response_117_PandaChapterInfoForBinary.class).parse(reader);
		responseObject.PageInfo = ProtocolParserFactory.createParser(BaseNdData.Pagination.class).parse(reader);
		responseObject.FreeTips = reader.readString();
		responseObject.PandaMulityWMLInfoList = ProtocolParserFactory.createArrayParser(MulityWMLInfo.class).parse(reader);
		responseObject.VipPromptStr = reader.readString();
		responseObject.VipPromptLink = reader.readString();
		responseObject.AutoPayStatus = reader.readInt();
		responseObject.bookismulity = reader.readString();
		// Md5 is the final value; bookismulity just before it is kept as a string, not an int.
		responseObject.Md5 = reader.readString();
	}

}
