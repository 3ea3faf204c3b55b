/*
 * Handler that, on any message, builds a full-screen guide popup over the anchor view and shows
 * it, at most once per guide type. It asks GuideManager whether the type was already shown, gets
 * the content view from GuideManager, and marks the type shown. Clicking the popup, or pressing
 * Back or Menu, closes it through the two popup dismiss listeners. Only viewpager_lr and
 * back_right produce a view here.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tormelin.R;

final class GuideHandler extends Handler {
    final Activity activity;
    final View anchorView;
    final GuideManager.GuideType guideType;

    GuideHandler(Activity activity, View anchorView, GuideManager.GuideType guideType) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.guideType = guideType;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity == null || anchorView == null) return;
        boolean isShown = GuideManager.isShown(guideType);
        // An exception while building or showing the popup is caught and dropped, so it does not
        // reach the message loop.
        try {
            if(!isShown)
            {
                View view = null;
                switch (guideType) {
                    case viewpager_lr:
                        view = GuideManager.createViewpagerLrView(activity);
                        // The type is marked shown as soon as its view is built, before the popup
                        // appears, so a later message for the same type builds nothing.
                        GuideManager.markShown(GuideManager.GuideType.viewpager_lr);
                        break;
                    case back_right:
                        view = GuideManager.createBackRightView(activity);
                        GuideManager.markShown(GuideManager.GuideType.back_right);
                        break;
                    // Any other guide type leaves view null, so no popup is created.
                    default:
                        break;
                }

                if (null != view) {
                    PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                    popup.setBackgroundDrawable(new BitmapDrawable());
                    // The content view must be focusable to receive the Back and Menu key events
                    // handled by the key listener set below.
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    // The close target is the wizard_last child when the layout has one; otherwise
                    // a click anywhere on the guide view closes it.
                    View wizard_last = view.findViewById(R.id.wizard_last);
                    (wizard_last == null ? view : wizard_last).setOnClickListener(new PopupDismissClickListener(this, popup));
                    view.setOnKeyListener(new PopupDismissKeyListener(this, popup));
                }
            }
        } catch (Exception e) {
        }
    }
}
