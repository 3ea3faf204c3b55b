/*
 * Keeps the keyboard and smiley panel in step with the reply field's focus. Losing focus hides the
 * keyboard, resets the smiley icon and hides the panel; gaining focus shows the keyboard.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

class ReplyFocusChangeListener implements View.OnFocusChangeListener {

	final ReplyCommentActivity activity;
	
	ReplyFocusChangeListener(ReplyCommentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(final View v, boolean hasFocus) {
		if(!hasFocus){
			AppUtil.hideKeyboard(v);
			
			activity.typeSelectedImage.setImageResource(R.drawable.smiley_tip_normal);
			activity.smileyView.setShow(false);
		}
		else{
			AppUtil.showKeyboardIfAccepting(v);
		}
		
		// The smiley container is visible only while the field has focus.
		activity.smileyContainer.setVisibility(hasFocus? View.VISIBLE : View.GONE);
	}

}
