/*
 * Holds back a task until the zone configuration (Response_10011) exists. When it is missing, the
 * configuration is loaded through a NetDataLoader bound to the main looper, and ReadyListener runs
 * the task from that load's callback.
 */
package com.tormelin.zone.style;

import android.os.Looper;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

/**
 * 书城配置（10011）就绪后执行任务
 */
public class StyleLoader {

	/**
	 * With the configuration already loaded the task runs at once. Otherwise the configuration is
	 * loaded first and the task runs on the main thread once that ends, also when it fails.
	 */
	public static void runWhenReady(Runnable task) {
		// A non-null config means the task runs at once on the caller's own thread, which need not
		// be the main thread.
		if (ZoneConfig.getZoneConfig() != null) {
			task.run();
			return;
		}
		ZoneConfig.loadZone(new NetDataLoader(Looper.getMainLooper()), false, new ReadyListener(task));
	}

	private static class ReadyListener implements PullListener<ProtocolData.Response_10011> {
		private final Runnable task;

		ReadyListener(Runnable task) {
			this.task = task;
		}

		@Override
		public void onPulled(int requestId, ProtocolData.Response_10011 data, NetDataLoader.LoadOptions options) {
			task.run();
		}

		@Override
		public void onError(int requestId, int error, NetDataLoader.LoadOptions options) {
			// The task also runs after a failed load, so the code in it must cope with
			// getZoneConfig still returning null.
			task.run();
		}
	}
}
