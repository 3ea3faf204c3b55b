/*
 * Background load of the reward data: it fetches from rewardActionUrl, stores the result in
 * activity.rewardInfo, then sends rewardHandler message 0 if resultState is 10000 and message 1
 * otherwise.
 */
package com.tormelin.bookread.text;

import android.os.Looper;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;

class RewardLoadThread extends Thread {
	final ReWardActivity activity;

	RewardLoadThread(ReWardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// The loader gets the main looper, because this plain thread never prepares one of its
			// own.
			NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());
			this.activity.rewardInfo = loader.fetch(NetDataLoader.DataType.ACT,
					40015, this.activity.rewardActionUrl.toString(),
					ProtocolData.Response_40010.class);
			if (this.activity.rewardInfo.resultState == 10000) {
				this.activity.rewardHandler.sendEmptyMessage(0);
			} else {
				this.activity.rewardHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			// Any exception, including one from reading resultState on a null result, ends in
			// message 1 when a handler exists.
			if (this.activity.rewardHandler != null)
				this.activity.rewardHandler.sendEmptyMessage(1);
		}
	}

}
