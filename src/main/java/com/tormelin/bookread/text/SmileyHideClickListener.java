/*
 * Click handler that resets the smiley icon to its normal image and hides the smiley panel,
 * leaving focus and keyboard unchanged.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;

class SmileyHideClickListener implements View.OnClickListener{

	final ReplyCommentActivity activity;
	
	SmileyHideClickListener(ReplyCommentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.typeSelectedImage.setImageResource(R.drawable.smiley_tip_normal);
		activity.smileyView.setShow(false);
	}

}
