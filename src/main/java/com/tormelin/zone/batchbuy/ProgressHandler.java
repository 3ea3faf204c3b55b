/*
 * Applies batch-buy progress messages to the owner's menu button on the handler's thread. Reset
 * clears the text and restores the themed shelf_menu background, first flashing 100% for 300 ms
 * when the payload flag is true. Set shows an in-range value and turns edge values into an update
 * or a reset. Update reads PurchaseManager's total directly.
 */
package com.tormelin.zone.batchbuy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.setting.ReadSettings;

class ProgressHandler extends Handler {
    final BatchBuyHelper owner;

    ProgressHandler(BatchBuyHelper owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case BatchBuyHelper.MSG_RESET_PROGRESS:
                Object obj = msg.obj;
                // A missing, mistyped or false payload takes the immediate-clear branch.
                if (obj != null && obj instanceof BatchBuyHelper.BooleanPayload
                        && ((BatchBuyHelper.BooleanPayload) obj).value) {
                    if (owner.menuView != null) {
                        owner.menuView.setText(owner.formatProgressText(100));
                        owner.menuView.setBackgroundResource(BatchBuyHelper.getProgressDrawable(100));
                    }

                    // 短暂显示100%后再重置
                    postDelayed(new ProgressResetTask(this), 300);
                } else {
                    if (owner.menuView != null) {
                        owner.menuView.setText("");
                        // Resolves the shelf_menu drawable for the current reading theme type,
                        // passing shelf_menu_selector along with it.
                        owner.menuView
                                .setBackgroundResource(ThemeResources.getResourceId(
                                        "drawable", "shelf_menu",
                                        R.drawable.shelf_menu_selector,
                                        ReadSettings.getInstance().getThemeType()));
                    }
                }
                break;
            case BatchBuyHelper.MSG_SET_PROGRESS:
                int progress = msg.arg1;
                // Examples: 0 re-reads the total, 100 clears the button, and 55 shows 55% with the
                // band-4 drawable (55 / 12.5 = 4.4).
                if (progress <= 0) {
                    owner.scheduleProgressUpdate();
                } else if (progress >= 100) {
                    owner.sendResetMessage(false);
                } else {
                    if (owner.menuView != null) {
                        owner.menuView.setText(owner.formatProgressText(progress));
                        owner.menuView.setBackgroundResource(
                                BatchBuyHelper.getProgressDrawable(progress));

                        // The button is made visible here only while a ContentActivity reports its
                        // content visible. Otherwise its visibility is left unchanged.
                        if (owner.activity instanceof ContentActivity
                                && ((ContentActivity) owner.activity)
                                .isContentVisible()) {
                            owner.menuView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case BatchBuyHelper.MSG_UPDATE_PROGRESS:
                if (owner.menuView != null) {
                    // The text uses the clamped total, while the drawable uses the raw value.
                    int count = PurchaseManager.getTotal();
                    owner.menuView.setText(owner.formatProgressText(count));
                    owner.menuView.setBackgroundResource(BatchBuyHelper.getProgressDrawable(count));
                }
                break;
        }
        super.handleMessage(msg);
    }
}
