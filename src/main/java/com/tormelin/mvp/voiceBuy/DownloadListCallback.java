/*
 * Turns a download-list reply into queued downloads for the voice-buy presenter. On success it
 * builds one download entry per listed chapter and hands each to the bound download service,
 * unless its cache file already exists. It then unbinds the service, closes the view, broadcasts a
 * refresh for the book and uploads an order statistic with the list. A failed state shows the
 * server's message, and a transport error only unbinds the service.
 */
package com.tormelin.mvp.voiceBuy;

import android.content.Context;
import android.os.RemoteException;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.VideoCachePathResolver;
import com.tormelin.realvoice.receiver.VoiceBuyRefreshReceiver;
import com.tormelin.util.BookStatUploader;

import java.io.File;

class DownloadListCallback implements PullListener{
	final VoiceBuyPresenter presenter;
	
	DownloadListCallback(VoiceBuyPresenter presenter) {
		this.presenter = presenter;
	}
	
	@Override
	public void onPulled(int servertype, Object resultObj, LoadOptions callbackValue) {
		handleDownloadList(servertype, (ProtocolData.Response_113) resultObj, callbackValue);
	}

	public void handleDownloadList(int servertype, ProtocolData.Response_113 resultObj, LoadOptions callbackValue) {
		if (resultObj.resultState == 10000) {
			VideoCachePathResolver videoCachePathResolver = new VideoCachePathResolver(
					ApplicationInit.appContext);
			ToastUtils.showResShort(R.string.download_start);

			// Walks the list from the last entry to the first, so chapters are offered to the
			// service in reverse list order.
			for (int i = resultObj.DownList.size() - 1; i >= 0; i--) {

				DownloadData tmp = new DownloadData();
				tmp.setType(19);
				String url = resultObj.DownList.get(i).DownloadUrl;
				tmp.setUrl(url);
				tmp.setAutoOpen(false);
				tmp.setName(resultObj.DownList.get(i).ChapterName);
				tmp.setPath(videoCachePathResolver.getLocalPath(url));
				// The id is the URL's hash code as text, or empty for an empty URL, so the same
				// URL always yields the same id.
				tmp.setId(StringUtils.isEmpty(url) ? "" : String.valueOf(url.hashCode()));

				try {
					// wait briefly for the download service to be bound
					int count = 0;
					// Waits at most three times 100 ms for the service; if it is still unbound,
					// the entry is not queued.
					while (presenter.downloadTask == null && count < 3) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						count++;
					}
					// A chapter whose file already exists at its local cache path is skipped
					// rather than downloaded again.
					File file = new File(videoCachePathResolver.getLocalPath(url));
					if (!file.exists() && presenter.downloadTask != null) {
						presenter.downloadTask.addDownload(tmp);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			// Unbinding comes after the loop, so every entry is offered to the service before it
			// is released.
			presenter.unbindDownloadService();
			
			if (presenter.getView() != null) {
				presenter.getView().closeView();
			}
			
			VoiceBuyRefreshReceiver.sendRefresh((Context) presenter.getView(), presenter.getModel().getBookId());

			BookStatUploader.sendStatWithChapters(presenter.getModel().getBookId(),
					BookStatUploader.DO_TYPE_ORDER, BookStatUploader.BOOK_TYPE_TEXT,
					presenter.getModel().getFromId(), "", "" + presenter.getModel().getChapterIndex(),
					resultObj.DownList);
		} else {
			ToastUtils.showShort(resultObj.errMsg);
		}
	}
	@Override
	public void onError(int servertype, int errorType, LoadOptions callbackValue) {
		presenter.unbindDownloadService();
	}
}
