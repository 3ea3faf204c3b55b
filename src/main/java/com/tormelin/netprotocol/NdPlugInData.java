/*
 * Parses a plug-in center reply: after a successful result and a positive marker, one record gives
 * the shared action, application and update fields, paging and a VIP base url, then a counted list
 * of items, each read inside its own record into a PlugInData. Accessors expose the parsed values;
 * only the list, the result state and an item's type, name, package name, size, remark, download
 * url and used flag can be changed afterwards.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 插件中心数据：插件(pdf、字体、听书)列表
 */
public class NdPlugInData extends SuperByteNdData {
	private static final long serialVersionUID = 1L;

	/**
	 * Filled only by parseData; they keep their defaults, null for the list, when the reply is not
	 * a success.
	 */
	private int pageIndex;
	private int pageNum;
	private String vipBaseUrl;
	private ArrayList<PlugInData> dataList;

	public NdPlugInData() {
	}

	public NdPlugInData(byte[] data) {
		super(data);
	}

	void parseData(byte[] data) {
		NetReader reader = new NetReader(data);
		// The int after the header must be positive for the body record to be read.
		if (reader.check() && reader.readInt() > 0) {
			reader.recordBegin();
			actionID = reader.readString();
			applicationID = reader.readString();
			nextUpdateTimeSpan = reader.readInt();
			pageIndex = reader.readInt();
			pageNum = reader.readInt();
			vipBaseUrl = reader.readString();
			dataList = new ArrayList<PlugInData>();
			int count = reader.readInt();
			// Each item sits in its own record, so recordEnd skips any fields the reply carries
			// after purchased.
			for (int i = 0; i < count; i++) {
				reader.recordBegin();
				PlugInData item = new PlugInData();
				item.id = reader.readInt64();
				item.itemId = reader.readString();
				item.type = reader.readInt();
				item.name = reader.readString();
				item.packageName = reader.readString();
				item.size = reader.readString();
				item.remark = reader.readString();
				item.posterUrl = reader.readString();
				item.downloadUrl = reader.readString();
				// Price and size arrive as strings; price is turned into a float by parseFloat,
				// while size is kept as text.
				item.price = parseFloat(reader.readString());
				// Purchased only when the byte is exactly 1.
				item.purchased = reader.readBool() == 1;
				reader.recordEnd();
				dataList.add(item);
			}
			reader.recordEnd();
		}
		// Set on every path, so a failed reply still reports its result code and message.
		resultState = reader.getResult();
		errMsg = reader.getErrorMsg();
	}

	public int getResultState() {
		return resultState;
	}

	public void setResultState(int resultState) {
		this.resultState = resultState;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageNum() {
		return pageNum;
	}

	public String getVipBaseUrl() {
		return vipBaseUrl;
	}

	public ArrayList<PlugInData> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<PlugInData> dataList) {
		this.dataList = dataList;
	}

	public static class PlugInInfo {
		/** pdf解析库名 */
		public static final String PLUGIN_PDF = "pdfparser_1";
		/** 听书插件包名 */
		public static final String PLUGIN_LISTEN = "com.tormelin.listen";
	}

	/**
	 * 插件项 type 1:pdf插件 2:字体 3:听书插件
	 */
	public static class PlugInData implements Serializable {
		private static final long serialVersionUID = 1L;

		private long id;
		private String itemId;
		private int type;
		private String name;
		private String packageName;
		private String size;
		private String remark;
		private String posterUrl;
		private String downloadUrl;
		private float price;
		private boolean purchased;
		/**
		 * Never read from the reply; it stays false until setUsed is called.
		 */
		private boolean used;

		public long getId() {
			return id;
		}

		public String getItemId() {
			return itemId;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getSize() {
			return size;
		}

		public void setSize(String size) {
			this.size = size;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getPosterUrl() {
			return posterUrl;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		public float getPrice() {
			return price;
		}

		public boolean isPurchased() {
			return purchased;
		}

		public boolean isUsed() {
			return used;
		}

		public void setUsed(boolean used) {
			this.used = used;
		}
	}
}
