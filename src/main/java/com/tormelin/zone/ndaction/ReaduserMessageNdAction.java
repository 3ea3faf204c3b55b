/*
 * Requests the user's messages after a login check by building protocol request 1015 with a UserId
 * and Source taken from the raw action, then fetching it asynchronously into UserMessageCallback.
 * Calls without a view go through the same path with a null web view.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

public class ReaduserMessageNdAction extends NdAction {
	
	private PullListener<ProtocolData.Response_1015> listener;
	/**
	 * Defaults to 0 and keeps the last parsed value across calls.
	 */
	private int source=0;
	public ReaduserMessageNdAction() {
		listener = new UserMessageCallback(this);
	}

	@Override
	protected int handleInWebView(WebView webView, ActionUrl url,
			NdActionHandler handler) {
		super.handleInWebView(webView, url, handler);
		// 检测是否登录
		if (NdActionRouter.checkLogin(getActivity())) {
			NetDataLoader netDataLoader = new NetDataLoader();
			String action =url.getRawAction();
			
			NetWriter netWriter = new NetWriter();
			netWriter.append("UserId", extractUserId(action));
			System.out.println("userMessage url:"+action);
			if(url.getRawAction().contains("source=")){
				// Takes the text between the last "source=" (7 characters skipped) and the last
				// ")"; for example "source=3)" gives 3, and a parse failure keeps the previous
				// value.
				String newSource=url.getRawAction().substring(url.getRawAction().lastIndexOf("source=")+7,url.getRawAction().lastIndexOf(")"));
				if(newSource!=null){
					try {
					    source = Integer.valueOf(newSource);
					} catch (Exception e) {
				    	e.printStackTrace();
				    }
				}
			}
			netWriter.append("Source",source);
			String url1015 = netWriter.url(1015);
			// 加载数据
			netDataLoader.fetchAsync(NetDataLoader.DataType.QT, 1001,
					url1015, ProtocolData.Response_1015.class, null, null, listener, false);
		}
		return 0;
	}

	@Override
	protected int handleWithoutView(ActionUrl url, NdActionHandler handler,
			boolean hasView) {
		super.handleWithoutView(url, handler, hasView);
		handleInWebView(null, url, handler);
		return 0;
	}
	@Override
	public String getActionName() {
		return "readusermessage";
	}
	/**提取出userid*/
	private String extractUserId(String url){
		// The user id is the value of the second &-separated pair; for example "a=1&u=42&x=y"
		// gives "42".
		String[] arrs = url.split("&");
		String[] arr = arrs[1].split("=");
		return arr[1];
	}
}
