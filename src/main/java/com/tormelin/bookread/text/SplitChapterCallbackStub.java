/*
 * Service-side control interface for SmartSplitChapter's chapter splitting. It works on state
 * shared with SplitChapterThread: the static activeCallback indexer, the static cancelled flag,
 * and the service's running flag and progress. start cancels any active indexer before launching a
 * new split. stop cancels and detaches the indexer, release sets running and stops the service,
 * and setCallback attaches a client.
 */
package com.tormelin.bookread.text;

import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;

class SplitChapterCallbackStub extends SmartSplitChapterService.SmartSplitChapterServiceStub{

	final SmartSplitChapter service;
	
	SplitChapterCallbackStub(SmartSplitChapter service){
		this.service = service;
	}
	
	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public void setCallback(SplitChapterClient cb) throws RemoteException {
		service.splitListener = cb;
		if(SmartSplitChapter.activeCallback != null){
			SmartSplitChapter.activeCallback.setHandler(service.callbackHandler);
			// A client attached during a split is routed the indexer's updates and given the
			// current progress at once.
			service.updateProgress(service.progress);
		}
	}

	@Override
	public void stop() throws RemoteException {
		SmartSplitChapter.cancelled = true;
		if (SmartSplitChapter.activeCallback != null) {
			SmartSplitChapter.activeCallback.setCancelled(SmartSplitChapter.cancelled);
			
			SmartSplitChapter.activeCallback.setHandler(null);
			SmartSplitChapter.activeCallback = null;
		}
	}

	@Override
	public void start() throws RemoteException {
		if (SmartSplitChapter.activeCallback != null) {
			SmartSplitChapter.cancelled = true;
			SmartSplitChapter.activeCallback.setCancelled(true);
			
			SmartSplitChapter.activeCallback.setHandler(null);
			SmartSplitChapter.activeCallback = null;
		}
		service.progress = 0;
		try {
			service.chapterDao.setSplitState(service.absolutePath, service.chapterName, 0);
		} catch (Exception e) {
			Logger.log(e);
		}
		service.startSplit();
		Logger.log("$$ .... SmartSplitChapter startIdentify ....");
	}

	@Override
	public void release() throws RemoteException {
		// SplitChapterThread treats running set to true as a stop request, both in its chapter
		// loop and before reporting completion.
		service.running = true;
		if(SmartSplitChapter.activeCallback != null){
			SmartSplitChapter.activeCallback.setPaused(service.running);
			SmartSplitChapter.activeCallback = null;
		}
		
		service.stopSelf();
		
		Logger.log("$$ .... SmartSplitChapter exitSplitChapter ....");
	}

}
