/*
 * Handles long presses on the reading-scheme grid but acts only on its last cell. For that cell it
 * logs an event, marks the cell selected, switches the saved background mode to 1 and opens
 * BackgroundChooseActivity with the screen width and height.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.Analytics;
import com.tormelin.setting.BackgroundChooseActivity;
import com.tormelin.setting.ReadSettings;

/**
 * 长按最后一项时打开自定义背景选择 (mode_setting 为 5)
 */
class BackgroundItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TextViewerActivity activity;

    BackgroundItemLongClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }
    
    public boolean onItemLongClick(AdapterView<?> adapterview, View view, int position, long id) {
        // Any other position returns false, so the long press is not consumed and falls through to
        // normal handling.
        if (activity.isLastPosition(position)) {
            Analytics.trackEventValue(activity, "20041", "\u6587\u672c\u9605\u8bfb_\u81ea\u5b9a\u4e49\u80cc\u666f");
            activity.onSchemeSelected(true, position);
            ReadSettings.getInstance().setBackgroundMode(1);

            Intent intent = new Intent(activity, BackgroundChooseActivity.class);
            intent.putExtra("mode_setting", 5);
            intent.putExtra("width", activity.screenWidth);
            intent.putExtra("height", activity.screenHeight);
            
            activity.startActivity(intent);
            return true;
        }
        return false;
    }
}
