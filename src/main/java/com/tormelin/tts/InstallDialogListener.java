/*
 * Handles the two buttons of the dialog that offers to install a downloaded speech component APK.
 * One button installs the file at its path; the other discards the file and queues a fresh
 * download of the component.
 */
package com.tormelin.tts;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.util.AppUtil;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;

class InstallDialogListener implements ConfirmDialog.Listener {
	final SpeechPlayer2 owner;
	final File file;

	InstallDialogListener(SpeechPlayer2 player, File file) {
		owner = player;
		this.file = file;
	}

	@Override
	public void doButton2() {
		AppUtil.installApk((Context) owner.activity, file.getAbsolutePath());
	}

	@Override
	public void doButton1() {
		// The old file is only marked for deletion when the process exits, so it stays on disk for
		// the rest of this session.
		file.deleteOnExit();
		SpeechUtility utility = SpeechUtility.getUtility();
		String	apkUrl = utility.getComponentUrl();
		String title = ApplicationInit.appContext.getString(R.string.iflytek2);
		DownloadData download = new DownloadData();
		download.setUrl(apkUrl);
		download.setName(title);
		// Same download type and title that SpeechPlayer2.ensureComponent uses for this component.
		download.setType(17);
		owner.openNdAction(true, download);
	}
}
