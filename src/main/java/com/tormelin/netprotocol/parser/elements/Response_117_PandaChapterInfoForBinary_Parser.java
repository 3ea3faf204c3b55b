/*
 * Reads one Response_117_PandaChapterInfoForBinary, the element type of Response_117's Pandanotes
 * array. It takes eight strings plus Size, which is the only field read with readInt64.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_117_PandaChapterInfoForBinary;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class Response_117_PandaChapterInfoForBinary_Parser implements ProtocolParser<Response_117_PandaChapterInfoForBinary> {

	@SuppressWarnings("unused")
	@Override
	public Response_117_PandaChapterInfoForBinary parse(NetReader reader) 
	{
		Response_117_PandaChapterInfoForBinary object = ProtocolData.getInstance().new Response_117_PandaChapterInfoForBinary();
		parse(reader, object);
		return object;
	}

	@SuppressWarnings("unused")
	@Override
	public void parse(NetReader reader, Response_117_PandaChapterInfoForBinary object) 
	{
		object.Id = reader.readString();
		object.Name = reader.readString();
		object.License = reader.readString();
		object.Coin = reader.readString();
		// Coin and Coin_Original are both kept as the strings exactly as read.
		object.Coin_Original = reader.readString();
		object.Index = reader.readString();
		// Size sits between Index and Url and uses the 64-bit read, so changing it to readInt
		// would alter what reaches Url and ReadNdaction.
		object.Size = reader.readInt64();
		object.Url = reader.readString();
		object.ReadNdaction = reader.readString();
	}

}
