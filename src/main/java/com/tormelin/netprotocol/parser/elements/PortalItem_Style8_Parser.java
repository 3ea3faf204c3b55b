/*
 * Fills a PortalItem_Style8 from nineteen sequential reads, all strings except the three ints
 * hasCollect, hasFlower and hasEgg. Because PortalItem_Style8 is created with ProtocolData's
 * inner-class syntax, the no-argument parse builds it through the ProtocolData singleton and hands
 * it to the filling parse.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style8;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style8_Parser implements ProtocolParser<PortalItem_Style8> {

	@SuppressWarnings("unused")
	@Override
	public PortalItem_Style8 parse(NetReader reader) 
	{
		PortalItem_Style8 object = ProtocolData.getInstance().new PortalItem_Style8();
		parse(reader, object);
		return object;
	}

	@SuppressWarnings("unused")
	@Override
	public void parse(NetReader reader, PortalItem_Style8 object) 
	{
		object.resID = reader.readString();
		object.resType = reader.readString();
		object.oldPandaResType = reader.readString();
		object.img = reader.readString();
		object.title = reader.readString();
		object.priceIcon = reader.readString();
		// star, flowerNum and eggNum are stored as the raw strings read, not as numbers.
		object.star = reader.readString();
		object.hasCollect = reader.readInt();
		object.flowerNum = reader.readString();
		object.eggNum = reader.readString();
		object.collectAction = reader.readString();
		object.shareBookUrl = reader.readString();
		object.bookOtherInfo = reader.readString();
		// hasFlower and hasEgg are ints placed between string fields, so this order must match the
		// sender exactly.
		object.hasFlower = reader.readInt();
		object.hasEgg = reader.readInt();
		object.iD = reader.readString();
		object.titleMessage = reader.readString();
		object.maskImg = reader.readString();
		object.flowerAction = reader.readString();
	}

}
