/*
 * Handles viewbookinfoaction. It lower-cases the raw action, strips it to its query text, and
 * reads type, bookid, select and booktype from it. Type 0 opens GiftListActivity with bookid and
 * booktype extras. Type 1 opens the reward list with select and booktype as flags. Other types do
 * nothing.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.zone.GiftListActivity;
import com.tormelin.zone.RewardListActivity;

public class ViewBookInfoAction extends NdAction { 
	/**
	 * Values of the type parameter: 1 opens the reward list and 0 the gift list.
	 */
	private final int typeReward = 1;
	private final int typeGift = 0;
	private final int typeDefault = 2;
	
	@Override
	protected int handleInWebView(WebView webView, ActionUrl action,
								  NdActionHandler handler) {
		if (action == null) {
		    return -1;
		}
		
		// Lower-casing lets the prefix match in any case, but it also lower-cases every value, so
		// bookid and the other values reach the screens in lower case.
		String actionSign = action.getRawAction().toLowerCase();
		String indexString = "ndaction:viewbookinfoaction(";
		if (actionSign.indexOf(indexString) == 0) {
		    actionSign = actionSign.replace(indexString, "");
		}
		
		if (actionSign.indexOf(")") == (actionSign.length()-1)) {
		    actionSign = actionSign.substring(0, actionSign.length()-1);
		}
		
		Uri paraUri = Uri.parse("http://www.baidu.com?" + actionSign);
		String type = paraUri.getQueryParameter("type");
		String bookid = paraUri.getQueryParameter("bookid");
		String select = paraUri.getQueryParameter("select");
		// select=1 sets the flag, and any other value, or none, clears it. booktype works the same
		// way.
		boolean b_select = !TextUtils.isEmpty(select) ? select.equals("1") : false;
		String booktype = paraUri.getQueryParameter("booktype");
		boolean b_booktype = !TextUtils.isEmpty(booktype) ? booktype.equals("1") : false;
		
		// A missing type returns -1 before any screen opens.
		if (TextUtils.isEmpty(type)) {
		    return -1;
		}
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookid);
		bundle.putString("PARA_BOOK_TYPE", booktype);
		intent.putExtras(bundle);

		switch(Integer.valueOf(type)) {
			case typeGift:
				intent.setClass(getActivity(), GiftListActivity.class);
				getActivity().startActivity(intent);
				break;
			case typeReward:
				// The reward path ignores the intent built above and passes bookid and the two
				// flags directly.
				RewardListActivity.startRewardList(getActivity(), bookid, b_select, b_booktype);
				break;
			default:
				break;
		}
		return 0;
	}

	@Override
	protected int handleWithoutView(ActionUrl action,
			final NdActionHandler handler, boolean isSync) {
		// Delegates with no WebView and no handler; the view and handler play no part in
		// handleInWebView.
		return this.handleInWebView(null, action, null);
	}

	@Override
	public String getActionName() {
		return "viewbookinfoaction";
	}

}
