package com.tormelin.cashplan;

import android.view.View;
import android.view.ViewTreeObserver;

import com.tormelin.R;

class TitleAlphaScrollListener implements ViewTreeObserver.OnScrollChangedListener{
	final CashProfitActivity activity;
	TitleAlphaScrollListener(CashProfitActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onScrollChanged() {
		//头部渐变
		float progress = 0;
		View scrollView = activity.getScrollView();
		if (scrollView != null) {
			scrollView.getScrollX();
			int scrollTop = scrollView.getScrollY();
			int titleHeight = activity.holder.titleBar.getHeight();
			if(titleHeight!=0){
				// Opacity reaches its maximum after scrolling three title heights. For example,
				// with a height of 50 and scroll 75, progress is 0.5. It is capped at 0.999 so
				// progress*256 stays below 256.
				progress = Math.max(Math.min((float)scrollTop/(float)(titleHeight*3), 0.999f), 0f);
			}
			if(activity.holder.titleBar.getBackground() != null){
				activity.holder.titleBar.getBackground().setAlpha((int) (progress * 256));
			}
			else{
				int baseColor = activity.getResources().getColor(R.color.top_common_background_color);
				// The shift pair clears the top alpha byte and keeps RGB. The alpha is then
				// rescaled from the base color's own alpha. Logical shifts are used so the
				// sign bit is not extended.
				int backgroundColor = baseColor << 8 >>> 8;
				backgroundColor = backgroundColor | (((int)((baseColor >>> 24) * progress)) << 24);
				activity.holder.titleBar.setBackgroundColor(backgroundColor);
			}

			int textAlpha = ((((int) (progress * 256)) << 24) & 0xFF000000) + 0xffffff;
		}
	}
}
