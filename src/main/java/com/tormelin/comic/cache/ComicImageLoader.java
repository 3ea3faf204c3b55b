/*
 * Static entry points that queue an image download from a url to a local path through the shared
 * DownloadTaskManager. One overload wraps a Stoppable, which is stopped when the download
 * completes. The other passes a full download listener straight through.
 */
package com.tormelin.comic.cache;

import com.tormelin.page.flip.Cancellable;
import com.tormelin.n.listener.Stoppable;
import com.tormelin.util.taskqueue.DownloadTaskManager;

public class ComicImageLoader {

	public static void loadImage(String url, String path, Cancellable cancellable,
			Stoppable callback) {
		DownloadTaskManager.getInstance().download(url, path, cancellable,
				new ImageLoadCallbackAdapter(callback));
	}
	
	public static void loadImage(String url, String path, Cancellable cancellable,
			DownloadTaskManager.DownloadListener2 callback) {
		DownloadTaskManager.getInstance().download(url, path, cancellable,
				callback);
	}
}
