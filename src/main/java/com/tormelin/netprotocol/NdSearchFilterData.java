/*
 * Decodes a search-filter response into a list of filters, each holding selectable entries, by
 * reading NetReader fields in a fixed order inside nested recordBegin/recordEnd pairs. The read
 * order must match the payload exactly; moving one read shifts every later field.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.NdDataConst.DisplayModel;
import com.tormelin.netprotocol.NdDataConst.SelectModel;
import com.tormelin.netprotocol.NdDataConst.ShowFormName;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * 请求结果的数据结构
 *
 */
@SuperTable(version = 3)
public class NdSearchFilterData extends SuperByteNdData {
	private static final long serialVersionUID = 1332420995282622383L;
	
	public String toolTip ;
	public ArrayList<SearchFilter> searchFilters ;

	public NdSearchFilterData(byte[] data) {
		super(data);
	}
	
	void parseData(byte[] data) {
		NetReader netReader = new NetReader(data);
		// 成功读取到数据
		if (netReader.check()) {
			resultState = RESULT_SUCCSSED;
			//是否有完整的筛选数据
			if(netReader.readInt() == 0){
				return;
			}
			
			netReader.recordBegin();
			
			actionID = netReader.readString() ;
			
			applicationID = netReader.readString() ;
			
			nextUpdateTimeSpan = netReader.readInt() ;
			
			//筛选list
			int listLength = netReader.readInt() ;
			searchFilters = new ArrayList<SearchFilter>() ;
			// Each filter is read as title, display mode, select mode, entry count and entries,
			// then its form name string.
			for(int i = 0 ; i < listLength ; i ++){
				netReader.recordBegin();
				
				SearchFilter searchFilter = new SearchFilter() ;
				searchFilter.title = netReader.readString() ;
				searchFilter.displayModel = DisplayModel.toDisplayModel(netReader.readInt()) ;
				searchFilter.selectModel = SelectModel.toSelectModel( netReader.readInt() ) ;
				
				//searchFilterInfo list
				int infoListLength = netReader.readInt() ;
				searchFilter.searchFilterInfos = new ArrayList<SearchFilterInfo>() ;
				for(int j = 0 ; j < infoListLength ; j ++){
					netReader.recordBegin();
					
					// Entries are read as name, count and href, all strings.
					SearchFilterInfo searchFilterInfo = new SearchFilterInfo() ;
					searchFilterInfo.name = netReader.readString() ;
					searchFilterInfo.count = netReader.readString() ;
					searchFilterInfo.href = netReader.readString() ;
					
					searchFilter.searchFilterInfos.add(searchFilterInfo) ;
					netReader.recordEnd() ;
				}
				//searchFilterInfo list end
				
				searchFilter.showFormName = ShowFormName.toShowFormName(netReader.readString()) ;
				
				searchFilters.add(searchFilter) ;
				netReader.recordEnd();
			}
			//筛选list end
			
			toolTip = netReader.readString() ;
			
			netReader.recordEnd();
		}
	}
	
	//筛选
	public static class SearchFilter extends Args {
		private static final long serialVersionUID = 1L;

		//标题
		public String title ;
		//显示模式
		public DisplayModel displayModel ;
		/**
		 * Set from the form name string through ShowFormName.toShowFormName, which is read after
		 * the entries.
		 */
		public int showFormName ;
		//选择模式
		public SelectModel selectModel ;
		
		//筛选元素
		public ArrayList<SearchFilterInfo> searchFilterInfos ;
	}
	
	//筛选元素
	public static class SearchFilterInfo extends Args {
		private static final long serialVersionUID = 1L;
		
		public String name ;
		public String count ;
		public String href ;
		/**
		 * Not read from the payload; stays false after parsing and holds client-side selection
		 * state.
		 */
		public boolean isSelected = false ;//是否被选中
		
		public SearchFilterInfo(){}
		public SearchFilterInfo(String name, String count, String href){
			this.name = name ;
			this.count = count ;
			this.href = href ;
		}
		
		@Override
		public String toString() {
			return "SearchFilterInfo [name=" + name + ", count=" + count
					+ ", href=" + href + "]";
		}
	}

}
