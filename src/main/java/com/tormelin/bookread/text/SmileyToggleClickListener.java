/*
 * Switches the reply field between the smiley panel and the soft keyboard, and swaps the toggle
 * icon to match.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

class SmileyToggleClickListener implements View.OnClickListener {

	final ReplyCommentActivity activity;
	final EditText editText;
	
	SmileyToggleClickListener(ReplyCommentActivity activity, EditText editText){
		this.activity = activity;
		this.editText = editText;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks for which AppUtil.hasDelegateFlags returns false are ignored.
		if(!AppUtil.hasDelegateFlags(v.hashCode(), 1000))
			return;
		
		if(activity.smileyView.isShow()){ // 如果已经显示表情，则准备关闭表情
			// 修改图片显示
			activity.typeSelectedImage.setImageResource(R.drawable.smiley_tip_normal);
			
			// The field takes focus before the panel hides, so the keyboard can then be shown on
			// it.
			editText.requestFocus();
			activity.smileyView.setShow(false);
			
			AppUtil.showKeyboardIfAccepting(editText);
		}
		else{ // 准备显示表情
			// 修改图片显示
			activity.typeSelectedImage.setImageResource(R.drawable.smiley_key_normal);
			
			AppUtil.hideKeyboard(editText);

			// The panel is not shown here; what 1 is posted to mainHandler 100 ms after the
			// keyboard hide request.
			activity.mainHandler.sendEmptyMessageDelayed(1, 100);
		}
	}
}
