/*
 * Holds state only. The fields are package-visible so the panel's listeners can read and write
 * them, and each panel makes its own callback bound to itself.
 */
package com.tormelin.download;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.BaseActivity;

/**
 * What DownloadPanel and NewDownloadPanel share: the download shown, the bound service and the
 * progress views that PanelClickListener, PanelServiceConnection and PanelDownloadListener use.
 */
abstract class BaseDownloadPanel extends BaseActivity
{
	boolean bound;

	DownloadData downloadData = null;

	DownloadService downloadBinder = null;

	ProgressBar progressBar;

	TextView progressText;

	DownloadClient2.DownloadClientStub callback = new PanelDownloadListener(this);
}
