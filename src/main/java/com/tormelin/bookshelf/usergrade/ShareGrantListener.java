/*
 * Receives the outcome of a third-party sign-in. On success it sends the returned uid to the
 * server as an OpenId bind request and hands the reply to BindEmailCallback; on error or cancel it
 * shows a toast.
 */
package com.tormelin.bookshelf.usergrade;

import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.AuthListener;

import java.util.Map;

class ShareGrantListener implements AuthListener
	{
		final UserEditActivity activity;

		ShareGrantListener(UserEditActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onAuthComplete(int resultType, final int platform, final Map<String, String> userInfo) {
			String name = userInfo.get("name");
			String id = userInfo.get("uid");
			String accessToken = StringUtils.isEmpty(userInfo.get("accessToken")) ? userInfo.get("access_token") : "";
			NetWriter w = new NetWriter();
			w.append("OpenId", id);		
			w.append("Login", 0);
			// The same code 611 selects the URL here and is passed as the request code to
			// fetchAsync.
			String url = w.url(611);
			NetDataLoader loader = new NetDataLoader();
			loader.fetchAsync(NetDataLoader.DataType.ACT, 611, url, ProtocolData.BaseResponse.class, null, null, new BindEmailCallback(this), true);
		}

		@Override
		public void onAuthError(int resultType, int platform, Throwable throwable) {
			// The toast text joins the numeric resultType, the grant-failed string and the
			// exception message, so throwable must not be null.
			Toast.makeText(activity.getApplicationContext(),
					resultType + activity.getString(R.string.grant_failed) + throwable.getMessage(),
							Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onAuthCancel(int resultType, int platform) {
			Toast.makeText(activity.getApplicationContext(), R.string.grant_cancel, Toast.LENGTH_SHORT).show();
		}
	}
