/*
 * Parses a monthly ticket record reply: after a successful result, one record holds an optional
 * pagination record and then a counted list of entries, each in its own record. NdRewardData
 * reuses this parsing for its own reply.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 月票记录(40016)：分页信息与记录列表
 */
public class NdMonthTicketData extends BaseNdData {
	private static final long serialVersionUID = 1L;

	public Pagination pageinfo;
	public ArrayList<Entry> entryList;

	public NdMonthTicketData() {
	}

	public NdMonthTicketData(byte[] data) {
		super(data);
	}

	void parseData(byte[] data) {
		NetReader reader = new NetReader(data);
		if (reader.check() && reader.readInt() > 0) {
			reader.recordBegin();
			// A positive int here marks that the pagination record follows; otherwise pageinfo
			// stays null.
			if (reader.readInt() > 0) {
				pageinfo = new Pagination();
				reader.recordBegin();
				pageinfo.pageIndex = reader.readInt();
				pageinfo.pageNum = reader.readInt();
				pageinfo.pageSize = reader.readInt();
				pageinfo.recordNum = reader.readInt();
				reader.recordEnd();
			}
			// Created only on success, so a failed reply leaves entryList null rather than empty.
			entryList = new ArrayList<Entry>();
			int count = reader.readInt();
			for (int i = 0; i < count; i++) {
				Entry entry = new Entry();
				reader.recordBegin();
				entry.resName = reader.readString();
				// The count arrives as a string and is converted by parseInt.
				entry.ticketCount = parseInt(reader.readString());
				entry.resImg = reader.readString();
				entry.addTime = reader.readString();
				entry.actionUrl = reader.readString();
				entry.author = reader.readString();
				reader.recordEnd();
				entryList.add(entry);
			}
			reader.recordEnd();
		}
		resultState = reader.getResult();
		errMsg = reader.getErrorMsg();
	}

	public class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
		public String resName;
		public String resImg;
		public int ticketCount;
		public String addTime;
		public String actionUrl;
		public String author;
	}
}
