/*
 * Thread that fetches push messages through the PushManager singleton, built from the application
 * context, off the calling thread.
 */
package com.tormelin.util;

import com.tormelin.ApplicationInit;
import com.tormelin.push.PushManager;

final class PrefetchThread extends Thread {

	@Override
	public void run() {
		PushManager manager = PushManager.getInstance(ApplicationInit.appContext);
		manager.fetchMessages();
	}
	
}
