/*
 * Handler that, on message 1000, sizes iCDPayCenterActivity's autoWidthTextView by switching its
 * LinearLayout weight. It compares the text's measured width plus padding against the space left
 * over, which is totalWidth minus usedWidth as stored on the activity.
 */
package com.ralmetix.app;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.ralmetix.util.DensityUtil2;

// 控制长文本控件宽度调整
class WidthAdjustHandler extends Handler {
    final iCDPayCenterActivity activity;

    WidthAdjustHandler(iCDPayCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000: {
                //根据文本实际宽度调整控件权重
                if (activity.totalWidth == 0 || activity.usedWidth == 0) {
                    break;
                }

                if (activity.autoWidthTextView == null || TextUtils.isEmpty(activity.autoWidthTextView.getText())) {
                    break;
                }
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) activity.autoWidthTextView.getLayoutParams();
                // Measured text width rounded to the nearest pixel by adding 0.5 before
                // truncating, then padded by 5dp. For example, 120.4px of text with dp2px(5)
                // returning 10 gives 120 + 10 = 130.
                int mixWidth = (int) (Layout.getDesiredWidth(activity.autoWidthTextView.getText(), activity.autoWidthTextView.getPaint()) + 0.5f);
                int right_w = DensityUtil2.dp2px(2.0f);// 右侧靠边间隔
                mixWidth = mixWidth + DensityUtil2.dp2px(5.0f);
                // With right_w at 2dp, weight becomes 1 when text plus margin meets or exceeds the
                // leftover width, and 0 otherwise.
                if ((mixWidth + right_w) >= (activity.totalWidth - activity.usedWidth)) {
                    p.weight = 1;
                } else {
                    p.weight = 0;
                }
                activity.autoWidthTextView.setLayoutParams(p);
                break;
            }
            default:
                super.handleMessage(msg);
        }
    }

}
