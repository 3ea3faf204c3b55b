/*
 * Handles the result of a read-user-do request for a StyleLayout. A reply whose first form starts
 * with a Style9_Child item is a comment list and only triggers a refresh. Otherwise, a reply of
 * one or two forms has its last form merged into the layout's last COMMENT form, and the layout is
 * notified. A failure shows the layout's error state.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.view.StyleLayout;

import java.util.ArrayList;

/**
 * 读取接口回调
 */
public class ReadUserDoCallback implements ReaduserdoNdAction.ReadUserDoListener {

	public int index;
	
	StyleLayout layout;
	
	public ReadUserDoCallback(StyleLayout layout) {
		this.layout =layout;
	}
	
	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		ProtocolData.PortalForm newForm = null;
		ProtocolData.PortalForm toAdd = null;
		
		if(response == null || response.formList == null || response.formList.isEmpty()){
			return;
		}
		
		//判断数据是否为评论
		ProtocolData.PortalForm oneNewForm = response.formList.get(0);
		boolean resultIsComment = oneNewForm.dataItemList == null 
				|| oneNewForm.dataItemList.isEmpty() ? false 
						: oneNewForm.dataItemList.get(0) instanceof ProtocolData.PortalItem_Style9_Child ? true : false;
						
		
		//读取的是评论列表,只刷新
		if(resultIsComment){
			layout.refresh(false, true);
			return;
		}else{
		
			int size = response.formList.size();
			// With two forms the second holds the new data; three or more end here without
			// changes.
			if(size == 1){
				newForm = response.formList.get(0);
			} else if(size == 2){
				toAdd = response.formList.get(0);
				newForm = response.formList.get(1);
			}else{
				return;
			}
			if (toAdd == null && newForm == null) {
				return;
			}
			
			ArrayList<ProtocolData.PortalForm> hostForms = layout.getResponse().formList;
			
			// Scans from the end and breaks after the first match, so only the last COMMENT form
			// changes.
			for (int i = hostForms.size() - 1; i >= 0; i--) {
				ProtocolData.PortalForm hostForm = hostForms.get(i);
				if (hostForm == null || hostForm.style != NdDataConst.FormStyle.COMMENT.value)
					continue;
	
				//添加到原form中去
				if (newForm.dataItemList != null) {
					// New items go in front: [c1, c2, more] plus [n1, n2] gives [n1, n2, c1, c2,
					// more]. If the last item has an empty commentID, it is then removed.
					hostForm.dataItemList.addAll(0, newForm.dataItemList);
				}
				hostForm.caption = newForm.caption;
				int len = hostForm.dataItemList.size();
	
				// 查看更多评论，如果没有更多，则将末尾的按钮从列表中去除
				if (len > 0) {
		
					ProtocolData.PortalItem_Style9 styleData = (ProtocolData.PortalItem_Style9) hostForm.dataItemList
							.get(len - 1);
					if (styleData != null
							&& StringUtils.isEmpty(styleData.commentID)) {
						hostForm.dataItemList.remove(len - 1);
					}
				}
				break;
			}
	
			layout.notifyLater();
		}
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
		this.layout.showError();
	}

}
