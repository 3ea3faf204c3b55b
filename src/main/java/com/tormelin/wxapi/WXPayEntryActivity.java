/*
 * Receives payment results through the IWXAPI. onCreate and onNewIntent both pass the launching
 * intent to handleIntent, with this activity as the handler. onResp reacts only to results of type
 * 5: it shows a toast, calls DensityUtil2.onPaySuccess when errCode is 0, and then finishes.
 */
package com.tormelin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralmetix.resource.ids.PayResources;
import com.ralmetix.app.PayAppConfig;
import com.ralmetix.util.DensityUtil2;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id is filled from WX_APP_ID only when it is empty, so a value set before this screen
		// opens is kept.
		if(TextUtils.isEmpty(PayAppConfig.wxAppId)) {
			PayAppConfig.wxAppId = WX_APP_ID; // 设置开发者微信id
		}
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent when the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int type = resp.getType();
		// Results of any other type are ignored and leave the activity open.
		if (type == 5) {
			// 充值
			if (resp.errCode == 0) {
				// 充值成功
				Toast.makeText(this, PayResources.string.pay_success, Toast.LENGTH_SHORT).show();
				DensityUtil2.onPaySuccess(this);
			} else {
				// 充值失败
				Toast.makeText(this, "支付失败:" + resp.errCode, Toast.LENGTH_SHORT)
						.show();
			}
			finish();
		}
	}
}
