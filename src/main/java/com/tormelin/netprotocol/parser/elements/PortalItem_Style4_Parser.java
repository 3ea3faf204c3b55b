/*
 * Reads a style-4 portal item, a flat record of mostly strings with ints at fixed positions, into
 * a new or given object. It is not in the factory's preload list, so the factory loads this parser
 * on its first lookup.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class PortalItem_Style4_Parser implements ProtocolParser<ProtocolData.PortalItem_Style4> {

	@Override
	public ProtocolData.PortalItem_Style4 parse(NetReader netReader) {
		// Created with plain new, unlike the sibling parsers that go through
		// ProtocolData.getInstance().
		ProtocolData.PortalItem_Style4 PortalItem_Style4 = new ProtocolData.PortalItem_Style4();
		parse(netReader, PortalItem_Style4);
		return PortalItem_Style4;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.PortalItem_Style4 t) {
		t.img = netReader.readString();
		t.title = netReader.readString();
		t.subTitleIcon = netReader.readString();
		t.subTitle = netReader.readString();
		t.introduce = netReader.readString();
		t.updateInfo = netReader.readString();
		t.star = netReader.readString();
		t.statInfo = netReader.readString();
		t.rightIcon = netReader.readString();
		t.rightInfo = netReader.readString();
		t.rightAction = netReader.readString();
		t.href = netReader.readString();
		t.iD = netReader.readString();
		t.rightImg = netReader.readString();
		t.rightImgText = netReader.readString();
		t.backGroundHref = netReader.readString();
		// Four ints in a row, imgType through rightModel, sit between the string fields; reading
		// one as a string would shift every later field.
		t.imgType = netReader.readInt();
		t.showType = netReader.readInt();
		t.isRecommend = netReader.readInt();
		t.rightModel = netReader.readInt();
		t.msgCount = netReader.readString();
		t.upCount = netReader.readString();
		t.rewardCoin = netReader.readString();
		t.chapterID = netReader.readString();
		t.maskImg = netReader.readString();
		t.cName = netReader.readString();
		t.author = netReader.readString();
		// wordCount and bookType are ints, anchor after them is a string, and isSearch is the last
		// int of the record.
		t.wordCount = netReader.readInt();
		t.bookType = netReader.readInt();
		t.anchor = netReader.readString();
		t.isSearch = netReader.readInt();
	}

}
