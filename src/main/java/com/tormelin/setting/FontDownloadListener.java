/*
 * Receives download callbacks but acts only on progress reports, which update the font list shown
 * in SettingAll's panel; every other callback is empty, and fail just forwards to finish. For a
 * report with id 12, it finds the font entry whose key equals the font string resource, an
 * underscore and the font name, then updates that row's progress bar and hides its download icon.
 * At 100 percent it marks the entry with price -5 and shares the list as SettingAll.fontInfos;
 * RefreshFontPricesRunnable later turns that -5 into -1.
 */
package com.tormelin.setting;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tormelin.R;
import com.tormelin.download.DownloadClient2;

class FontDownloadListener implements DownloadClient2 {

	final SettingAll settings;

	FontDownloadListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	@Override
	public void updateProgress(int id, String filePath, int percent)
			throws RemoteException {
		/**
		 * 如果是更新字体下载进度
		 */
		if ((id == 12) && (this.settings.panelHelper != null)) {

			// Without an adapter there are no rows to update.
			if (this.settings.panelHelper.getFontAdapter() == null) {
				return;
			}

			int fontListNum = this.settings.panelHelper.getFontAdapter()
					.getFontList().size();

			FontListAdapter fontList = this.settings.panelHelper.getFontAdapter();

			for (int tempCount = 0; tempCount < fontListNum; tempCount++) {
				String tempFontName = this.settings.getString(R.string.font)
						+ "_"
						+ fontList.getFontList().get(tempCount).fontName;
				if (tempFontName.equals(filePath)) {

					// The adapter's item id is used as the view id of the row; a row not found in
					// the activity gives null and is skipped.
					long itemId = fontList.getItemId(tempCount);

					View rootView = this.settings
							.findViewById((int) itemId);

					if (rootView != null) {
						ProgressBar progressBar = (ProgressBar) rootView
								.findViewById(R.id.download_bar);
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(percent);
						((ImageView) rootView.findViewById(R.id.font_need_load))
								.setVisibility(View.GONE);

						if (percent >= 100) {
							((ImageView) rootView
									.findViewById(R.id.font_need_load))
									.setVisibility(View.GONE);
							// -5 is the marker that RefreshFontPricesRunnable looks for once the
							// font has been checked as installed.
							fontList.getFontList().get(tempCount).price = -5;
							this.settings.fontInfos = fontList.getFontList();
						}

						// The list is refreshed after every matching progress report, not only at
						// completion.
						this.settings.panelHelper.notifyFontsChanged();
					}
				}
			}

		}
	}

	@Override
	public void cancel(int sign, String key) throws RemoteException {

	}

	@Override
	public void pause(int sign, String key) throws RemoteException {

	}

	@Override
	public void updateBytes(int type, String key, long offset, long count)
			throws RemoteException {

	}

	@Override
	public void updateSize(int type, String key, long size)
			throws RemoteException {

	}

	@Override
	public void finish(int id, String key) throws RemoteException {

	}

	@Override
	public void fail(int id, String key) throws RemoteException {
		finish(id, key);
	}

	@Override
	public void remove(int id, String key) throws RemoteException {

	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public void reset() throws RemoteException {

	}

	@Override
	public void register(int request, String category) throws RemoteException {

	}
}
