/*
 * Screen for reading layout settings (indentation, empty-line handling, paragraph spacing, page
 * margins and turn-page mode) with a live text preview. onCreate first looks up views and attaches
 * listeners, then stacks a preview panel, a top state panel and a bottom banner inside
 * demoPanelLayout. layoutDemoPanel then sizes that container to a whole number of text lines. All
 * values are read from and written to the ReadSettings singleton, and the scale-bar, seek-bar and
 * button listeners are separate classes that receive this activity. A TimeBatteryMonitor feeds the
 * panels between onStart and onStop.
 */
package com.tormelin.setting;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.TextBackgroundPainter;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDemoPanel;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelStyles;
import com.tormelin.bookread.text.textpanel.TimeBatteryMonitor;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.view.Padding;
import com.tormelin.common.view.ScaleBar;
import com.tormelin.util.AppUtil;

public class SettingTypeSet extends BaseActivity {

	private RelativeLayout demoPanelLayout;
	private StatePanelView statePanel;
	StateBannerView stateBanner;
	private TimeBatteryMonitor panelController;
	/**
	 * The turn-page mode as read on resume and on pause.
	 */
	private int savedReadMode;
	private ScaleBar indentation;
	private ScaleBar emptyLine;
	private ScaleBar paragraphDistance;
	TextDemoPanel demoPanel;
	/**
	 * Field initializers run before onCreate, so this listener already exists when initReadState
	 * hands it to the monitor.
	 */
	private TimeBatteryMonitor.TimeBatteryListener panelListener = new TextPanelTimeBatteryListener(SettingTypeSet.this);

