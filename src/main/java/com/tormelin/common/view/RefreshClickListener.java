/*
 * Handles clicks on the reload and network-check buttons of a RefreshDispatcher: reload calls its
 * reload listener, and network check starts NetCheckActivity from the dispatcher's context.
 */
package com.tormelin.common.view;

import android.content.Intent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.setting.NetCheckActivity;
import com.tormelin.util.AppUtil;

/**
 * 重新刷新按钮
 * 
 */
class RefreshClickListener implements android.view.View.OnClickListener {
	
	final RefreshDispatcher dispatcher;
	
	RefreshClickListener(RefreshDispatcher dispatcher){
		this.dispatcher = dispatcher;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens unless AppUtil.hasDelegateFlags accepts this view's hash code.
		if (!AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
			return;
		}

		int id = v.getId();
		switch (id){
			case R.id.reloadbtn:
				// The reload listener is optional; without one a reload click does nothing.
				if (dispatcher.reloadListener != null) {
					dispatcher.reloadListener.onReload();
				}
				break;
			case R.id.bt_net_check:
				// 检查网络
				Intent i = new Intent(dispatcher.getContext(), NetCheckActivity.class);
				dispatcher.getContext().startActivity(i);
				break;
		}
	}
	
}
