/*
 * On every broadcast it receives, it creates an IWXAPI with no app id and registers
 * AppConfig.wxAppId with it.
 */
package com.tormelin.wxappregister;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.AppConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);

		api.registerApp(AppConfig.wxAppId);
	}
}
