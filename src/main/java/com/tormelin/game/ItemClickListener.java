/*
 * Acts on a tap on a row's progress button, choosing what to do from the download's current
 * status. The row's data comes from the button's tag and is refreshed from the shelf cache first.
 * Then the tap starts a new download, resumes, installs or opens a finished one, or pauses a
 * running one. Service calls go through the activity's downloadService, reached via
 * holder.adapter.activity.
 */
package com.tormelin.game;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastHelper;
import com.tormelin.download.DownloadData;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.io.File;

class ItemClickListener implements View.OnClickListener {
	final DownloadGameActivity.GameListAdapter.ViewHolder2 holder;

	ItemClickListener(DownloadGameActivity.GameListAdapter.ViewHolder2 holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View sourceView) {
		//防止重复点击
		if (AppUtil.hasDelegateFlags(sourceView.getId(), 1000)) {
            // Rows whose tag isn't a DownloadData are ignored.
            if(sourceView.getTag() == null || !(sourceView.getTag() instanceof DownloadData)) {
            	return;
            }
            DownloadData downloadData = (DownloadData)sourceView.getTag();
            // Replaces the tag with the shelf-cache entry when one exists, so both this click and
            // the next one see the current status.
            DownloadData tempData = DatabaseManager.getShelfCache().getDownload(downloadData.getDownloadType(), downloadData.getPackage());
            if(tempData != null) {
            	sourceView.setTag(tempData);
            	downloadData = tempData;
            }
            // Status -1 has no task in the service yet, so the download is started through
            // NdActionRouter.
            if (downloadData.getStatus() == -1) {
				NdActionRouter.startDownloadWithData(holder.adapter.activity, true, downloadData);
			} else if (downloadData.getStatus() == 3 || downloadData.getStatus() == 4
					|| holder.progressView.getText().toString().equalsIgnoreCase(holder.adapter.activity.getResources().getString(R.string.continue_game))
					|| downloadData.getStatus() == 5 || downloadData.getStatus() == 1) {
				// Resume branch: the service restarts the task, and the status is set to 0 here,
				// so the next tap takes the pause branch. The button shows the percent downloaded:
				// 30 of 120 shows "25%".
				try {
					holder.adapter.activity.downloadService.start(downloadData.getDownloadType(), downloadData.getPackage(), downloadData.getName(), downloadData.getUrl());
					downloadData.setStatus(0);
					if (!TextUtils.isEmpty(downloadData.getDownloadedSize()) && !TextUtils.isEmpty(downloadData.getTotalSize())) {
						final float size = Float.parseFloat(downloadData.getDownloadedSize());
						final float total = Float.parseFloat(downloadData.getTotalSize());
						int progress1 = (int) (size / total * 100);
						holder.progressView.setText(String.format("%d%%", progress1));
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (downloadData.getStatus() == 2) {
				// A finished download opens the app if it is installed. Otherwise it installs the
				// APK when the file exists, and shows a toast telling the user to download again
				// when the file is missing or is a directory.
				if (AppUtil.isPackageInstalled((Context) holder.adapter.activity, downloadData.getPackage())) {
					AppUtil.launchPackageMainActivity(downloadData.getPackage());
				} else {
					File file = new File(downloadData.getFilePath());
					if (!file.isDirectory() && file.exists()) {
						AppUtil.installApk((Context) holder.adapter.activity, downloadData.getFilePath());
					} else {
						ToastHelper.showShort(holder.adapter.activity.getString(R.string.filenotfound_redownload));
					}
				}
			} else if (downloadData.getStatus() == 0) {
				try {
					// Status 0 is treated as running: pausing sets status 1 and the continue text,
					// so the next tap resumes.
					holder.adapter.activity.downloadService.pauseTask(downloadData.getDownloadType(), downloadData.getPackage());
					downloadData.setStatus(1);
					holder.progressView.setText(R.string.continue_game);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
