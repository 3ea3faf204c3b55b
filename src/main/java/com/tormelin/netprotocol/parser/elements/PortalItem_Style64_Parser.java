/*
 * Decodes a PortalItem_Style64 as a title string, then an inline count, then that many jump icons.
 * Each icon is read as an icon string and a url string between recordBegin and recordEnd calls on
 * the reader.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style64;
import com.tormelin.netprotocol.ProtocolData.Style64_JumIcon;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

import java.util.ArrayList;

public class PortalItem_Style64_Parser implements ProtocolParser<PortalItem_Style64> {

	@SuppressWarnings("unused")
	@Override
	public PortalItem_Style64 parse(NetReader reader) 
	{
		PortalItem_Style64 object = ProtocolData.getInstance().new PortalItem_Style64();
		parse(reader, object);
		return object;
	}

	@SuppressWarnings("unused")
	@Override
	public void parse(NetReader reader, PortalItem_Style64 object) 
	{
		object.title = reader.readString();
		// The list is allocated before the count is read, so a count of zero or below skips the
		// loop and leaves jumIcons empty rather than null.
		object.jumIcons = new ArrayList<Style64_JumIcon>();
		int length = reader.readInt();
		for(int i = 0; i < length; i++)
		{
			Style64_JumIcon tempObject = ProtocolData.getInstance().new Style64_JumIcon();
			reader.recordBegin();
			tempObject.icon = reader.readString();
			tempObject.url = reader.readString();
			reader.recordEnd();
			// Inserting at index i always appends, since i equals the list's size at that point;
			// for a count of 2 the icons land at 0 and then at 1.
			object.jumIcons.add(i, tempObject);
		}
	}

}
