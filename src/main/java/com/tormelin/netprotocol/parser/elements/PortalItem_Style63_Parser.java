/*
 * Reads a PortalItem_Style63 as one icon URL string followed by a counted array of
 * PortalItem_Style63_Item entries. The array is decoded by the array parser that
 * ProtocolParserFactory supplies for that class. Both the icon read and the array parser read from
 * the same reader in turn.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style63;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style63_Item;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style63_Parser implements ProtocolParser<PortalItem_Style63> {

	@SuppressWarnings("unused")
	@Override
	public PortalItem_Style63 parse(NetReader reader) 
	{
		PortalItem_Style63 object = ProtocolData.getInstance().new PortalItem_Style63();
		parse(reader, object);
		return object;
	}

	@SuppressWarnings("unused")
	@Override
	public void parse(NetReader reader, PortalItem_Style63 object) 
	{
		object.iconUrl = reader.readString();
		// The item array follows the icon URL directly in the stream, so it must be read after
		// iconUrl and not before.
		object.items = ProtocolParserFactory.createArrayParser(PortalItem_Style63_Item.class).parse(reader);
	}

}
