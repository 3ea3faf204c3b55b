/*
 * Reads a Response_20023_Child as message and href strings followed by the int needTips. The
 * no-argument parse allocates it through the ProtocolData singleton and defers to the filling
 * overload.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_20023_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class Response_20023_Child_Parser implements ProtocolParser<Response_20023_Child> {

	@SuppressWarnings("unused")
	@Override
	public Response_20023_Child parse(NetReader reader) 
	{
		Response_20023_Child object = ProtocolData.getInstance().new Response_20023_Child();
		parse(reader, object);
		return object;
	}

	@SuppressWarnings("unused")
	@Override
	public void parse(NetReader reader, Response_20023_Child object) 
	{
		object.message = reader.readString();
		object.href = reader.readString();
		// needTips is kept as the raw int read.
		object.needTips = reader.readInt();
	}

}
