/*
 * Turns a jumpwebgame action into a game launch. handleInWebView, also used view-less, needs a
 * logged-in session. It strips the action wrapper and splits the rest on commas into type, url,
 * id, name, icon, cover, a flag and a package name. With a package name and a session setting
 * other than 2, it opens the installed package or fetches game info through requestGameInfo.
 * Otherwise startGameActivity opens XBrowserActivity with the parsed values as extras.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.Analytics;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.xwebview.XBrowserActivity;

public class JumpWebGameNdAction extends NdAction {
	public final String urlPrefix = "ndaction:jumpwebgame(";

	@Override
	protected int handleInWebView(WebView view, ActionUrl actionUrl, NdActionHandler handler) {
		super.handleInWebView(view, actionUrl, handler);
		if (actionUrl == null) {
			return -1;
		}
		if (UserSessionManager.getCurrentSession() == null) {
			return -1;
		}

		String rawAction = actionUrl.getRawAction();
		if (TextUtils.isEmpty(rawAction)) {
			return -1;
		}

		String ndUrl = rawAction.trim();
		String url = ndUrl.replace(urlPrefix, "");
		// Drops the closing parenthesis: "ndaction:jumpwebgame(1,u,42,N,i,c,1,pkg)" leaves
		// "1,u,42,N,i,c,1,pkg", which splits into eight fields.
		url = url.substring(0, url.length() - 1);

		int game_type = 0;
		String game_name = "";
		String game_cover = "";
		String game_id = "";
		String game_icon = "";
		boolean is_from_comic = false;
		boolean is_hide = false;

		// With no comma every default stays. With two to five fields only game_type is read, and
		// url stays the whole inner text.
		String[] params = url.split(",");
		if (params != null && params.length > 1) {
			game_type = Integer.parseInt(params[0].trim());
			if (params.length > 5) {
				url = params[1].trim();
				game_id = params[2].trim();
				game_name = Uri.decode(params[3].trim());
				game_icon = params[4].trim();
				game_cover = params[5].trim();
			}
			if (params.length > 6) {
				is_from_comic = params[6].trim().equals("1");
				// A flag of 1 is rewritten to 0 before ndUrl is rebuilt, so the is_hide test below
				// sees 0; is_hide holds only for an original 2.
				if (is_from_comic) {
					params[6] = "0";
					ndUrl = buildUrl(params);
				}

				is_hide = params[6].trim().equals("2");
			}
			
			if (params.length > 7) {
				if (!TextUtils.isEmpty(params[7])) {		// 渠道发行
					int mode = AppUtil.getSessionIntSetting(game_id);
					// Setting 2 falls through to the browser launch. Setting 1 with the package
					// installed opens the app, and any other value requests game info.
					if (mode != 2) {
						String purchase = params[7];			//游戏的purchase
						if (AppUtil.isPackageInstalled(getActivity(), purchase) && mode == 1) {
							AppUtil.launchPackageMainActivity(purchase);		// 直接打开应用
							
							Analytics.trackEventValue(getActivity(), "30028", "\u4e66\u57ce_\u5fae\u7aef\u6253\u5f00\u6b21\u6570");
						} else {
							requestGameInfo(getActivity(), ndUrl, url, game_type, game_name, game_cover, game_id, game_icon, is_from_comic, is_hide);
						}
						return 0;
					}
				}
			}
		}
		
		startGameActivity(ndUrl, url, game_type, game_name, game_cover, game_id, game_icon, is_from_comic, is_hide);

		return 0;
	}
	
	
	/**
	 * Asks protocol 11023 for the game id on a loader bound to the main looper.
	 * JumpWebGameListener receives every launch value and the activity, since nothing is kept in
	 * fields.
	 */
	private void requestGameInfo(Activity activity, String ndUrl, String url, int game_type, String game_name, String game_cover, String game_id, String game_icon, boolean is_from_comic, boolean is_hide) {
		NetDataLoader netDataLoader = new NetDataLoader(Looper.getMainLooper());
		NetWriter netWriter = new NetWriter();
		
		netWriter.append("gameid", game_id);
		String protocolUrl = netWriter.url(11023);
		
		netDataLoader.fetchAsync(NetDataLoader.DataType.ACT,
				11023, 
				protocolUrl,
				ProtocolData.Response_11023.class, 
				null, 
				null, 
				new JumpWebGameListener(this, ndUrl, url, game_type, game_name, game_cover, game_id, game_icon, is_from_comic, is_hide,activity),
				true);
	}

	/**
	 * game_nd carries ndUrl, possibly rebuilt with the flag cleared, and come_from carries
	 * is_from_comic.
	 */
	final void startGameActivity(String ndUrl, String url, int game_type, String game_name, String game_cover, String game_id, String game_icon, boolean is_from_comic, boolean is_hide) {
		Intent intent = new Intent(getActivity(), XBrowserActivity.class);
		intent.putExtra("game_id", game_id);
		intent.putExtra("game_name", game_name);
		intent.putExtra("game_icon", game_icon);
		intent.putExtra("game_cover", game_cover);
		intent.putExtra("game_nd", ndUrl);
		intent.putExtra("code_visit_url", url);
		intent.putExtra("come_from", is_from_comic);
		intent.putExtra("is_hide", is_hide);
		intent.putExtra("game_type", game_type);
							
		getActivity().startActivity(intent);
		
		Analytics.trackEventValue(getActivity(), "20044", "\u6587\u672c\u9605\u8bfb_\u672b\u9875\u63a8_\u5e7f\u544a");
	}
	
	/**
	 * Joins the untrimmed params with commas inside the prefix and ")": ["1","u","0"] gives
	 * "ndaction:jumpwebgame(1,u,0)", and null or empty input gives "".
	 */
	public String buildUrl(String[] params) {
		StringBuilder d = null;
		if (params != null && params.length > 0) {
			d = new StringBuilder(urlPrefix);

			for (int i = 0; i < params.length; i++) {
				d.append(params[i]);
				if (i == params.length - 1) {
					continue;
				}
				d.append(",");
			}
			d.append(")");
		}

		return d == null ? "" : d.toString();
	}
	
	@Override
	protected int handleWithoutView(ActionUrl actionUrl, NdActionHandler handler, boolean bsWebView) {
		return handleInWebView(null, actionUrl, null);
	}

	@Override
	public String getActionName() {
		return "jumpwebgame";
	}
}
