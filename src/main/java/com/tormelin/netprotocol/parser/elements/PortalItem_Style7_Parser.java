/*
 * Reads a PortalItem_Style7 as nine positional values: mockType, five strings from caption through
 * resID, checkFlag and showType as ints, and maskImg last. Each line consumes the next value, so
 * the int and string reads must keep this exact sequence.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style7_Parser implements ProtocolParser<PortalItem_Style7> {

	@SuppressWarnings("unused")
	@Override
	public PortalItem_Style7 parse(NetReader reader) 
	{
		PortalItem_Style7 object = ProtocolData.getInstance().new PortalItem_Style7();
		parse(reader, object);
		return object;
	}

	@SuppressWarnings("unused")
	@Override
	public void parse(NetReader reader, PortalItem_Style7 object) 
	{
		object.mockType = reader.readInt();
		object.caption = reader.readString();
		object.img = reader.readString();
		object.href = reader.readString();
		object.iD = reader.readString();
		object.resID = reader.readString();
		// checkFlag and showType are ints sitting between string fields; reading either one as a
		// string would shift every later field.
		object.checkFlag = reader.readInt();
		object.showType = reader.readInt();
		object.maskImg = reader.readString();
	}

}
