/*
 * Reads a ranking entry from a NetReader: strings and ints in a fixed order, a worship flag and
 * count, then a 64-bit reward total, into a new or given HeroRank_40018.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class HeroRank_40018_Parser implements ProtocolParser<ProtocolData.HeroRank_40018> {

	@Override
	public ProtocolData.HeroRank_40018 parse(NetReader netReader) {
		ProtocolData.HeroRank_40018 heroRank_40018 = ProtocolData.getInstance().new HeroRank_40018();
		parse(netReader, heroRank_40018);
		return heroRank_40018;
	}

	@Override
	public void parse(NetReader netReader, ProtocolData.HeroRank_40018 t) {
		t.img = netReader.readString();
		t.heroStarImg = netReader.readString();
		t.heroLevelImg = netReader.readString();
		t.heroStar = netReader.readInt();
		t.userAccount = netReader.readString();
		t.statInfo = netReader.readString();
		t.rightInfo = netReader.readString();
		t.heroAreaType = netReader.readInt();
		t.iD = netReader.readString();
		t.userNameHref = netReader.readString();
		// True only when readBool returns exactly 1.
		t.ifWorship = netReader.readBool() == 1;
		t.worshipSum = netReader.readInt();
		
		// Read with readInt64, unlike the int fields above; it is the last field, so a new field
		// belongs after it only if the stream sends it after it.
		t.rewardSum = netReader.readInt64();
	}

}
