/*
 * Decodes a PortalItem_Style9 in four parts: the same nineteen leading values as
 * PortalItem_Style9_Child, then a nested array of PortalItem_Style9_Child, then four scalars and a
 * supportList string. Last come a nested array of PortalItem_Style7 and six trailing values. Both
 * nested arrays come from parsers obtained from ProtocolParserFactory and read from the same
 * reader. Each array must consume exactly its own data for the fields after it to line up.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style9_Parser implements ProtocolParser<PortalItem_Style9> {

	@SuppressWarnings("unused")
	@Override
	public PortalItem_Style9 parse(NetReader reader) 
	{
		PortalItem_Style9 object = new PortalItem_Style9();
		parse(reader, object);
		return object;
	}

	@SuppressWarnings("unused")
	@Override
	public void parse(NetReader reader, PortalItem_Style9 object) 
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
		// The child array sits between hasUpVote and commentID. Each child repeats most of this
		// object's fields but has no childList of its own, so nesting stops at one level.
		object.childList = ProtocolParserFactory.createArrayParser(PortalItem_Style9_Child.class).parse(reader);
		object.commentID = reader.readString();
		object.iD = reader.readString();
		object.imgType = reader.readInt();
		object.rightInfo = reader.readString();
		// supportList is one string value, while controlList just after it is a counted array of
		// PortalItem_Style7.
		object.supportList = reader.readString();
		object.controlList = ProtocolParserFactory.createArrayParser(PortalItem_Style7.class).parse(reader);
		object.levelImgUrl = reader.readString();
		object.giftImgUrl = reader.readString();
		// giftNum, nType and isVip are ints, and chapterName is the last value read.
		object.giftNum = reader.readInt();
		object.nType = reader.readInt();
		object.isVip = reader.readInt();
		object.chapterName = reader.readString();
	}

}
