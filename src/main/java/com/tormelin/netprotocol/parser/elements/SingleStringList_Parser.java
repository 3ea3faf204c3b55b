/*
 * Reads a SingleStringList as exactly one string stored in str, with no count read before it. The
 * no-argument parse obtains the object from ProtocolData and then runs the one read.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.SingleStringList;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class SingleStringList_Parser implements ProtocolParser<SingleStringList> {

	@SuppressWarnings("unused")
	@Override
	public SingleStringList parse(NetReader reader) 
	{
		SingleStringList object = ProtocolData.getInstance().new SingleStringList();
		parse(reader, object);
		return object;
	}

	@SuppressWarnings("unused")
	@Override
	public void parse(NetReader reader, SingleStringList object) 
	{
		object.str = reader.readString();
	}

}
