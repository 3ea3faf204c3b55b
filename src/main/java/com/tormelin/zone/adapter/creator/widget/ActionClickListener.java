/*
 * Forwards a click on a style item to its owning form view, passing along the view, flag, text
 * view and style captured when the listener was built.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.view.View;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;

class ActionClickListener implements View.OnClickListener {
	ProtocolData.PortalItem_Style7 style;
	View view;
	TextView textView;
	boolean flag;
	MockTabBaseFormView owner;

	ActionClickListener(MockTabBaseFormView _owner,View _view, boolean _flag, TextView _textView, ProtocolData.PortalItem_Style7 _style){
		owner = _owner;
		view = _view;
		flag = _flag;
		textView = _textView;
		style = _style;
	}

	@Override
	public void onClick(View v) {
		// The click reaches onStyleClick only when AppUtil.hasDelegateFlags accepts the clicked
		// view's hash code together with 1500. Otherwise the click is dropped.
		if (AppUtil.hasDelegateFlags(v.hashCode(), 1500)){
			owner.onStyleClick(owner,view,flag,textView,style);
		}
	}
}