	/**
	 * One listener instance is shared by all three scale bars.
	 */
	private ScaleBar.OnScaleGearChangeListener gearChangeListener = new ScaleBarChangeListener(
			SettingTypeSet.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.typeset_layout);
		initReadState();
		// initViews must run before the panel setup calls, because they add children to the
		// demoPanelLayout it looks up. The preview is added first, so the state panel and banner,
		// added after it, sit above it in the layout.
		initViews();
		applyBackground();
		initDemoPanel();
		initStatePanel();
		initBannerPanel();
		// Sizing waits until all three children exist, and visibility is set last from the current
		// settings.
		layoutDemoPanel();
		updateStatePanelVisibility();
		updateBannerVisibility();
	}

	private void initReadState() {
		savedReadMode = ReadSettings.getInstance().getTurnPageMode();
		panelController = new TimeBatteryMonitor(this);
		// The monitor gets its listener here but is registered only in onStart and unregistered in
		// onStop.
		panelController.setListener(panelListener);
	}

	private void initDemoPanel() {
		demoPanel = new TextDemoPanel(this);
		demoPanel.setPadding(5, 20, 5, 0);
		demoPanel.setDrawMode(1);
		// The preview draws no background of its own; applyBackground puts the background on the
		// content view instead.
		demoPanel.setDrawBackground(false);
		demoPanel.initialize();

		demoPanel.refreshSettings();
		demoPanel.setDrawPaddingEnable(ReadSettings.getInstance().drawPaddingEnabled);
		// The level is offset by 12. layoutDemoPanel uses the same level + 12 (as SP) when it
		// measures line height, so the two stay in step.
		demoPanel.setTextsize(ReadSettings.getInstance().getTextSizeLevel() + 12);
		demoPanel.setParagraphData(
                getResources().getString(R.string.demo_paragraph_1),
                getResources().getString(R.string.demo_paragraph_2));
		demoPanel.invalidate();
		// A full-size placeholder; layoutDemoPanel later replaces it with params that carry a
		// computed height.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		demoPanelLayout.addView(demoPanel, layoutParams);
	}

	private void initStatePanel() {
		Padding statePadding = TextPanelStyles.createChapterNamePadding();
		statePanel = new StatePanelView(this);
		statePanel.setPadding(statePadding.left, statePadding.top,
				statePadding.right, statePadding.bottom);
		statePanel.setColor(ReadSettings.getInstance().getStateColor());
		statePanel.setTextSize(getResources().getDimension(
				R.dimen.state_text_size));
		// The state panel uses chapter-name padding and shows the app name as a sample chapter
		// title.
		statePanel.setChapterName(getResources().getString(R.string.app_name));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		demoPanelLayout.addView(statePanel, layoutParams);
	}

	private void initBannerPanel() {
		Padding bannerPadding = TextPanelStyles.createContentPadding();
		stateBanner = new StateBannerView(this);
		stateBanner.setPadding(bannerPadding.left, bannerPadding.top,
				bannerPadding.right, bannerPadding.bottom);
		stateBanner.setColor(ReadSettings.getInstance().getStateColor());
		stateBanner.setTextSize(getResources().getDimension(
				R.dimen.state_text_size));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		demoPanelLayout.addView(stateBanner, layoutParams);
	}

	private boolean shouldShowStatePanel() {
		// The state panel appears only in turn-page mode 1 with its flag on, while the banner
		// depends only on its own flag.
		return ReadSettings.getInstance().getTurnPageMode() == 1
				&& ReadSettings.getInstance().isShowStatePanel();
	}

	private boolean shouldShowBanner() {
		return ReadSettings.getInstance().isShowStateBanner();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (panelController != null) {
			panelController.register();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (panelController != null) {
			panelController.unregister();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Whatever mode is current when the screen resumes is recorded as the saved mode.
		// A mode chosen here is picked up again on pause before the saved value is written back.
		savedReadMode = ReadSettings.getInstance().getTurnPageMode();
	}

	@Override
	protected void onPause() {
		super.onPause();
		savedReadMode = ReadSettings.getInstance().getTurnPageMode();
		ReadSettings.getInstance().setTurnPageMode(savedReadMode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup runs only if the layout was found. The layout's background is cleared and the
		// callbacks of the settings background drawable are detached.
		if (demoPanelLayout != null) {
			demoPanelLayout.setBackgroundDrawable(null);
			BitmapUtils.detachCallbacks(ReadSettings.getInstance().getBackgroundDrawable(this));
		}
	}

	private void initViews() {
		demoPanelLayout = (RelativeLayout) findViewById(R.id.panel_textdemo);

		indentation = (ScaleBar) findViewById(R.id.scale_indent);
		// Gear values 0, 1 and 2 are indent widths in characters; gear 0 reuses the empty-line
		// "disable" label.
		indentation.setGears(new ScaleBar.ScaleGear<>(
						R.string.empty_line_process_disable, 0),
				new ScaleBar.ScaleGear<>(R.string.indent_one_char, 1),
				new ScaleBar.ScaleGear<>(R.string.indent_two_char, 2));
		indentation.setSelected(getIndentGear());
		indentation.setOnScaleGearChangeListener(gearChangeListener);

		emptyLine = (ScaleBar) findViewById(R.id.scale_empty);
		emptyLine.setGears(new ScaleBar.ScaleGear<>(
						R.string.empty_line_process_disable, 0),
				new ScaleBar.ScaleGear<>(
						R.string.empty_line_process_one_line, 1),
				new ScaleBar.ScaleGear<>(R.string.empty_line_process_no_line, 2));
		emptyLine.setSelected(getEmptyLineGear());
		emptyLine.setOnScaleGearChangeListener(gearChangeListener);

		paragraphDistance = (ScaleBar) findViewById(R.id.scale_paragrah_distance);
		// These gears carry float multipliers from 1 to 3 in steps of 0.5, and
		// getParagraphDistanceGear maps the stored spacing back to a gear index.
		paragraphDistance.setGears(
				new ScaleBar.ScaleGear<>(R.string.paragraph_distance1,  1f), 
				new ScaleBar.ScaleGear<>(R.string.paragraph_distance2,  1.5f), 
				new ScaleBar.ScaleGear<>(R.string.paragraph_distance3,  2f),
				new ScaleBar.ScaleGear<>(R.string.paragraph_distance4,  2.5f),
				new ScaleBar.ScaleGear<>(R.string.paragraph_distance5,  3f));
		paragraphDistance.setSelected(getParagraphDistanceGear());
		paragraphDistance.setOnScaleGearChangeListener(gearChangeListener);

		// Eight buttons, a sub/add pair for each side, all share one click listener, which must
		// tell them apart by view id.
		int[] paddingButtons = new int[] { R.id.btn_padding_top_sub,
				R.id.btn_padding_top_add, R.id.btn_padding_bottom_sub,
				R.id.btn_padding_bottom_add, R.id.btn_padding_left_sub,
				R.id.btn_padding_left_add, R.id.btn_padding_right_sub,
				R.id.btn_padding_right_add };

		for (int id : paddingButtons) {
			findViewById(id).setOnClickListener(paddingClickListener);
		}

		((SeekBar) findViewById(R.id.seekbar_padding_top))
				.setProgress(ReadSettings.getInstance().getPaddingTop());
		((SeekBar) findViewById(R.id.seekbar_padding_bottom))
				.setProgress(ReadSettings.getInstance().getPaddingBottom());
		((SeekBar) findViewById(R.id.seekbar_padding_left))
				.setProgress(ReadSettings.getInstance().getPaddingLeft());
		((SeekBar) findViewById(R.id.seekbar_padding_right))
				.setProgress(ReadSettings.getInstance().getPaddingRight());

		((SeekBar) findViewById(R.id.seekbar_padding_top))
				.setOnSeekBarChangeListener(seekBarListener);
		((SeekBar) findViewById(R.id.seekbar_padding_bottom))
				.setOnSeekBarChangeListener(seekBarListener);
		((SeekBar) findViewById(R.id.seekbar_padding_left))
				.setOnSeekBarChangeListener(seekBarListener);
		((SeekBar) findViewById(R.id.seekbar_padding_right))
				.setOnSeekBarChangeListener(seekBarListener);

		setPaddingLabel(R.id.label_padding_top,
				ReadSettings.getInstance().getPaddingTop());
		setPaddingLabel(R.id.label_padding_bottom,
				ReadSettings.getInstance().getPaddingBottom());
		setPaddingLabel(R.id.label_padding_left,
				ReadSettings.getInstance().getPaddingLeft());
		setPaddingLabel(R.id.label_padding_right,
				ReadSettings.getInstance().getPaddingRight());
		
		((Button) findViewById(R.id.btn_turn_page_lr)).setOnClickListener(turnPageListener);
		((Button) findViewById(R.id.btn_turn_page_ud)).setOnClickListener(turnPageListener);
		// Sets the two buttons' selected state from the stored mode.
		updateTurnPageButtons();
	}
	
	/**
	 * Mode 1 highlights the left-right button and any other value highlights the up-down button,
	 * so exactly one of the two is selected.
	 */
	protected void updateTurnPageButtons() {
		int mode = ReadSettings.getInstance().getTurnPageMode();
		if (mode == 1) {
			((Button) findViewById(R.id.btn_turn_page_lr)).setSelected(true);
			((Button) findViewById(R.id.btn_turn_page_ud)).setSelected(false);
		} else {
			((Button) findViewById(R.id.btn_turn_page_lr)).setSelected(false);
			((Button) findViewById(R.id.btn_turn_page_ud)).setSelected(true);
		}
	}

	/**
	 * The stored indent maps to the same gear index; any value outside 0–2 falls back to gear 0.
	 */
	private int getIndentGear() {
		int gear = 0;
		switch (ReadSettings.getInstance().getIndent()) {
		case 0:
			break;
		case 1:
			gear = 1;
			break;
		case 2:
			gear = 2;
			break;
		}

		return gear;
	}

	private int getParagraphDistanceGear() {
		int gear = 0;
		// Spacing is scaled by 10 and truncated to compare as an int, for example 1.5f → 15 → gear
		// 1. A value such as 1.49f gives 14, matches no case and falls back to gear 0.
		switch ((int)(ReadSettings.getInstance().getParagraphSpacing() * 10f)) {
		case 10:
			break;
		case 15:
			gear = 1;
			break;
		case 20:
			gear = 2;
			break;
		case 25:
			gear = 3;
			break;
		case 30:
			gear = 4;
			break;
		}
		
		return gear;
	}
	
	private int getEmptyLineGear() {
		int gear = 0;
		// The same identity mapping as the indent: modes 0–2 map to gears 0–2 and anything else to
		// gear 0.
		switch (ReadSettings.getInstance().getEmptyLineMode()) {
		case 0:
			break;
		case 1:
			gear = 1;
			break;
		case 2:
			gear = 2;
			break;
		}

		return gear;
	}

    /**
     * The label becomes the side's localized prefix followed by the raw value. An unlisted id gets
     * no prefix, so only the number is shown.
     */
    protected void setPaddingLabel(int labelId, int value) {
        String paddingPrefix = "";
        switch (labelId) {
            case R.id.label_padding_top:
                paddingPrefix = getString(R.string.margin_setting_top);
                break;
            case R.id.label_padding_bottom:
                paddingPrefix = getString(R.string.margin_setting_bottom);
                break;
            case R.id.label_padding_left:
                paddingPrefix = getString(R.string.margin_setting_left);
                break;
            case R.id.label_padding_right:
                paddingPrefix = getString(R.string.margin_setting_right);
                break;
            default:
                break;
        }
        String paddingLabelText = paddingPrefix + value;
        ((TextView) findViewById(labelId)).setText(paddingLabelText);
    }

    /**
     * Returns min when position ≤ min, max when position ≥ max, and position otherwise; for
     * example, (150, 0, 100) → 100 and (-3, 0, 100) → 0.
     */
    protected final int clamp(int position, int min, int max) {
        if (position > min) {
            if (position < max) {
                return position;
            } else {
                return max;
            }
        } else {
            return min;
        }
    }

	/**
	 * Computes the container height so the preview holds whole text lines. It returns early if
	 * either view has not been built yet.
	 */
	final void layoutDemoPanel() {
		if ((demoPanelLayout == null) || (demoPanel == null)) {
			return;
		}

		final int COMPACT_PADDING = 2;

        int topStateHeight = (int) (ApplicationInit.appContext.getResources()
                .getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);
        int readMode = ReadSettings.getInstance().getTurnPageMode();
        // Only turn-page mode 0 counts as the padded layout.
        boolean hasPadding = readMode == 0;
        int topSafeHeight = topStateHeight
                + TextDraw.bottomBarHeight + TextDraw.footerHeight;
		
		// 160dp converted to pixels and rounded; this is the minimum height the line snapping
		// below aims for.
		final int meditationHint = (int)(AppUtil.applyDimensionUnit(
				TypedValue.COMPLEX_UNIT_DIP, 160.0F) + 0.5);
		
		int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		int textSize = (int)(AppUtil.applyDimensionUnit(
				TypedValue.COMPLEX_UNIT_SP, ReadSettings.getInstance().getTextSizeLevel() + 12) + 0.5f);

		int spaceding = ReadSettings.getInstance().getLineSpacing() ;
		// One line's pitch in pixels: text height plus line spacing.
		int v_spacing = textSize + spaceding;
		
		int bottomHeight = screenHeight - topSafeHeight;
		
		// outside mode 0, line spacing beyond two pixels is added to the remaining height
		if (!(hasPadding) && (spaceding > COMPACT_PADDING)) {
			spaceding -= COMPACT_PADDING;
			bottomHeight += spaceding;
		}
		
		// the panel height is snapped to whole text lines
		int hintLineCount = (meditationHint - topSafeHeight) / v_spacing + 1;
		int hintHeight = topSafeHeight + (hintLineCount * v_spacing);
		// Adding the leftover of bottomHeight after whole lines gives the preview the same
		// remainder as the full-screen reading area.
		int layoutHeight = hintHeight + bottomHeight % v_spacing;
		int contentHeight = layoutHeight;
		
        ViewGroup.LayoutParams params = demoPanelLayout.getLayoutParams();
		params.height = contentHeight;
		demoPanelLayout.setLayoutParams(params);

		int maxHeight = contentHeight;
        // In mode 0 the text panel excludes the top state height and the footer height; in the
        // other modes it fills the container.
        if (hasPadding) {
            maxHeight -= topStateHeight + TextDraw.footerHeight;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		demoPanel.setLayoutParams(layoutParams);
	}

	/**
	 * These are no-ops until the matching panel has been created.
	 */
	final void updateStatePanelVisibility() {
		if (statePanel != null) {
			statePanel
					.setVisibility(shouldShowStatePanel() ? View.VISIBLE : View.GONE);
		}
	}

	final void updateBannerVisibility() {
		if (stateBanner != null) {
			stateBanner.setVisibility(shouldShowBanner() ? View.VISIBLE : View.GONE);
		}
	}

    /**
     * Like the other field initializers, these run before onCreate, so initViews can attach them
     * even though they are declared further down.
     */
    protected SeekBar.OnSeekBarChangeListener seekBarListener = new PaddingSeekBarListener(
            SettingTypeSet.this);

	protected View.OnClickListener turnPageListener = new TurnPageModeClickListener(SettingTypeSet.this); 
	
    protected View.OnClickListener paddingClickListener = new PaddingButtonClickListener(SettingTypeSet.this);

	@Override
	public boolean isNeedExcuteFlingExit() {
		return false;
	}
	
	/**
	 * Any Throwable from loading the drawable is logged and treated as no drawable, which falls
	 * back to the plain background color. The default background is set as it is, while a custom
	 * bitmap is tiled in both directions with dithering.
	 */
	public void applyBackground(){
		Drawable d = null;
		
		try {

			d = ReadSettings.getInstance().getBackgroundDrawable(this);

		} catch (Throwable e1) { 
			LogUtil.error(e1);
		}
		
		if (d != null) {
			if (TextBackgroundPainter.getInstance().isDefaultBackground()) {
				findViewById(R.id.panel_content).setBackgroundDrawable(d);
			} else {
				if (d instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable)d;
					bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					bitmapDrawable.setDither(true);
					findViewById(R.id.panel_content).setBackgroundDrawable(bitmapDrawable);	
				} else {
					findViewById(R.id.panel_content).setBackgroundDrawable(d);
				}
			}
		} else {
			findViewById(R.id.panel_content).setBackgroundColor(ReadSettings.getInstance().getBackgroundColor());	
		}
	}
}
