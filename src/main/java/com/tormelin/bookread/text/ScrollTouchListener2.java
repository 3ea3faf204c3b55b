/*
 * Touch listener for the ticket panel. A press clears focus from the touched view and stops the
 * reward panel's ScrollView from intercepting touch events, and a release lets it intercept again.
 * It returns false for every event, so the touched view still handles the touch itself.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.tormelin.R;

class ScrollTouchListener2 implements View.OnTouchListener {

	private final TicketActivity activity;

	ScrollTouchListener2(TicketActivity activity)
	{
		this.activity = activity;
	}

    @Override
    public boolean onTouch(View view, MotionEvent me)
    {
        // Masking drops the pointer index bits from the action value before the comparison.
        switch (me.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                view.clearFocus();
                if (activity.ticketMain != null)  // 打赏面板中ScrollView的控件
                {
                    View rewardPanel = activity.ticketMain.findViewById(R.id.panel_reward_scroll); // 屏蔽ScrollView自己的onTouch，禁止其自己滚动
                    if (rewardPanel != null && rewardPanel instanceof ScrollView)
                    {
                        ((ScrollView)rewardPanel).requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release, focus is cleared only when isTitleBarBelow is false for the screen
                // position that ViewLocationListener stored in titleBarLocation.
                if (!activity.isTitleBarBelow(activity.titleBarLocation))
                    view.clearFocus();
                if (activity.ticketMain != null)  // 打赏面板中ScrollView的控件
                {
                    View rewardPanel = activity.ticketMain.findViewById(R.id.panel_reward_scroll); // 恢复ScrollView自己的触摸处理
                    if (rewardPanel != null && rewardPanel instanceof ScrollView)
                    {
                        ((ScrollView)rewardPanel).requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
}
