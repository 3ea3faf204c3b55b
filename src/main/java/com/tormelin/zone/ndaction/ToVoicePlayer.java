/*
 * Opens an audio player chosen by the "type" parameter of the action's URL. Type "1" opens
 * RealVoiceActivity for a book id and source, and "2" opens XimalayaPlayerActivity for an album id
 * and cover image. Type "3" opens RealVoiceActivity with KEY_XIMALAYA set to true. Any other or
 * missing type starts nothing but still returns 0.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.ximalaya.XimalayaPlayerActivity;

public class ToVoicePlayer extends NdAction {

	@Override
	protected int handleWithoutView(ActionUrl actionUrlParser, NdActionHandler netHandler, boolean actionPage) {
		return this.handleInWebView(null, actionUrlParser, netHandler);
	}

	@Override
	protected int handleInWebView(WebView webView, ActionUrl actionUrlParser, NdActionHandler netHandler) {
		String url = actionUrlParser.getUrl();
		Uri uri;
		// A full http or https URL is parsed directly. Any other text is treated as a bare query
		// string, such as "id=5&type=1&dstat=x".
		if (URLUtil.isNetworkUrl(url)) {
			uri = Uri.parse(url);
		} else {
			uri = Uri.parse("http://www.baidu.com?" + url);
		}

		String id = uri.getQueryParameter("id");
		String type = uri.getQueryParameter("type");
		String coverImg = uri.getQueryParameter("imgurl");
		String from = uri.getQueryParameter("dstat");
		if (TextUtils.equals(type, "1")) {

			Activity activity = this.getActivity();

			Intent intent = new Intent(activity, RealVoiceActivity.class);
			intent.putExtra(RealVoiceActivity.KEY_BOOK_ID, id);
			intent.putExtra(RealVoiceActivity.KEY_FROM_ID, from);
			activity.startActivity(intent);
		} else if (TextUtils.equals(type, "2")) {
			
			Intent intent = new Intent(this.getActivity(), XimalayaPlayerActivity.class);
			// For type 2 the id must be a decimal long, because Long.parseLong rejects anything
			// else, including null.
			intent.putExtra("album_id", Long.parseLong(id));
			intent.putExtra("album", coverImg);
			this.getActivity().startActivity(intent);
		} else if (TextUtils.equals(type, "3")) {
			Intent intent = new Intent(this.getActivity(), RealVoiceActivity.class);
			intent.putExtra(RealVoiceActivity.KEY_FROM_ID, from);
			intent.putExtra(RealVoiceActivity.KEY_BOOK_ID, id);
			intent.putExtra(RealVoiceActivity.KEY_XIMALAYA, true);
			this.getActivity().startActivity(intent);
		}
		
		return 0;
	}

	@Override
	public String getActionName() {
		return "tovoiceplayer";
	}
}
