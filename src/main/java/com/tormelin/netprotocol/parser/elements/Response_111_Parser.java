/*
 * Fills a Response_111 in parseResponse in this order: a link string, a counted list of rank
 * entries with one HeadImg string each, and four scalar fields. It ends with a counted list of
 * jump icons, each holding icon and link strings. Both lists are read inline rather than through
 * element parsers, and each entry is bracketed by recordBegin and recordEnd.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_111;
import com.tormelin.netprotocol.ProtocolData.Response_111_JumpIcon;
import com.tormelin.netprotocol.ProtocolData.Response_111_RwardRankInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

public class Response_111_Parser extends ResponseParser<Response_111> {

	@SuppressWarnings("unused")
	@Override
	public void parseResponse(NetReader reader, Response_111 responseObject) 
	{
		responseObject.RewardRankLink = reader.readString();
		responseObject.RwardRankInfo = new ArrayList<Response_111_RwardRankInfo>();
		// A count of zero or less skips the loop, leaving RwardRankInfo empty but still allocated.
		int length = reader.readInt();
		for(int i = 0; i < length; i++)
		{
			Response_111_RwardRankInfo tempObject = ProtocolData.getInstance().new Response_111_RwardRankInfo();
			reader.recordBegin();
			tempObject.HeadImg = reader.readString();
			reader.recordEnd();
			responseObject.RwardRankInfo.add(i, tempObject);
		}
		responseObject.ShareLink = reader.readString();
		responseObject.CommentNum = reader.readString();
		responseObject.HasUpdateRemind = reader.readInt();
		responseObject.CommentLink = reader.readString();
		responseObject.jumpIcons = new ArrayList<Response_111_JumpIcon>();
		// length is reused for the second count, which is read only after CommentLink. By then the
		// first loop must have consumed all of its entries.
		length = reader.readInt();
		for(int i = 0; i < length; i++)
		{
			Response_111_JumpIcon tempObject = ProtocolData.getInstance().new Response_111_JumpIcon();
			reader.recordBegin();
			tempObject.icon = reader.readString();
			tempObject.link = reader.readString();
			reader.recordEnd();
			responseObject.jumpIcons.add(i, tempObject);
		}
	}

}
