/*
 * Keeps up to five reset PageLayout instances behind soft references for reuse. recycle resets an
 * instance and stores it, or releases it when the pool is full. obtain removes and returns the
 * oldest entry, which is null when the pool is empty or the reference was cleared, so callers must
 * be ready to build a new one. clearPool releases the stored layouts and drops the singleton.
 */
package com.tormelin.bookread.text.textpanel;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

public class PageLayoutPool {

	private static PageLayoutPool instance = null;
	
	private LinkedList<SoftReference<PageLayout>> pool = null;

	private PageLayoutPool() {
		pool = new LinkedList<SoftReference<PageLayout>>();
	}

	public static PageLayoutPool getInstance() {
		if (instance == null) {
			synchronized (PageLayoutPool.class) {
				instance = new PageLayoutPool();
			}
		}
		return instance;
	}

	public synchronized void recycle(PageLayout item) { 
		if(item==null)
			return ;
		if(item==null||pool.size() >= 5)
			item.release();
		else {
			item.reset();
			pool.add(new SoftReference<PageLayout>(item));
		}
	}

	public synchronized PageLayout obtain() {
		
		if (pool.isEmpty()) 
			return null;
		SoftReference<PageLayout> ref = pool.get(0);
		pool.remove(0);
		return ref.get();
	}
	
	public void clearPool()
	{
		for (SoftReference<PageLayout> ref : pool) {
			PageLayout item=ref.get();
			if(item!=null)
				item.release();
		}
		pool=null;
		instance=null;
	}
	
	public void refreshAllLayers() {
		
		for (SoftReference<PageLayout> ref : pool) {
			PageLayout item=ref.get();
			if(item!=null)
			{
				item.getLayer().recycleBitmap();
			}
		}
	}
}
