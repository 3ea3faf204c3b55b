/*
 * Dispatches clicks in the floating menu by view id, once AppUtil.hasDelegateFlags accepts the
 * view's hash code with 1000. The floating button opens the popup menu beside itself and rotates
 * its arrow: the menu opens on its left when the button sits in the right half of its parent, and
 * on its right otherwise. The other items share, reload the page, ask to exit, or request the info
 * page and trigger the close button.
 */
package com.tormelin.zone.xwebview;

import android.graphics.drawable.RotateDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

class SuspendMenuClickListener implements View.OnClickListener {


    @Override
    public void onClick(View view) {
        // Clicks that fail this check are ignored entirely.
        if (AppUtil.hasDelegateFlags(view.hashCode(), 1000)) {
            switch (view.getId()) {
                case R.id.ll_suspend_btn: {
                    RotateDrawable drawable = ((RotateDrawable) ((ImageView) view).getDrawable());
                    if (view.isSelected()) {
                        view.setSelected(true);
                    } else {
                        view.setSelected(false);

                        if (activity.popupMenu != null) {
                            int i = ((View) view.getParent()).getMeasuredWidth();
                            int dragWidth = view.getLeft();

                            // 按钮中心在父布局右半边时菜单从右侧弹出
                            boolean toRight = dragWidth + view.getWidth()/2 > i/2;
                            // Example with parent width 1000: a button at left 800 with width 100
                            // has its center at 850, past 500. That gives an offset of 1000 - 800
                            // = 200 from the right with TOP|RIGHT, so the menu's right edge meets
                            // the button's left edge when the parent spans the window. A button at
                            // left 100 gives an offset of 100 + 100 = 200 from the left, so the
                            // menu's left edge meets the button's right edge.
                            int offset = toRight ? (i - dragWidth) : view.getWidth() + dragWidth;
                            int gravity = toRight ? Gravity.TOP| Gravity.RIGHT : Gravity.TOP| Gravity.LEFT;
                            if (toRight) {
                                activity.popupMenu.setAnimationStyle(R.style.popwin_anim_style_in);
                            } else {
                                activity.popupMenu.setAnimationStyle(R.style.popwin_anim_style_out);
                            }

                            // The two values are the start and end passed to animateRotation:
                            // 0.875 to 1 on the right side, 0 to 0.125 on the left.
                            float[] rotateVs = {
                                    toRight ? .875f : 0,
                                    toRight ? 1f : 0.125f
                            };

                            activity.animateRotation(drawable, 300, toRight, rotateVs);
                            activity.popupMenu.showAtLocation(view, gravity, offset, view.getTop());

                            // The dismiss listener gets the same pair reversed, so closing the
                            // menu rotates the arrow back; it is set again on every open,
                            // replacing the earlier one.
                            activity.popupMenu.setOnDismissListener(new SuspendMenuDismissListener(this, drawable, toRight, rotateVs[1], rotateVs[0]));
                        }
                    }
                    break;
                }
                case R.id.tv_suspend_shortcut: {
                    // Creates the shortcut and closes the menu.
                    activity.onShare();

                    break;
                }
                case R.id.tv_suspend_refresh: {
                    // Reload only when a URL is present, so an empty web view is left alone.
                    if (!TextUtils.isEmpty(activity.webView.getUrl())) {
                        activity.webView.reload();
                    }
                    if (activity.popupMenu != null) {
                        activity.popupMenu.dismiss();
                    }

                    break;
                }
                case R.id.tv_suspend_close: {
                    activity.confirmExit();

                    if (activity.popupMenu != null) {
                        activity.popupMenu.dismiss();
                    }
                    break;
                }
                case R.id.tv_suspend_center: {
                    // The flag is set before the click so it is already true if the exit dialog is
                    // then confirmed; that dialog's cancel button clears it again.
                    activity.infoRequested = true;

                    // 触发关闭
                    activity.closeButton.performClick();
                    break;
                }
            }
        }
    }

    final XBrowserActivity activity;

    SuspendMenuClickListener(XBrowserActivity activity) {
        this.activity = activity;
    }
}
