/*
 * Lets the user pick a text color and a background color while a demo panel previews them. The
 * starting colors and an optional background image come from the launching intent on a fresh
 * start, or from saved state after recreation. loadSettings then fills the wheel points and angles
 * from the current scheme, or from the day or night defaults. initViews hands colors, positions
 * and points to the picker, which reports changes through ColorChangeListener into setColorAt;
 * that updates the preview and marks what changed. finish returns the result to the caller. Only
 * when something changed does it also save the points and positions to ReadSettings and switch the
 * settings to custom colors.
 */
package com.tormelin.setting.color;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.TextDemoPanel;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.view.ColorPickerView;
import com.tormelin.setting.BackPageColorConfig;
import com.tormelin.setting.BackgroundChooseActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SettingScheme;
import com.tormelin.util.AppUtil;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.util.navbar.NavBarCallbacks;

import java.io.IOException;
import java.io.InputStream;

public class ColorPickerActivity extends BaseActivity implements NavBarCallbacks.Checker {
	private final static int MSG_COLOR_CHANGED = 2100;
	public static final String EXTRA_MODE_SETTING = "mode_setting";
	/**
	 * Slot 0 holds the text color and slot 1 the background color; points and positions use the
	 * same indexing.
	 */
	int[] colors = { 0, 0 };
	/**
	 * Far-off placeholder points; loadSettings replaces this array and positions in every case
	 * before the picker receives them.
	 */
	PointF points[] = { new PointF(-99999, -99999), new PointF(-99999, -99999) };
	float positions[] = { 0, 0 };
	ColorPickerView colorPicker;
	private TextDemoPanel demoPanel;
	private Bitmap bitmap;
	String bitmapPath;
	int bitmapWidth;
	int bitmapHeight;
	private SettingScheme backgroundSetting;
	private boolean fontChanged;
	private boolean backgroundChanged;
	private int mode;
	private Handler handler = new ColorPickerHandler(this);
	private ColorPickerView.OnColorChangedListener colorChangedListener = new ColorChangeListener(this);

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.layout_color_picker);

		// Only a fresh start reads the intent; after recreation the saved state refills these
		// fields here, since onRestoreInstanceState runs only after the views are built.
		if (icicle == null) {
			colors[0] = getIntent().getIntExtra("font", Color.WHITE);
			colors[1] = getIntent().getIntExtra("bg", Color.WHITE);
			bitmapPath = getIntent().getStringExtra("bitmap");
			bitmapWidth = getIntent().getIntExtra("width", 0);
			bitmapHeight = getIntent().getIntExtra("height", 0);
		} else {
			colors[0] = icicle.getInt("color_picker_font");
			colors[1] = icicle.getInt("color_picker_bg");
			bitmapPath = icicle.getString("color_picker_bitmap");
			bitmapHeight = icicle.getInt("color_picker_height");
			bitmapWidth = icicle.getInt("color_picker_width");
		}

		loadSettings();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finish so that the result intent is set before the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Nothing changed: the caller gets change=false and no colors, and ReadSettings and the
		// setting content are left untouched.
		if (!fontChanged && !backgroundChanged) {
			Intent intent = new Intent(ColorPickerActivity.this, BackgroundChooseActivity.class);
			intent.putExtra("change", false);
			setResult(mode, intent);
		} else {
			ReadSettings readSettings = ReadSettings.getInstance();
			// Saves the wheel positions that the listener has been writing into these arrays while
			// the user dragged.
			readSettings.setColorPoints(points);
			readSettings.setColorPositions(positions);

			// Carries the current scheme's name over to the settings and prepares its file; a
			// failure there is only logged, so the result is still returned.
			if (backgroundSetting != null) {
				String lastScheme = backgroundSetting.getSchemeName();
				settingContent.setSchemeName(lastScheme);
				try {
					FileUtils2.prepareSchemeFile(lastScheme);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			// Marks custom colors as in use and sets background type 2 before handing both colors
			// back to the caller.
			settingContent.setUseCustomColor(true);
			settingContent.setBackgroundType(2);

			Intent intent = new Intent(ColorPickerActivity.this, BackgroundChooseActivity.class);
			intent.putExtra("change", true);
			intent.putExtra("font", colors[0]);
			intent.putExtra("bg", colors[1]);
			setResult(mode, intent);
		}

		// setResult must run before super.finish, otherwise the caller would not receive the
		// intent built above.
		super.finish();
	}

	@Override
	public boolean isNeedExcuteFlingExit() {
		return false;
	}

	private void loadSettings() {
		fontChanged = false;
		backgroundChanged = false;
		// Defaults to 4 when the caller gives no mode; initViews sets a title only for 5, 0 and 1,
		// and finish returns this value as the result code.
		mode = getIntent().getIntExtra(EXTRA_MODE_SETTING, 4);
		backgroundSetting = BackPageColorConfig.loadSchemeByName(AppUtil.getCurrentSchemeKey());
		// A saved scheme's points and offsets take precedence; without one, the day or night
		// defaults are chosen by the current night mode.
		if (backgroundSetting != null) {
			points = backgroundSetting.getPoints();
			positions = backgroundSetting.getOffsets();
		} else {
			if (!ReadSettings.getInstance().isNightMode()) {
				points = ReadSettings.getDayColorPoints();
				positions = ReadSettings.getDayColorPositions();
			} else {
				points = ReadSettings.getNightColorPoints();
				positions = ReadSettings.getNightColorPositions();
			}
		}
	}

	private Bitmap decodeBitmap(String path) {
		Bitmap bm;
		// Built-in backgrounds are read from the assets, others from the file system
		if (!path.contains("TextBackImage/")) {
			bm = BitmapFactory.decodeFile(path);
		} else {
			InputStream Inputs = null;
			try {
				Inputs = getAssets().open(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			bm = BitmapFactory.decodeStream(Inputs);
			// Asset images are tiled to the width and height the caller passed; images from files
			// are used exactly as decoded.
			bm = BitmapUtils.tileBitmap(bm, bitmapWidth, bitmapHeight, null, false);
		}

		return bm;
	}

	private void initViews() {
		demoPanel = (TextDemoPanel) findViewById(R.id.text_draw);
		demoPanel.initialize();
		demoPanel.setDrawMode(1);
		demoPanel.setParagraphData(getResources().getString(R.string.demo_paragraph_1),
				getResources().getString(R.string.demo_paragraph_2));
		demoPanel.setOnClickListener(clickListener);
		demoPanel.setColor(colors[0]);
		demoPanel.setBackgroundColor(colors[1]);
		// The image covers the background color only when a path was given and decoding produced a
		// bitmap; otherwise colors[1] stays visible.
		if (this.bitmapPath != null) {
			this.bitmap = decodeBitmap(bitmapPath);
		}
		if (bitmap != null) {
			demoPanel.setBitmap(bitmap);
		}
		demoPanel.invalidate();

		// -1 stands for no title string in this mode, and the picker then gets an empty title.
		int titleId = -1;
		if (mode == 5) {
			titleId = R.string.title_color_picker;
		} else if (mode == 0) {
			titleId = R.string.title_text_color_picker;
		} else if (mode == 1) {
			titleId = R.string.title_bg_color_picker;
		}
		colorPicker = (ColorPickerView) findViewById(R.id.color_picker);
		colorPicker.setMode(mode);
		if (titleId != -1) {
			colorPicker.setTitle(titleId);
		} else {
			colorPicker.setTitle("");
		}
		colorPicker.setColorPickerBitmapResource(R.drawable.text_color_picker, R.drawable.text_color_selected,
				R.drawable.text_color_rector);
		colorPicker.setSecendColorPickerBitmapResource(R.drawable.ground_color_picker,
				R.drawable.ground_color_selected, R.drawable.ground_color_rector);
		// The picker starts from the same arrays that ColorChangeListener later writes each moved
		// point and angle back into.
		colorPicker.setColor(colors, positions, points);
		colorPicker.setOnColorChangedListener(colorChangedListener);
	}

	private View.OnClickListener clickListener = new DemoPanelClickListener(this);

	/**
	 * Stores the color for the slot and, once the demo panel exists, repaints the preview. A
	 * background pick clears any background image so the chosen color shows. Either kind of pick
	 * sets the flag that finish checks to decide whether to save.
	 */
	final void setColorAt(int index, int color) {
		colors[index] = color;
		if (demoPanel != null) {
			if (index == 1) {
				backgroundChanged = true;

				demoPanel.clearBitmap();
				demoPanel.setBackgroundColor(color);
			} else {
				fontChanged = true;
				demoPanel.setColor(color);
			}
			demoPanel.invalidate();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);

		// Reads the same keys that onSaveInstanceState writes. This runs after onCreate has
		// already built the views from them, so only the fields are refreshed here.
		colors[0] = state.getInt("color_picker_font");
		colors[1] = state.getInt("color_picker_bg");
		bitmapPath = state.getString("color_picker_bitmap");
		bitmapHeight = state.getInt("color_picker_height");
		bitmapWidth = state.getInt("color_picker_width");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the two colors and the image path and size are kept; on recreation loadSettings
		// rebuilds points and positions and resets both changed flags.
		outState.putInt("color_picker_font", colors[0]);
		outState.putInt("color_picker_bg", colors[1]);
		outState.putString("color_picker_bitmap", bitmapPath);
		outState.putInt("color_picker_height", bitmapHeight);
		outState.putInt("color_picker_width", bitmapWidth);

		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean initTopBar() {
		return true;
	}
}
