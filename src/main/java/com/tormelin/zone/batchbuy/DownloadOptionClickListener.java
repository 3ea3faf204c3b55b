/*
 * Click handler for the chapter download menu. The view's ChapterIndexTag index picks the option.
 * The option is logged to analytics and closes the menu dialog; when online, the index is passed
 * as the first argument of downloadCallback.onChapterDownload.
 */
package com.tormelin.zone.batchbuy;

import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadManager;

class DownloadOptionClickListener implements View.OnClickListener {
	final BatchBuyHelper owner;

	DownloadOptionClickListener(BatchBuyHelper helper) {
		this.owner = helper;
	}

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		// Views without a ChapterIndexTag, and indexes other than 0 to 2, are ignored, with no
		// analytics event.
		if (tag != null && tag instanceof ChapterBuyDialogs.ChapterIndexTag) {
			switch (((ChapterBuyDialogs.ChapterIndexTag) tag).index) {
			case 0:
				Analytics.trackEventValue(this.owner.activity, "40006",
						"目录_菜单_下载所有免费章节");
				this.owner.hideDialog();
				if (DownloadManager.isConnected()) {
					// With no callback set, the option only hides the dialog.
					if (this.owner.downloadCallback != null) {
						this.owner.downloadCallback.onChapterDownload(0, null, null);
					}
				} else {
					ToastUtils.showResShort(R.string.common_message_netConnectFail);
					this.owner.finishIfTroChapter();
				}
				break;
			case 1:
				Analytics.trackEventValue(this.owner.activity, "40007",
						"目录_菜单_下载20章");
				this.owner.hideDialog();
				if (DownloadManager.isConnected()) {
					if (this.owner.downloadCallback != null) {
						this.owner.downloadCallback.onChapterDownload(1, null, null);
					}
				} else {
					ToastUtils.showResShort(R.string.common_message_netConnectFail);
					this.owner.finishIfTroChapter();
				}
				break;
			case 2:
				Analytics.trackEventValue(this.owner.activity, "40008",
						"目录_菜单_下载剩余全部");
				this.owner.hideDialog();
				if (DownloadManager.isConnected()) {
					if (this.owner.downloadCallback != null) {
						this.owner.downloadCallback.onChapterDownload(2, null, null);
					}
				} else {
					// Unlike options 0 and 1, being offline here only shows the toast and does not
					// call finishIfTroChapter.
					ToastUtils.showResShort(R.string.common_message_netConnectFail);
				}
			}
		}

	}
}
