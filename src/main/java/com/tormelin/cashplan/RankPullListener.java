/*
 * Applies one page of a profit ranking reply to CashProfitRankActivity. From the pagination the
 * request was built with, it derives the next pagination. It then either replaces the week or
 * all-time list for a first page, or appends to that list and refreshes the adapter for later
 * pages. Requests made with showLoading also switch to that ranking's tab and report errors, while
 * quiet requests stay silent.
 */
package com.tormelin.cashplan;

import com.tormelin.R;
import com.tormelin.common.MessageHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;

class RankPullListener implements PullListener {
	final CashProfitRankActivity activity;
	final BaseNdData.Pagination pagination;
	final int type;
	final boolean showLoading;
	RankPullListener(CashProfitRankActivity activity, BaseNdData.Pagination pagination,int type,boolean showLoading) {
		this.activity = activity;
		this.pagination = pagination;
		this.type = type;
		this.showLoading = showLoading;
	}

	@Override
	public void onPulled(int types, Object data,
			NetDataLoader.LoadOptions loadOptions) {
		onRankResponse(types, (ProtocolData.Response_50041) data, loadOptions);
	}

	public void onRankResponse(int input,ProtocolData.Response_50041 data,NetDataLoader.LoadOptions loadOptions) {
			if (data.resultState == 10000) {
				BaseNdData.Pagination newPagination = new BaseNdData.Pagination();
				// No previous pagination means this was page 1 with size 20; otherwise the index
				// moves on by one, so 2 becomes 3.
				if (pagination == null) {
					newPagination.pageIndex = 1;
					newPagination.pageSize = 20;
				} else {
					newPagination.pageIndex = pagination.pageIndex + 1;
					newPagination.pageSize = pagination.pageSize;
				}
				newPagination.recordNum = data.total;
				// 1 is TYPE_WEEK; every other type is treated as the all-time ranking.
				if (type == 1) {
					activity.weekLoaded = true;
					if(pagination == null){
						activity.weekProfits = data.profits;
					}
					else{
						activity.weekProfits.addAll(data.profits);
						activity.adapter.setItems(activity.weekProfits);
					}
					activity.weekPagination = newPagination;
					if(showLoading){
						activity.showWeekRank();
					}
				} else {
					activity.allLoaded = true;
					if(pagination == null){
						activity.allProfits = data.profits;
					}
					else{
						activity.allProfits.addAll(data.profits);
						activity.adapter.setItems(activity.allProfits);
					}
					activity.allPagination = newPagination;
					if(showLoading){
						activity.showAllRank();
					}
				}
			} else {
				if(showLoading){
					MessageHelper.showMessage(data.errMsg);
				}
			}

			// Only follow-up pages are started by the scroll listener, which is what sets loading.
			if(pagination != null){
				activity.loading = false;
			}
			if(showLoading){
				activity.hideWaiting();
			}
	}
	
	@Override
	public void onError(int i, int responseCode, NetDataLoader.LoadOptions loadOptions) {
		if(showLoading){
			MessageHelper.showMessage(R.string.network_request_error);
			activity.hideWaiting();
		}
	}
}
