/*
 * Launches the color picker or the image picker from the background chooser screen, or closes that
 * screen, depending on which view was clicked. Both pickers get the same extras: the mode, the
 * demo panel's text and background colors, the current background path, and the screen's short and
 * long sides as width and height. Each launch uses its own ItemType request code, so the chooser
 * can tell the two results apart.
 */
package com.tormelin.setting;

import android.content.Intent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.setting.color.ColorPickerActivity;

/**
 * 颜色设置菜单项点击事件
 * 
 */
class BackgroundPickerClickListener implements View.OnClickListener {

	final BackgroundChooseActivity activity;

	BackgroundPickerClickListener(BackgroundChooseActivity chooseActivity) {
		this.activity = chooseActivity;
	}

	public void onClick(View view) {

		switch (view.getId()) {
		// 取消
		case R.id.text_draw: {
			activity.finish();
			break;
		}
		// 颜色
		case R.id.picker_color: {
			// Flag on the chooser activity, set before either picker starts.
			activity.skipSave = true;
			Intent i = new Intent(this.activity, ColorPickerActivity.class);
			i.putExtra("mode_setting", activity.mode);
			i.putExtra("font", activity.demoPanel.getColor());
			i.putExtra("bg", activity.demoPanel.getBackgroundColor());
			i.putExtra("bitmap", activity.bgPath);
			i.putExtra("width", activity.shortSide);
			i.putExtra("height", activity.longSide);
			this.activity.startActivityForResult(i,
					BackgroundChooseActivity.ItemType.PICK_COLOR.value);
			break;
		}

		// 图片
		case R.id.picker_pic: {
			activity.skipSave = true;
			Intent i = new Intent(this.activity, ImagePickerActivity.class);
			i.putExtra("mode_setting", activity.mode);
			i.putExtra("font", activity.demoPanel.getColor());
			i.putExtra("bg", activity.demoPanel.getBackgroundColor());
			i.putExtra("bitmap", activity.bgPath);
			i.putExtra("width", activity.shortSide);
			i.putExtra("height", activity.longSide);
			this.activity.startActivityForResult(i,
					BackgroundChooseActivity.ItemType.PICK_PIC.value);
			break;
		}
		}
	}
}
