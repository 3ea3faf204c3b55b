/*
 * Runs on the handler's thread and checks whether the scan pool has gone idle; while a worker is
 * active it checks again after 400 ms. Once idle, the non-empty day, week and month lists are put
 * into groups at consecutive indexes from 0 and joined into allItems in that order. The scan is
 * then marked finished and the buttons, list and loading view are updated.
 */
package com.tormelin.browser.iconifiedText;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

final class ScanHandler extends Handler {
    final BookImportAdapter owner;

    ScanHandler(BookImportAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // A worker that has just posted from afterExecute can still count as active here; the 400
        // ms repost handles that case.
        if (owner.scanExecutor.getActiveCount() == 0) {// 所有线程执行完成
            Log.i("hello", (System.currentTimeMillis() - owner.startTime) + " ms");
            int count = 0;
            owner.allItems = new ArrayList<FileInfo>();
            if (!owner.oneDayFiles.isEmpty()) {
                // Example: with no day files, the week list becomes group 0 and the month list
                // group 1.
                owner.groups.put(count, owner.oneDayFiles);
                owner.allItems.addAll(owner.oneDayFiles);
                count++;
            }
            if (!owner.oneWeekFiles.isEmpty()) {
                owner.allItems.addAll(owner.oneWeekFiles);
                owner.groups.put(count, owner.oneWeekFiles);
                count++;
            }
            if (!owner.oneMonthFiles.isEmpty()) {
                owner.allItems.addAll(owner.oneMonthFiles);
                owner.groups.put(count++, owner.oneMonthFiles);
            }
            owner.scanFinished = true;
            owner.refreshButtons();
            owner.notifyDataSetChanged();
            if (owner.loadingView != null) {
                owner.loadingView.setVisibility(View.GONE);
            }
        } else {
            owner.handler.sendEmptyMessageDelayed(0x00FF00FF, 400);
        }
    }
}
