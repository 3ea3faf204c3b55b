/*
 * Closes the reader on click. A statistics event is reported first only for local reading of a
 * file that is neither .chm nor .epub and was not opened with the "ro" extra set.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.statistics.StatisticsReporter;

class ExitClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ExitClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isOnlineRead())// 在线不统计
        {
            activity.finish();
        } else if (activity.isFileSuffix(".chm"))// chm不统计
        {
            activity.finish();
        } else if (activity.isFileSuffix(".epub"))// epub不统计
        {
            activity.finish();
        } else if (activity.getIntent().getBooleanExtra("ro", false))// 不统计
        {
            activity.finish();
        } else {
            // 统计
            if (activity.jumpTarget == activity.prevFile) {
                // The == compares references, so event 39 is sent only when jumpTarget is the same
                // object as prevFile, and event 41 otherwise.
                StatisticsReporter.onEvent(39, 0);
            } else {
                StatisticsReporter.onEvent(41, 0);
            }
            activity.finish();
        }
    }
}
