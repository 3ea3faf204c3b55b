package com.tormelin.bookread.text;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.tormelin.R;

/**
 * Runs when the scale-out ends: swaps the title background to the night drawable and scales the
 * content back in.
 */
class NightAnimationListener implements Animation.AnimationListener {
	
	final TextView titleView;
	final View contentView;
	final Animation fadeInAnimation;
	
	final DayNightToggleListener outerListener;

	NightAnimationListener(DayNightToggleListener listener, TextView titleView, View contentView, Animation fadeInAnimation) {

		// Stored but never read here.
		outerListener = listener;
		
        this.titleView = titleView;
        this.contentView = contentView;
        this.fadeInAnimation = fadeInAnimation;
	}
	
    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        titleView.setBackgroundResource(R.drawable.text_bg_night);
        contentView.startAnimation(fadeInAnimation);
        contentView.setVisibility(View.VISIBLE);
    }
}
