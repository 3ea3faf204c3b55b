/*
 * Reads a PortalItem_Style63_Item as two positional strings, title followed by link. The
 * no-argument parse creates the object and then delegates to the overload that fills an existing
 * object.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style63_Item;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style63_Item_Parser implements ProtocolParser<PortalItem_Style63_Item> {

	@SuppressWarnings("unused")
	@Override
	public PortalItem_Style63_Item parse(NetReader reader) 
	{
		PortalItem_Style63_Item object = ProtocolData.getInstance().new PortalItem_Style63_Item();
		parse(reader, object);
		return object;
	}

	@SuppressWarnings("unused")
	@Override
	public void parse(NetReader reader, PortalItem_Style63_Item object) 
	{
		// Reads are positional, so swapping these two lines would put the link text into title.
		object.title = reader.readString();
		object.link = reader.readString();
	}

}
