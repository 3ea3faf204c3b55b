/*
 * Builds, in code, a row that shows a chapter name on the left and a percentage on the right, both
 * in black 17sp text. The name is placed LEFT_OF the percent view's id, so it fills the space up
 * to the percent and wraps to at most two lines instead of overlapping it. The setters change only
 * text and colour after construction.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NdChapterView extends RelativeLayout {

	private TextView chapterNameView = null;
	private TextView percentView = null;
	
	public NdChapterView(Context context) {
		super(context);
		
		percentView = new TextView(context);
		percentView.setTextSize(17);
		percentView.setTextColor(Color.BLACK);
		// The literal 9014 also appears in the chapter name's LEFT_OF rule; both must match for
		// that rule to find this view.
		percentView.setId(9014);
		percentView.setClickable(false);
		percentView.setGravity(Gravity.CENTER_VERTICAL);
		percentView.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(
	            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
		rl3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(percentView,rl3);

		
		
		chapterNameView = new TextView(context);
		chapterNameView.setTextSize(17);
		chapterNameView.setTextColor(Color.BLACK);	
		chapterNameView.setClickable(false);
		chapterNameView.setMaxLines(2);
		chapterNameView.setGravity(Gravity.CENTER_VERTICAL);
		chapterNameView.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(
	            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
		rl2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rl2.addRule(RelativeLayout.LEFT_OF, 9014);
		addView(chapterNameView,rl2);
	}

	
	public void setChapterName(String chapterName){
		this.chapterNameView.setText(chapterName);
	}
	
	public void setPercentView(int percent){
		// Appends a percent sign, so 42 shows as "42%".
		this.percentView.setText(percent + "%");
	}
	
	/**
	 * Applies one colour to both texts; the overload below does the same for a ColorStateList.
	 */
	public void setColor(int color){
		this.chapterNameView.setTextColor(color);
		this.percentView.setTextColor(color);
	}
	
	public void setColor(ColorStateList list){
		this.chapterNameView.setTextColor(list);
		this.percentView.setTextColor(list);
	}
}
