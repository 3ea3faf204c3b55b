/*
 * Starts read-aloud from the reading menu. It first guards against repeated or busy taps, then
 * hides the search panel and the menu and forces portrait orientation. It may show a one-time
 * options dialog, and otherwise ends by calling prepareReadView(true).
 */
package com.tormelin.bookread.text;

import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.AppConfig;
import com.tormelin.tts.PlaySettings;
import com.tormelin.util.AppUtil;

/** 朗读功能 */
class ReadAloudClickListener implements View.OnClickListener {
	
	final TextViewerActivity activity;

	ReadAloudClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        // The click stops unless AppUtil.hasDelegateFlags accepts the view's hash code with 1000.
        if(!AppUtil.hasDelegateFlags(v.hashCode(), 1000))
            return;
	    
        if(activity.bookStateHelper!=null 
                && activity.bookStateHelper.getPlayerState() == 1 
                && activity.isWaiting())
            return ;
        
        Analytics.trackEventValue(activity, "20011", "\u6587\u672c\u9605\u8bfb_\u6717\u8bfb");
        if (activity.isPanelShowing())
            activity.searchPanel.setVisibility(View.GONE);
        activity.hideMenuWithAnimation();
        // If the orientation setting is non-zero and the screen is not portrait, listenScreen is
        // set, the screen switches to portrait and this click ends without starting read-aloud.
        // Otherwise the setting is reset to 0 before switching.
        if (activity.settingContent.getScreenOrientation() != 0) {
            if (activity.getResources()
                    .getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                activity.listenScreen = true;
                activity.setScreen(0);
                return;
            }
            activity.settingContent.setScreenOrientation(0);
            activity.setScreen(0);
        }
        
        if (AppConfig.isAndReader) {
            String packageName = activity.getPackageName();
            if (!PlaySettings.hasSelectFirstSet() && packageName.compareToIgnoreCase("com.jiasoft.swreader") == 0
                    && Build.VERSION.SDK_INT < 21) {
                try {
                    // The first-time flag is marked before show(). If creating or showing the
                    // dialog throws, the exception is printed and prepareReadView runs instead.
                    PlaySettings.markSelectFirstSet();
                    activity.createOptionsDialog().show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        activity.prepareReadView(true);
	}
}
