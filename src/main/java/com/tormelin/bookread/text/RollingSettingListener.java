/*
 * Reacts to the rolling panel. Tab choices change the scroll mode or the rolling flag, and speed
 * previews go to textDraw. Panel show and hide events switch the auto-scroll state through tasks
 * run on the UI thread.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.RollingPanel;
import com.tormelin.setting.ReadSettings;

class RollingSettingListener implements RollingPanel.RollingPanelListener {
    final TextViewerActivity activity;

    RollingSettingListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSpeedCommitted() {
        
    }

    @Override
    public void onTabSelected(int tabIndex) {
        // In mode 1 the tab toggles ReadSettings rolling, with tab 1 on and any other tab off. In
        // mode 0 the tab index becomes the mode, and any other mode is forced to 3.
        if(activity.settingContent.getScrollMode() == 1) {
            if (tabIndex == 1) {
                ReadSettings.getInstance().rollingEnabled = true;
            } else {
                ReadSettings.getInstance().rollingEnabled = false;
            }
        } else if (activity.settingContent.getScrollMode() == 0 ) {
            activity.settingContent.setScrollMode(tabIndex);
        } else {
            activity.settingContent.setScrollMode(3);
        }
        
        // The delay uses the mode after the change: from mode 0, tab 0 waits 500 ms, while tab 2
        // switches to mode 2 and runs at once.
        activity.uiHandler.postDelayed(new ResumeAutoScrollTask(this),
                activity.settingContent.getScrollMode() == 0 ? 500 : 0);
    }

    @Override
    public void onTrackingStarted() {
        
    }

    @Override
    public void onPanelAnimated(View view, boolean show, boolean state) {
        if (activity.textDraw != null) {
            // The rolling flag is set to true whatever show and state are.
            activity.textDraw.setRollingShow(true);
        }

        if(!state && activity.orientationHandler != null) {
            activity.orientationHandler.removeMessages(0);
        }
                
        activity.runOnUiThread(new ShowRollingPanelTask(this));
    }

    @Override
    public void onSpeedPreview(int speed) {
        // textDraw must be non-null here.
        activity.textDraw.setSpeed(speed);
        activity.markRefreshPending();
    }

    @Override
    public void onPanelVisibility(View view, boolean visible) {
        activity.stopRolling();
        if(activity.orientationHandler != null) {
            activity.orientationHandler.removeMessages(0);
        }

        if (visible) {
            activity.loadNeighborChapters(false);
        }
       
        activity.runOnUiThread(new HideRollingPanelTask(this));
        // Mode 1 is replaced by the mode stored in settingMode when the panel's visibility
        // changes.
        if(activity.settingContent.getScrollMode() == 1) {
            activity.settingContent.setScrollMode(activity.settingMode);
        }
    }
}
