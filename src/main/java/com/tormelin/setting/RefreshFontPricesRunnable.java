/*
 * Posted to the UI thread after a font is verified. It turns every font entry priced -5 into -1
 * and pushes the whole list back to the panel. It returns early when the panel helper or the font
 * list is null.
 */
package com.tormelin.setting;

class RefreshFontPricesRunnable implements Runnable {

	final TypefaceInstallThread installTask;

	RefreshFontPricesRunnable(TypefaceInstallThread installThread) {
		this.installTask = installThread;
	}

	public void run() {

		// 刷新界面
		if (this.installTask.settings.panelHelper == null)
			return;

		if (this.installTask.settings.fontInfos == null)
			return;

		for (int i = 0; i < this.installTask.settings.fontInfos.size(); ++i) {

			if (this.installTask.settings.fontInfos.get(i).price == -5) {
				this.installTask.settings.fontInfos.get(i).price = -1;
			}
		}

		this.installTask.settings.panelHelper
				.setFontList(this.installTask.settings.fontInfos);

	}
}
