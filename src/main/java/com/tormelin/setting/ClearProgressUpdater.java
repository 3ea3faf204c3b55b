/*
 * Shows one progress value on the clear-cache bar and its label, e.g. 25 becomes "25%"; it touches
 * views, so it is posted to the UI thread.
 */
package com.tormelin.setting;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.R;

class ClearProgressUpdater implements Runnable
{

	final ClearProgressListener listener;

	final int progress;

	ClearProgressUpdater(ClearProgressListener listener, int progress) {
		this.listener = listener;
		this.progress = progress;
	}

	@Override
	public void run()
	{
		((ProgressBar) listener.activity.findViewById(R.id.pgb_clear)).setProgress(progress);
		((TextView) listener.activity.findViewById(R.id.tv_clear_pg)).setText(Integer.toString(progress)
				+ "%");
	}

}
