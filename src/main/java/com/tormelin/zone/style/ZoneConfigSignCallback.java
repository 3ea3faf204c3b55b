/*
 * Handles the network zone configuration response. It stores the response, updates the session
 * count and notifies the listener. It then saves the sign time and message, schedules the daily
 * sign alarm when they changed, and records game keys and channels in preferences. The listener is
 * called before these steps, and a null result stops right after it.
 */
package com.tormelin.zone.style;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.home.SignAlarmScheduler;
import com.tormelin.netprotocol.ProtocolData.Response_10011;
import com.tormelin.util.AppUtil;

final class ZoneConfigSignCallback implements PullListener {
	final PullListener callback;

	ZoneConfigSignCallback(PullListener callback) {
		this.callback = callback;
	}

	@Override
	public void onPulled(int relate, Object result, LoadOptions loadOptions) {
		applyZoneResponse(relate, (Response_10011) result, loadOptions);
	}

	@Override
	public void onError(int relate, int failedCode, LoadOptions options) {
		if (null != callback) {
			callback.onError(relate, failedCode, options);
		}
	}

	public void applyZoneResponse(int relate, Response_10011 result,
			LoadOptions loadOptions) {
		ZoneConfig.setZoneConfig(result);

		if (null != result) {
			AppUtil.sessionCount = result.addToShelfNum;

		}
		if (null != callback) {
			callback.onPulled(relate, result, loadOptions);
		}

		if (null == result) {
			return;
		}

		// 设置本地提醒
		boolean signChanged = AppUtil.getSignTip() && (!result.signTime.equals(AppUtil.getSignTime()) || !result.signMsg.equals( AppUtil.getSignText()));

		// An empty value leaves the saved one in place.
		if (!TextUtils.isEmpty(result.signTime)) {
			AppUtil.setSignTime(result.signTime);
		}

		if (!TextUtils.isEmpty(result.signMsg)) {
			AppUtil.setSignText(result.signMsg);
		}

		if (signChanged) {
			SignAlarmScheduler.scheduleDaily();
		}

		/* 添加对热游的应用key配置地址 */
		if (null != result.cpGameMap && result.cpGameMap.size() > 0) {
			// Each entry writes two pairs into the hgameinfo preferences: gameId as text mapped to
			// key, and packageId mapped to channel. When keys repeat, the last entry wins.
			SharedPreferences.Editor editor = ApplicationInit.appContext
					.getSharedPreferences("hgameinfo", Context.MODE_PRIVATE)
					.edit();
			for (int i = 0; i < result.cpGameMap.size(); i++) {
				editor.putString(String.valueOf(result.cpGameMap.get(i).gameId),
						result.cpGameMap.get(i).key);
				editor.putString(result.cpGameMap.get(i).packageId,
						result.cpGameMap.get(i).channel);
			}
			// commit writes synchronously on the thread running this callback.
			editor.commit();
		}
	}
}
