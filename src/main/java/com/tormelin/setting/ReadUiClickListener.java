/*
 * Click handling for the reading UI settings preview. Each option has a row id and a checkbox id
 * that share a case. Either one flips the checkbox's selected state and stores it in ReadSettings.
 * For every option but gestures, it then shows or hides the matching preview view according to the
 * value read back. A missing checkbox or preview view is skipped without error.
 */
package com.tormelin.setting;

import android.view.View;

import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.PageInfoPainter;
import com.tormelin.bookread.text.textpanel.TextDraw;

class ReadUiClickListener implements View.OnClickListener {
	
	final SettingReadUIActivity activity;
	ReadUiClickListener(SettingReadUIActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.screen_control:
		case R.id.screen_checkbox:
			View checkbox = activity.findViewById(R.id.screen_checkbox);
			if(checkbox != null){
				checkbox.setSelected(!checkbox.isSelected());
				ReadSettings.getInstance().setStateBarShown(checkbox.isSelected());
				View stateBar = activity.findViewById(R.id.state_bar);
				if(stateBar != null){
					// The state bar reads back through isStateBarHidden, the inverse sense of the
					// other options: hidden gives GONE.
					stateBar.setVisibility(ReadSettings.getInstance().isStateBarHidden() ? View.GONE : View.VISIBLE);
				}
			}
			break;
		case R.id.chapter_name_control:
		case R.id.chapter_name_checkbox:
			// Reuses the variable declared in the first case, since all switch cases share one
			// scope.
			checkbox = activity.findViewById(R.id.chapter_name_checkbox);
			if(checkbox != null){
				checkbox.setSelected(!checkbox.isSelected());
				ReadSettings.getInstance().setChapterNameShown(checkbox.isSelected());
				View chapterName = activity.findViewById(R.id.chapter_name);
				if(chapterName != null){
					chapterName.setVisibility(ReadSettings.getInstance().isChapterNameShown() ? View.VISIBLE : View.GONE);
				}
			}
			break;
		case R.id.read_detail_control:
		case R.id.read_detail_checkbox:
			checkbox = activity.findViewById(R.id.read_detail_checkbox);
			if(checkbox != null){
				checkbox.setSelected(!checkbox.isSelected());
				ReadSettings.getInstance().setReadDetailShown(checkbox.isSelected());
				View detail = activity.findViewById(R.id.read_detail);
				if(detail != null){
					detail.setVisibility(ReadSettings.getInstance().isReadDetailShown() ? View.VISIBLE : View.GONE);
				}
			}
			// Runs even when no checkbox was found, taking the footer height after the setting is
			// stored.
			TextDraw.defaultFontSize = PageInfoPainter.getFooterHeight();
			break;
		case R.id.read_right_side_control:
		case R.id.right_side_checkbox:
			checkbox = activity.findViewById(R.id.right_side_checkbox);
			if(checkbox != null){
				checkbox.setSelected(!checkbox.isSelected());
				ReadSettings.getInstance().setRightSideShown(checkbox.isSelected());
				View rightSide = activity.findViewById(R.id.right_side);
				if(rightSide != null){
					rightSide.setVisibility(ReadSettings.getInstance().isRightSideShown() ? View.VISIBLE : View.GONE);
				}
			}
			break;
		case R.id.read_gesture_control:
		// The gesture option has no preview view, so only the checkbox and the setting change.
		case R.id.right_gesture_checkbox:
			checkbox = activity.findViewById(R.id.right_gesture_checkbox);
			if(checkbox != null){
				checkbox.setSelected(!checkbox.isSelected());
				ReadSettings.getInstance().setRightGestureEnabled(checkbox.isSelected());
			}
			break;
		}
	}
}
