/*
 * Handles the answer to a comment send request. On result state 10000 with actionNewStatus 1, it
 * clears the draft, raises pageIndex, may add the returned comment to the last form, and forwards
 * the response through CallbackRegistry under the commentid. Result state 10003 opens
 * UserLoginActivity. Every answer first hides the waiting view and toasts errMsg.
 */
package com.tormelin.zone.style;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.tormelin.R;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;

class CommentPullCallback implements PullListener {

	final StyleActivity activity;
	final ProtocolData.PortalForm form;
	final HashMap params;

	CommentPullCallback(StyleActivity activity, ProtocolData.PortalForm form,
			HashMap params) {
		this.activity = activity;
		this.form = form;
		this.params = params;
	}

	@Override
	public void onPulled(int types,
			Object data, NetDataLoader.LoadOptions opts) {
		handleResponse(types, (ProtocolData.Response_7001) data, opts);
	}

	public void handleResponse(int type, ProtocolData.Response_7001 response,
			NetDataLoader.LoadOptions opts) {
		activity.hideWaiting();
		ToastUtils.showShort(response.errMsg);
		if (response.resultState == 10000) {
			if (response.actionNewStatus == 1) {
				// 清空
				activity.replyHelper.setContent("");
				activity.bookDetailView.setCommentText("");
				activity.resetCommentInput();
				// 新增的数据更新到前页
				Bundle bb = new Bundle();
				bb.putSerializable("action_data", response);
				// 获取列表数据
				ArrayList<ProtocolData.PortalForm> formLists = activity.bookDetailView
						.getForms();
				// 评论总数加1
				activity.pageIndex++;
				activity.applyPageIndex();
				// 判断评论是否为空的时候
				ProtocolData.PortalItem_BaseStyle comment = formLists
						.get(formLists.size() - 1).dataItemList.get(0);
				// A Style9 first item with empty commentID and content marks an empty comment
				// list, and it is removed before a real comment can be added.
				if (comment instanceof ProtocolData.PortalItem_Style9) {
					if ("".equals(((ProtocolData.PortalItem_Style9) comment).commentID)
							&& "".equals(((ProtocolData.PortalItem_Style9) comment).content)) {
						formLists.get(formLists.size() - 1).dataItemList
								.remove(0);
					}
				}
				// Decides whether to add the new comment here, with n as the size of the last
				// form. It is added if pageIndex - 1 is a multiple of 20, or if n % 20 != 0 and
				// pageIndex - (1 + n) < 20. Example: pageIndex 21 gives 20 % 20 == 0, so it is
				// added. pageIndex 35 with n = 40 fails both tests.
				if ((activity.pageIndex - 1) % 20 == 0
						|| (formLists.get(formLists.size() - 1).dataItemList
								.size()
								% 20 != 0 && 
								((activity.pageIndex) - (1 + (formLists
								.get(formLists.size() - 1).dataItemList.size())) < 20))) {
					// sortOrder 0 puts the new item at the top of the list. Any other value
					// appends it at the end.
					if (activity.sortOrder == 0) {
						formLists.get(formLists.size() - 1).dataItemList.add(0,
								response.formList.get(0).dataItemList.get(0));
					} else if (activity.sortOrder == 1) {
						formLists.get(formLists.size() - 1).dataItemList
								.add(response.formList.get(0).dataItemList
										.get(0));
					} else {
						formLists.get(formLists.size() - 1).dataItemList
								.add(response.formList.get(0).dataItemList
										.get(0));
					}
					activity.bookDetailView.refresh();
				}

				// The returned list is replaced by this callback's own form before forwarding, so
				// the callback registered under commentid receives that form.
				response.formList = new ArrayList<ProtocolData.PortalForm>();
				response.formList.add(form);
				bb.putString("command_id",
						(String) params.get("commentid"));
				CallbackRegistry.getInstance().invokeCallback(
						(String) params.get("commentid"), bb);

			}
		} else if (response.resultState == 10003) {
			Intent intent = new Intent(activity,
					UserLoginActivity.class);
			activity.startActivity(intent);
		}

	}

	@Override
	public void onError(int types, int errorCode,
			NetDataLoader.LoadOptions opts) {
		ToastUtils.showResAt(R.string.net_connect_error, Gravity.CENTER, 0);
		activity.hideWaiting();
	}
}
