/*
 * Decodes a PortalItem_Style9_Child as a fixed run of twenty-three values, with seven ints
 * interleaved among strings. Its layout matches the first nineteen fields of PortalItem_Style9,
 * then commentID, iD, imgType and rightInfo. It has no childList, supportList, controlList or the
 * trailing gift and level fields. As in PortalItem_Style9_Parser, the object is built with plain
 * new rather than through ProtocolData.getInstance().
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style9_Child_Parser implements ProtocolParser<PortalItem_Style9_Child> {

	@SuppressWarnings("unused")
	@Override
	public PortalItem_Style9_Child parse(NetReader reader) 
	{
		// Plain construction means this type needs no enclosing ProtocolData object, unlike the
		// element types created with getInstance().new.
		PortalItem_Style9_Child object = new PortalItem_Style9_Child();
		parse(reader, object);
		return object;
	}

	@SuppressWarnings("unused")
	@Override
	public void parse(NetReader reader, PortalItem_Style9_Child object) 
	{
		object.img = reader.readString();
		object.bookHref = reader.readString();
		object.userName = reader.readString();
		object.userNameHref = reader.readString();
		object.subTitle = reader.readString();
		object.commentTitle = reader.readString();
		object.content = reader.readString();
		object.statInfo = reader.readString();
		object.score = reader.readInt();
		object.upCount = reader.readString();
		object.msgCount = reader.readString();
		object.rewardCoin = reader.readString();
		object.isClub = reader.readInt();
		object.isUp = reader.readInt();
		object.href = reader.readString();
		object.replyHref = reader.readString();
		object.maxRows = reader.readInt();
		object.isCommentDetail = reader.readInt();
		object.hasUpVote = reader.readInt();
		object.commentID = reader.readString();
		object.iD = reader.readString();
		object.imgType = reader.readInt();
		object.rightInfo = reader.readString();
	}

}
