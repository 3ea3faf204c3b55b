/*
 * Receives the comment page fetched for one caption tab and hides that row's loading spinner. On
 * success it stores the returned form in the tab's Style7 item and fires the list callback so the
 * row redraws with it. On error it hides the spinner and refreshes the host item instead.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.NumberParser;
import com.tormelin.zone.ndaction.NdAction;

class CommentPullListener implements PullListener {
	final ReadCommentCallback parent;
	final NdAction.ActionUrl action;

	CommentPullListener(ReadCommentCallback parent, NdAction.ActionUrl action) {
		this.parent = parent;
		this.action = action;
	}

	@Override
	public void onPulled(int offset, Object append, NetDataLoader.LoadOptions options) {
		ProtocolData.Response_8001 response = (ProtocolData.Response_8001) append;
		onCommentLoaded(offset, response, options);
	}

	public void onCommentLoaded(int offset,
			ProtocolData.Response_8001 response, NetDataLoader.LoadOptions options) {
		parent.captionHolder.loadingView.setVisibility(View.GONE);
		// A null reply is left to the later null check. 10000 is the
		// success state; anything else shows errMsg and stops.
		if (response != null && response.resultState != 10000) {
			ToastUtils.showShort(response.errMsg);
			return;
		}
		// Results are applied only when no options came back or their flag matches the child
		// position this request was made for, so a late reply meant for another tab is dropped.
		if (options == null || parent.position == options.flag) {
			if (null != response && null != response.formList) {
				// comment_type is taken from the action URL; without an action the type is "0".
				String typeStr = action == null ? "0" : action
						.getParam("comment_type");
				int formCount = response.formList.size();
				// Each form in turn replaces subForm and triggers a redraw, so after the loop the
				// last form in the list is the one kept.
				for (int i = 0; i < formCount; i++) {
					ProtocolData.PortalForm form = response.formList.get(i);
					parent.style.subForm = form;
					parent.style.subForm.commentType = NumberParser.parseInt(typeStr);
					parent.listAdapter.onTrigger();
				}
			}
		}
	}

	@Override
	public void onError(int offset, int returnCode, NetDataLoader.LoadOptions loadOptions) {
		parent.captionHolder.loadingView.setVisibility(View.GONE);
		// host is the item the creator bound last, which may not be this row's item.
		parent.owner.host.refresh();
	}
}
