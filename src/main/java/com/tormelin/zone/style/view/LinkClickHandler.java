/*
 * Routes a style click by its link. A TOP_TXT refresh action refetches data through the layout's
 * loader, and web links open in the in-app browser with a signed URL. readuserdo and readbyte18
 * actions go through NdActionRouter. Anything StyleHelper does not handle as a read-ajax action
 * falls through to the wrapped listener.
 */
package com.tormelin.zone.style.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.adapter.creator.ReadUserDoCallback;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.ZoneConfig;

class LinkClickHandler implements SuperStyleView.StyleClickListener {

	final StyleLayout layout;
	final SuperStyleView.StyleClickListener delegate;
	
	LinkClickHandler(StyleLayout sl, SuperStyleView.StyleClickListener listener) {
		layout = sl;
		delegate = listener;
	}

	@Override
	public void onStyleClick(NdDataConst.FormStyle formStyle, String link, View clickView,
			Bundle extras) {

		// The pass-through url is used for the ndaction checks, while the web-link test and the
		// fallbacks use the raw link.
		String url = ZoneConfig.passThroughUrl(link);
		if (formStyle == NdDataConst.FormStyle.TOP_TXT
				&& url.indexOf("ndaction:refresh") == 0) {
			// Strips the wrapper to get the argument: "ndaction:refresh(abc)" becomes "abc", which
			// is sent as the type of request 7001, read as Response_8001.
			url = url.replace("ndaction:refresh(", "");
			url = url.substring(0, url.length() - 1);
			String type = url;
			layout.dataPuller.fetchAsync(NetDataLoader.DataType.ACT,
					7001, type,
					ProtocolData.Response_8001.class, null, null,
					layout.tabListener, true);
		} else if (link.startsWith("www.") || link.startsWith("http:")) {
			String actUrl = link.startsWith("www.") ? "http://" + link : link;
			Intent intent = new Intent(layout.getContext(),
					ShowInfoBrowserActivity.class);
			intent.putExtra("code_visit_url",
					UrlHelper.signUrl2(layout.getContext(), actUrl));
			layout.getContext().startActivity(intent);
		} else if (url.indexOf("ndaction:readuserdo") == 0) {
			ReadUserDoCallback creator = layout.creator;
			// The shared creator's index is reset to 1 before every readuserdo call.
			creator.index = 1;
            NdActionRouter.readUserDo((Activity) layout.getContext(), url, "",
                    null, creator);
		} else if (url.indexOf("ndaction:readbyte18") == 0) {
			// The readbyte result goes to ReadByteCallback, which forwards the resolved raw action
			// to this handler's delegate.
			NdActionRouter.readByte(url, new ReadByteCallback(this, formStyle, clickView, extras));
		} else if (!StyleHelper.handleReadAjaxAction(link, clickView, extras,
				layout.dataPuller, true)) {
			if (delegate != null) {
				delegate.onStyleClick(formStyle, link, clickView, extras);
			}
		}
	} 

}
