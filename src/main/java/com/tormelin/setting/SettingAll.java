/*
 * Drives the reader's settings screen. It previews text style, spacing, turn-page mode,
 * orientation, eye-strain reminder, keep-screen-on, sign and reward toggles, download effects and
 * version info, and stores choices through ReadSettings, PlaySettings, ScreenSettings and shared
 * preferences. onCreate reads the toggle flags, builds the demo preview, builds the font panel
 * with that preview, wires views to listener objects that each hold this activity, and then checks
 * the version. Each onResume revalidates power mode and fonts, binds the download service and
 * calls refreshAll, which pushes stored values into labels and seek bars and fires performClick on
 * the matching option views. onPause unbinds the download service, and dialogs are built on demand
 * from the integer ids below.
 */
package com.tormelin.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.AppConstants;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.TextDemoPanel;
import com.tormelin.bookshelf.DebugHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.download.DownloadClient2;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadService;
import com.tormelin.download.DownloadServiceConnection;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.page.BasePage;
import com.tormelin.setting.color.TypefaceManager;
import com.tormelin.setting.power.SavePower;
import com.tormelin.setting.power.ScreenSettings;
import com.tormelin.share.ShareApiProvider;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.task.UpdateInfo;
import com.tormelin.task.UpdatePreferences;
import com.tormelin.tts.PlaySettings;
import com.tormelin.util.AppUtil;
import com.tormelin.util.TextReplacer;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.dialog.ViewDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class SettingAll extends BaseActivity {
	/**
	 * Dialog ids that onCreateDialog and onPrepareDialog switch on; an id not listed there yields
	 * a null dialog from onCreateDialog.
	 */
	private static final int DIALOG_FONT_SIZE = 1;
	private static final int DIALOG_FONT_SPACING = 3;
	private static final int DIALOG_LINE_SPACING = 4;
	private static final int DIALOG_SOUND_TYPE = 5;
	private static final int DIALOG_EYE_STRAIN = 6;
	private static final int DIALOG_SCREEN_ORIENTATION = 8;
	private static final int DIALOG_PAGE_SETTING = 9;
	private static final int DIALOG_KEEP_SCREEN_ON = 10;
	private static final String SPACE = " ";
    /**
     * Shared by every instance. loadSchemeFile passes the scheme string through it only while
     * AppConstants.pendingFlag is set.
     */
    private static TextReplacer textConverter = new TextReplacer();
    public static final int REQUEST_FONT_STYLE = 4001;
    private static final String CURRENT_TAB_KEY = "currentTab";
    /**
     * Static and refilled in every onCreate from R.array.orientation_option. refreshValues and
     * setOrientation index it with an orientation value or an option index, so the array must
     * cover every index they pass.
     */
    static String[] orientationOptions;
	FontSettingPanel panelHelper;
	ArrayList<ProtocolData.FontInfo> fontInfos;
	boolean signSelected;
	boolean everydaySignSelected;
	ReadSettings settings;
	DownloadService downloadTask = null;
	TextView soundTypeValue;
	private TextView fontStyleValue;
	TextView fontSpacingValue;
	TextView lineSpacingValue;
    private TextView fontTypeValue;
    Button chapterRewardButton;
    boolean chapterRewardEnabled;
	/**
	 * One listener serves most of the plain rows; it tells them apart by the clicked view.
	 */
	private View.OnClickListener generalClickListener = new SettingMenuClickListener(this);
	private FrameLayout container;
	private LinearLayout readSettingLayout;
	private LinearLayout typesetSettingLayout;
	private SeekBar lineSpacingSeekBar;
	private SeekBar fontSpacingSeekBar;
	private boolean hasBoldStyle;
	private boolean hasItalicStyle;
	private boolean hasUnderlineStyle;
	private String boldText;
	private String italicText;
	private String underlineText;
    private LinearLayout panelPageSettingLayout;
    private ImageView aboutPoint;
    private TextView aboutNumText;
	TextView orientationText;
	TextView eyeStrainText;
	TextView keepScreenOnText;
	View downloadAnimationCheckbox;
	View downloadSoundCheckbox;
    private TextView sortText;
    private TextView spacingText;
    TextView extraText;
    /**
     * Three orientation option views. refreshValues clicks the one at (stored orientation + 1) %
     * 3, so stored 2 maps to view 0.
     */
    public TextView[] orientationOptionTexts = new TextView[3];
    private ChoiceDialog choiceDialog = null;
    View pageSettingView;
    /**
     * Five eye-strain option views, indexed by the eye-strain index that refreshValues reads.
     */
    public TextView[] eyeStrainTexts = new TextView[5];
    /**
     * Four keep-screen-on option views, indexed directly by ScreenSettings.getKeepScreenOn().
     */
    public TextView[] screenOnTexts = new TextView[4];
    /**
     * Four turn-page views in the order simulated, slide, up/down, none. refreshSettingsUi indexes
     * them with the stored flip animation type.
     */
    public TextView[] turnPageTexts = new TextView[4];
	Button everydaySignButton;
	Button signButton;
    /**
     * The position in this table is the result code of colour request 1 in onActivityResult and is
     * saved with the colour. findColorIndex maps a colour back to its position.
     */
    private static final int[] COLORS = {
            0xFF000000, 0xff1125ba, 0xff144764, 0xff168fdb, 0xff330000, 0xff527420,
            0xff70ba06, 0xff7f1af2, 0xff999999, 0xffcd0101, 0xffd11acb, 0xffFFFFFF
    };
    /**
     * Each listener below is built with this activity and calls back into its package-level fields
     * and methods, which is why many fields are not private.
     */
    DownloadClient2 downloadListener = new FontDownloadListener(this);
    private SeekBar.OnSeekBarChangeListener lineSpacingListener = new VerticalSpacingListener(this);
    private SeekBar.OnSeekBarChangeListener fontSpacingListener = new HorizontalSpacingListener(this);
    private View.OnClickListener settingClickListener = new ReadOptionToggleListener(this);
    private View.OnClickListener downloadClickListener = new DownloadEffectToggleListener(this);
    private View.OnClickListener rewardClickListener = new ChapterRewardToggleListener(this);
    private View.OnClickListener signClickListener = new SignToggleListener(this);
    private View.OnClickListener orientationClickListener = new ColorOptionClickListener(this);
    private View.OnClickListener eyeStrainClickListener = new ToggleOptionClickListener(this);
    private View.OnClickListener screenOnClickListener = new OptionGroupClickListener(this);
    private View.OnClickListener turnPageClickListener = new SelectableGroupClickListener(this);
    /**
     * Gets back-key and lifecycle calls when set; every use in this class checks it for null
     * first.
     */
    private BasePage keyHandler;
    /**
     * Holds what bindService returned in the last onResume; onPause unbinds only while it is true.
     */
    private boolean downloadServiceBound;
    private DownloadServiceConnection downloadCallback;
    /**
     * Preview panel found in initDemoPanel and set to null in onDestroy.
     */
    TextDemoPanel demoPanel;
    
    /**
     * Accepts a file only if its name ends in one of the image endings from
     * R.array.fileEndingImage and it is at most 200 KiB. The endings array is reloaded from
     * resources on every call.
     */
    public class ImageFileFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            // The extension test goes through endsWithAny, so an ending matches as written or
            // fully upper-cased. For example ".jpg" accepts "a.jpg" and "a.JPG" but not "a.Jpg".
            String filename = file.getName();
            String[] exts = getResources().getStringArray(R.array.fileEndingImage);
            if (!endsWithAny(filename, exts))
                return false;

            // Only sizes above 204800 bytes are rejected, so a file of exactly 200 * 1024 bytes
            // passes.
            if (file.length() > 200 * 1024)
                return false;

            return true;
        }
    }
    
	/**
	 * The order matters here. The flags and style strings must be set before initViews reads them.
	 * demoPanel must exist before FontSettingPanel receives it. aboutPoint and aboutNumText are
	 * assigned in initViews, which must run before updateVersionInfo uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
		// Inflated once and kept. The page-setting dialog shows this same view, and
		// bindPageCheckboxes rebinds it each time the dialog is prepared.
		pageSettingView = View.inflate(this, R.layout.layout_page_setting, null);
		orientationOptions = getResources().getStringArray(R.array.orientation_option);
        settings = ReadSettings.getInstance();
        boldText = getString(R.string.bold_type);
        italicText = getString(R.string.italic_type);
        underlineText = getString(R.string.underline);
        // These three flags seed the button states in initViews; refreshValues later rereads the
        // sign flags from AppUtil.
        everydaySignSelected = AppUtil.isEverydaySignEnabled();
        signSelected = AppUtil.isSuspendingSignEnabled();
        chapterRewardEnabled = AppUtil.isChapterRewardEnabled();
        initDemoPanel();
        initPanelHelper();
        initViews();
        updateVersionInfo();
        showSharePoint();
	}

	@Override
	public ActivityType getActivityType() {
        return ActivityType.color_setting;
	}

	private void initViews() {
        // Both sound rows start hidden. The branches below only choose between attaching a
        // listener and forcing the read-aloud type to 1.
        findViewById(R.id.label_sound_setting).setVisibility(View.GONE);
        findViewById(R.id.view_sound_setting_div).setVisibility(View.GONE);
        if (AppConfig.isAndReader) {
            if (getPackageName().compareToIgnoreCase("com.jiasoft.swreader") == 0
            && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                findViewById(R.id.label_sound_setting).setOnClickListener(generalClickListener);
            } else {
                findViewById(R.id.label_sound_setting).setVisibility(View.GONE);
                findViewById(R.id.view_sound_setting_div).setVisibility(View.GONE);
                // With type 1, refreshSettingsUi shows the second sound label, and the sound
                // dialog preselects item 0 (1 falls to the default case).
                PlaySettings.setSimulateType(1);
            }
        } else {
            findViewById(R.id.label_sound_setting).setVisibility(View.GONE);
            findViewById(R.id.view_sound_setting_div).setVisibility(View.GONE);
        }

        findViewById(R.id.label_font_style).setOnClickListener(generalClickListener);
        findViewById(R.id.label_font_spacing).setOnClickListener(generalClickListener);
        findViewById(R.id.label_line_spacing).setOnClickListener(generalClickListener);
        findViewById(R.id.label_font_type).setOnClickListener(generalClickListener);

        LinearLayout languageSettingLayout= (LinearLayout) findViewById(R.id.language_setting);
        View underline = findViewById(R.id.language_setting_underline);
        
        languageSettingLayout.setVisibility(View.GONE);
        underline.setVisibility(View.GONE);
        // 多语言暂时先不开放
        languageSettingLayout.setOnClickListener(generalClickListener);
        findViewById(R.id.layout_clear_cache).setOnClickListener(generalClickListener);
        findViewById(R.id.panel_about).setOnClickListener(generalClickListener);
        findViewById(R.id.panel_feed_back).setOnClickListener(generalClickListener);
        View shareApp = findViewById(R.id.panel_share_app);
        View shareAppDivider = findViewById(R.id.divider_share_app);
        shareApp.setOnClickListener(generalClickListener);
        // One boolean resource shows or hides the share row and its divider together.
        boolean visibility = getResources().getBoolean(R.bool.show_share_client);
        shareApp.setVisibility(visibility ? View.VISIBLE : View.GONE);
        shareAppDivider.setVisibility(visibility ? View.VISIBLE : View.GONE);

        findViewById(R.id.panel_net_check).setOnClickListener(generalClickListener);
        // The feedback row is shown only when the share API reports itself available.
        findViewById(R.id.panel_feed_back).setVisibility(
                ShareApiProvider.isShareApiAvailable() ? View.VISIBLE : View.GONE);
        aboutPoint = (ImageView) findViewById(R.id.about_point);
        aboutNumText = (TextView) findViewById(R.id.text_about_num);
        findViewById(R.id.back_default_setting).setOnClickListener(generalClickListener);
        everydaySignButton = (Button) findViewById(R.id.everyday_sign_selected);
        // The sign buttons and their surrounding rows share signClickListener, so a tap on either
        // the button or its row reaches the same handler.
        everydaySignButton.setSelected(everydaySignSelected);
        everydaySignButton.setOnClickListener(signClickListener);
        findViewById(R.id.everyday_sign).setOnClickListener(signClickListener);
        signButton = (Button) findViewById(R.id.bt_sign_selected);
        signButton.setSelected(signSelected);
        signButton.setOnClickListener(signClickListener);
        findViewById(R.id.ll_suspending_sign).setOnClickListener(signClickListener);
        soundTypeValue = (TextView) findViewById(R.id.sound_type_value);
        fontStyleValue = (TextView) findViewById(R.id.font_style_value);
        fontSpacingValue = (TextView) findViewById(R.id.font_spacing_value);
        lineSpacingValue = (TextView) findViewById(R.id.line_spacing_value);
        fontTypeValue = (TextView) findViewById(R.id.font_type_value);
        container = (FrameLayout) findViewById(R.id.container);
        lineSpacingSeekBar = (SeekBar) findViewById(R.id.line_spacing_seekbar);
        lineSpacingSeekBar.setOnSeekBarChangeListener(lineSpacingListener);
        fontSpacingSeekBar = (SeekBar) findViewById(R.id.font_spacing_seekbar);
        fontSpacingSeekBar.setOnSeekBarChangeListener(fontSpacingListener);
        readSettingLayout = (LinearLayout) findViewById(R.id.read_setting_layout);
        readSettingLayout.setOnClickListener(generalClickListener);
        typesetSettingLayout = (LinearLayout) findViewById(R.id.typeset_setting_layout);
        typesetSettingLayout.setOnClickListener(generalClickListener);
        panelPageSettingLayout=(LinearLayout) findViewById(R.id.panel_page_setting);
        panelPageSettingLayout.setOnClickListener(generalClickListener);
        orientationText = (TextView) findViewById(R.id.text_orientation);
        eyeStrainText = (TextView) findViewById(R.id.text_eye_strain);
        keepScreenOnText = (TextView) findViewById(R.id.text_keep_screen_on);
        downloadAnimationCheckbox = findViewById(R.id.checkbox_download_animation);
        downloadAnimationCheckbox.setOnClickListener(downloadClickListener);
        findViewById(R.id.panel_download_animation).setOnClickListener(downloadClickListener);
        downloadSoundCheckbox = findViewById(R.id.checkbox_download_sound);
        downloadSoundCheckbox.setOnClickListener(downloadClickListener);
        findViewById(R.id.panel_download_sound).setOnClickListener(downloadClickListener);

        orientationOptionTexts[0] = (TextView) findViewById(R.id.screen_orientation_1);
        orientationOptionTexts[1] = (TextView) findViewById(R.id.screen_orientation_2);
        orientationOptionTexts[2] = (TextView) findViewById(R.id.screen_orientation_3);
        orientationOptionTexts[0].setOnClickListener(orientationClickListener);
        orientationOptionTexts[1].setOnClickListener(orientationClickListener);
        orientationOptionTexts[2].setOnClickListener(orientationClickListener);
        eyeStrainTexts[0] = (TextView) findViewById(R.id.eye_strain_1);
        eyeStrainTexts[1] = (TextView) findViewById(R.id.eye_strain_2);
        eyeStrainTexts[2] = (TextView) findViewById(R.id.eye_strain_3);
        eyeStrainTexts[3] = (TextView) findViewById(R.id.eye_strain_4);
        eyeStrainTexts[4] = (TextView) findViewById(R.id.eye_strain_5);
        eyeStrainTexts[0].setOnClickListener(eyeStrainClickListener);
        eyeStrainTexts[1].setOnClickListener(eyeStrainClickListener);
        eyeStrainTexts[2].setOnClickListener(eyeStrainClickListener);
        eyeStrainTexts[3].setOnClickListener(eyeStrainClickListener);
        eyeStrainTexts[4].setOnClickListener(eyeStrainClickListener);

        screenOnTexts[0] = (TextView) findViewById(R.id.screen_on_1);
        screenOnTexts[1] = (TextView) findViewById(R.id.screen_on_2);
        screenOnTexts[2] = (TextView) findViewById(R.id.screen_on_3);
        screenOnTexts[3] = (TextView) findViewById(R.id.screen_on_4);
        screenOnTexts[0].setOnClickListener(screenOnClickListener);
        screenOnTexts[1].setOnClickListener(screenOnClickListener);
        screenOnTexts[2].setOnClickListener(screenOnClickListener);
        screenOnTexts[3].setOnClickListener(screenOnClickListener);

        turnPageTexts[0] = (TextView) findViewById(R.id.turn_page_sim_tv);
        turnPageTexts[1] = (TextView) findViewById(R.id.turn_page_sli_tv);
        turnPageTexts[2] = (TextView) findViewById(R.id.turn_page_ud_tv);
        turnPageTexts[3] = (TextView) findViewById(R.id.turn_page_no_tv);
        turnPageTexts[0].setOnClickListener(turnPageClickListener);
        turnPageTexts[1].setOnClickListener(turnPageClickListener);
        turnPageTexts[2].setOnClickListener(turnPageClickListener);
        turnPageTexts[3].setOnClickListener(turnPageClickListener);

        findViewById(R.id.ll_chapter_reward_tip).setOnClickListener(rewardClickListener);
        chapterRewardButton = (Button) findViewById(R.id.chapter_reward_selecter);
        // The selected state is the inverse of the enabled flag; refreshValues keeps this same
        // inversion.
        chapterRewardButton.setSelected(!chapterRewardEnabled);
        chapterRewardButton.setOnClickListener(rewardClickListener);

        final View debugView = findViewById(R.id.panel_debug);
        if(!DebugHelper.shouldShowDebug()){
            debugView.setVisibility(View.GONE);
        } else{
            debugView.setVisibility(View.VISIBLE);
        }
        // The debug row gets its listener even when hidden; the visibility check above is the only
        // gate.
        debugView.setOnClickListener(new DebugCenterClickListener(this));
    }

/**
 * Only ever makes the share dot visible; nothing here hides it again when hasSharePoint is false.
 */
public void showSharePoint(){
    if(AppUtil.hasSharePoint()){
        findViewById(R.id.share_app_point).setVisibility(View.VISIBLE);
    }
}
	/**
	 * If construction throws, the error is logged and panelHelper stays null. onKeyDown and
	 * onResume check for that before using it.
	 */
	private void initPanelHelper() {
		try {
			panelHelper = new FontSettingPanel(this, demoPanel);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

    /**
     * Same construction as initPanelHelper. On failure the previous panelHelper, if any, is kept.
     */
    private void reinitPanelHelper() {
        try {
            panelHelper = new FontSettingPanel(this, demoPanel);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

	/**
	 * Called from onCreate and again from every saveFontStyle, so each call rereads settings into
	 * the preview and redraws it. Padding values are in pixels.
	 */
	private void initDemoPanel() {
		demoPanel = (TextDemoPanel) findViewById(R.id.textDemoPanel);
		demoPanel.setPadding(5, 20, 5, 0);
		demoPanel.initialize();
		demoPanel.refreshSettings();
		demoPanel.invalidate();
	}

	/**
	 * The back key goes first to panelHelper, then to keyHandler. If either consumes it, true is
	 * returned and the screen stays. Otherwise the screen finishes and false is returned, as it is
	 * for every other key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean isHandleKeyBack = false;
			if (panelHelper != null) {
				isHandleKeyBack = panelHelper.handleKeyBack(keyCode, event);
			}
            if(!isHandleKeyBack){
                if(keyHandler!=null)
                    isHandleKeyBack = keyHandler.onKeyDown(keyCode, event);
            }

			if (!isHandleKeyBack) {
                // When the night flag differs from the day flag, the night flag is set to the day
                // flag's value and the scheme is reapplied before the activity finishes.
                if (ReadSettings.getInstance().isNightMode() != ReadSettings.getInstance().isDayMode()) {
                    ReadSettings.getInstance().setNightMode(ReadSettings.getInstance().isDayMode());
                    ReadSettings.getInstance().applyScheme(this);
                }
                finish();
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 1 the result code is a COLORS index. For example, code 3 sets and saves
        // COLORS[3] with index 3 and clears the custom-colour flag. Code 4 saves the colour but
        // leaves that flag as it was. Out-of-range codes, including RESULT_OK (-1) and
        // RESULT_CANCELED (0 is in range, so it selects COLORS[0]), are handled only by the bounds
        // test.
        if (requestCode == 1) {
            if (resultCode >= 0 && resultCode < COLORS.length) {
                demoPanel.setColor(COLORS[resultCode]);
                ReadSettings.getInstance().saveColor(COLORS[resultCode], resultCode);
                if (resultCode != 4) {
                    ReadSettings.getInstance().setCustomColorUsed(false);
                }
            }
        } else if (requestCode == REQUEST_FONT_STYLE) {
            if (resultCode == RESULT_OK) {
                // If the font chosen in the style screen has no local file, the default name is
                // saved through saveFontStyle, and the label shows whatever name ReadSettings then
                // reports.
                if (TypefaceManager.hasLocalFont(ReadSettings.getInstance().getFontName())) {
                    fontStyleValue.setText(ReadSettings.getInstance().getFontName());
                } else {
                    saveFontStyle(getString(R.string.string_defaule), true);
                    fontStyleValue.setText(ReadSettings.getInstance().getFontName());
                }
            }
        }else if (requestCode == 1110) {
          // Request 1110 asks the font panel to reload its list from the network.
          refreshPanel();
        }
		// The preview is redrawn after every result, whatever the request code.
		demoPanel.invalidate();
	}

    /**
     * Returns true at the first ending that matches as written or upper-cased. An empty endings
     * array returns false.
     */
    private boolean endsWithAny(String name, String[] exts) {
        boolean accept = false;
        for (String extension : exts) {
            if (name.endsWith(extension) || name.endsWith(extension.toUpperCase())) {
                accept = true;
                break;
            }
        }
        return accept;
    }

	@Override
	protected void onResume() {
		super.onResume();

		// Only in the default power mode is the mode refreshed and applied at once; any other mode
		// is left alone.
		if(ReadSettings.getInstance().getPowerMode() == SavePower.DEFAULT_MODE_INDEX){
			SavePower.getInstance().refreshMode();
			SavePower.applyModeImmediately(this);
		}
		// Fonts are validated before panelHelper and refreshAll read the font name, so labels show
		// a font that still exists.
		TypefaceManager.resetFontIfInvalid();

		if (panelHelper != null) {
			panelHelper.refreshFromSettings();
		}
        if(keyHandler!=null) keyHandler.onResume();
        // A fresh connection is bound on every resume, paired with the unbind in onPause.
        bindDownloadService();
		// Runs last so every widget reflects settings after the power and font checks above.
		refreshAll();
	}

	 /**
	  * Pushes stored settings into the preview, then into the labels and seek bars. It ends by
	  * clicking the current turn-page option, whose listener applies that mode.
	  */
	 private void refreshSettingsUi() {
			demoPanel.setColor(settingContent.getBackgroundColor());
			int textSize = ReadSettings.getInstance().getTextSize();
			// Negative sizes clamp to 0 before the +12 offset. For example -2 becomes 12 and 6
			// becomes 18.
			if (textSize < 0)
				textSize = 0;
			demoPanel.setTextsize(textSize + 12);
			int spacing = ReadSettings.getInstance().getVerticalSpacing();
			// -1 means the value is not set. The preview then uses 4 for line spacing and, below,
			// 0 for font spacing, but the labels and seek bars further down still receive the raw
			// -1.
			if (spacing != -1) {
				demoPanel.setV_spacing(spacing);
			} else {
				demoPanel.setV_spacing(4);
			}
			int horizontalSpacing = ReadSettings.getInstance().getHorizontalSpacing();
			if (horizontalSpacing != -1) {
				demoPanel.setH_spacing(horizontalSpacing);
			} else {
				demoPanel.setH_spacing(0);
			}
			String bold = ReadSettings.getInstance().getBoldStyleValue();
			// A non-null style value turns that style on in the preview. A null value only clears
			// the local flag and leaves the preview's own setting untouched.
			if (bold != null) {
				hasBoldStyle = true;
				demoPanel.setBold(hasBoldStyle);
			} else {
				hasBoldStyle = false;
			}
			String italic = ReadSettings.getInstance().getItalicStyleValue();
			if (italic != null) {
				hasItalicStyle = true;
				demoPanel.setItalic(hasItalicStyle);
			} else {
				hasItalicStyle = false;
			}
			String underline = ReadSettings.getInstance().getUnderlineStyleValue();
			if (underline != null) {
				hasUnderlineStyle = true;
				demoPanel.setUnderline(hasUnderlineStyle);
			} else {
				hasUnderlineStyle = false;
			}
			// initialize runs after all setters so the preview lays out with the new values before
			// it is invalidated.
			demoPanel.initialize();
			demoPanel.invalidate();
		 int soundIndex = PlaySettings.getSimulateType();
		 // Type 0 shows the first engine label; every other value shows the second.
		 if (soundIndex==0)
		 soundTypeValue.setText(R.string.sndtt_name);
		 else
			 soundTypeValue.setText(R.string.iflytek);
            if (TypefaceManager.hasLocalFont(ReadSettings.getInstance().getFontName())) {
                fontStyleValue.setText(ReadSettings.getInstance().getFontName());
            } else {
                saveFontStyle(getString(R.string.string_defaule), true);
                fontStyleValue.setText(ReadSettings.getInstance().getFontName());
            }
			fontSpacingValue.setText(ReadSettings.getInstance().getHorizontalSpacing()+"");
			lineSpacingValue.setText(ReadSettings.getInstance().getVerticalSpacing()+"");
		 lineSpacingSeekBar.setProgress(ReadSettings.getInstance().getVerticalSpacing());
			fontSpacingSeekBar.setProgress(ReadSettings.getInstance().getHorizontalSpacing());
			// The local style flags set above decide the combined style label.
			updateFontStyleLabel(hasBoldStyle, hasItalicStyle, hasUnderlineStyle);
		    // The turn style, 0..3 as the reader's menu keeps it, indexes turnPageTexts. The click
		    // applies the mode through its listener.
		    turnPageTexts[ReadSettings.getInstance().getFlipAnimationType()].performClick();
	 }

	@Override
	protected void onPause() {
		super.onPause();
        if (keyHandler != null)
            keyHandler.onPause();

        // The last argument tells ServiceHelper whether the shelf cache holds any entries. The
        // bound flag is not cleared here; the next onResume overwrites it.
        if (downloadServiceBound) {
            ServiceHelper
                    .getInstance()
                    .unbindService(getApplicationContext(), DownloadManagerService.class,
                            downloadCallback, !DatabaseManager.getShelfCache().isEmpty());
        }
    }

    @Override
    public void onDestroy() {
    // clear demo panel bitmap
    demoPanel.clearBitmap();
    // The preview is released and set to null before super.onDestroy; keyHandler is stopped only
    // after it.
    demoPanel = null;
    System.gc();
    super.onDestroy();
    if (keyHandler != null)
        keyHandler.onStop();
}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
        // The first four ids and the next three get different dismiss and cancel listener classes,
        // each given the dialog id. The page-setting dialog instead has its checkboxes rebound on
        // every show, so they match the current settings.
        switch (id) {
            case DIALOG_FONT_SIZE:
            case DIALOG_FONT_SPACING:
            case DIALOG_LINE_SPACING:
            case DIALOG_SOUND_TYPE: {
                dialog.setOnDismissListener(new DismissRemovesDialog(this, id));
                dialog.setOnCancelListener(new CancelRemovesDialog(this, id));
                break;
            }
            case DIALOG_EYE_STRAIN:
            case DIALOG_SCREEN_ORIENTATION:
            case DIALOG_KEEP_SCREEN_ON: {
                dialog.setOnDismissListener(new DismissRemovesDialogId(this, id));
                dialog.setOnCancelListener(new CancelRemovesDialogId(this, id));
                break;
            }
            case DIALOG_PAGE_SETTING:
                bindPageCheckboxes();
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
	}
	
    /**
     * Builds each dialog with the current value preselected. Font size uses the text size as the
     * item index, and font spacing uses the horizontal spacing. Line spacing uses vertical spacing
     * minus one, so spacing 4 selects item 3. Sound type inverts 0 and non-zero. Orientation uses
     * (o + 1) % 3, so 0 selects item 1 and 2 selects item 0.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		ChoiceDialog.ChoiceDialogBuilder builder = null;
		switch (id) {
		case DIALOG_FONT_SIZE:
            builder = new ChoiceDialog.ChoiceDialogBuilder(this);
			builder.setTitle(R.string.font_size).setSingleChoiceItems(R.array.font_size,
                            settings.getTextSize(), new FontSizeClickListener(this))
					.setNegativeButton(R.string.cancel, new DialogDismissOnlyListener(this));
			break;
		case DIALOG_FONT_SPACING:
			builder = new ChoiceDialog.ChoiceDialogBuilder(this);
			builder.setTitle(R.string.font_spacing)
					.setSingleChoiceItems(R.array.h_spacing,
                            settings.getHorizontalSpacing(), new HorizontalSpacingDialogListener(this))
					.setNegativeButton(R.string.cancel, new DismissClickListener(this));
			break;
		case DIALOG_LINE_SPACING:
			builder = new ChoiceDialog.ChoiceDialogBuilder(this);
			builder.setTitle(R.string.line_spacing)
					.setSingleChoiceItems(R.array.v_spacing,
                            settings.getVerticalSpacing() - 1, new VerticalSpacingDialogListener(this))
					.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
			break;
		case DIALOG_SOUND_TYPE:
			int soundType = PlaySettings.getSimulateType();
			int simulateType;
			switch (soundType) {
			case 0:
				simulateType = 1;
				break;
			default:
				simulateType = 0;
				break;
			}
            builder = new ChoiceDialog.ChoiceDialogBuilder(this, R.style.new_dialog, true);
            builder.setTitle(R.string.label_menu_read)
                    .setSingleChoiceItems(R.array.sound_type, simulateType, new VoiceEngineClickListener(this));
			break;
		case DIALOG_EYE_STRAIN:
			builder = new ChoiceDialog.ChoiceDialogBuilder(this);
			builder.setTitle(R.string.setting_eye_strain)
					.setSingleChoiceItems(R.array.options_cumulate_time, settings.getEyeStrainIndex(),
                            new CumulateTimeListener(this))
					.setNegativeButton(R.string.cancel, new CancelDialogButtonListener(this));
			break;
        case DIALOG_SCREEN_ORIENTATION:
            int currentOrientation = settings.getOrientation();
            builder = new ChoiceDialog.ChoiceDialogBuilder(this);
            builder.setTitle(R.string.screen_orientation).setSingleChoiceItems(R.array.orientation_option, (currentOrientation + 1) % 3, new TurnModeChooserListener(this))
                    .setNegativeButton(R.string.cancel, new CancelDialogListener(this));
            break;
		case DIALOG_PAGE_SETTING:
			// Unlike the other ids, this dialog is shown inside createPageSettingDialog and
			// returned directly, with no builder.
			dialog = createPageSettingDialog();
			break;
            //常亮设置
		case DIALOG_KEEP_SCREEN_ON:
			int keepScreenOn = ScreenSettings.getKeepScreenOn();
            builder = new ChoiceDialog.ChoiceDialogBuilder(this);
            builder.setTitle(R.string.label_keep_screen_on);
            builder.setSingleChoiceItems(R.array.options_keep_screen_on, keepScreenOn, new KeepScreenOnListener(this));
            builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
			break;
		default:
			break;
        }
        // An id with no case leaves builder null, so the method returns null.
        if (builder != null)
            dialog = builder.create();

        return dialog;
	}

    /**
     * Joins the active styles with single spaces in the fixed order bold, italic, underline; for
     * example bold plus underline gives "bold underline". All three false clears the label. The
     * eight branches cover every combination.
     */
    private void updateFontStyleLabel(boolean hasBoldStyle, boolean hasItalicStyle, boolean hasUnderlineStyle) {
		if (hasBoldStyle && hasItalicStyle && hasUnderlineStyle) {
			fontTypeValue.setText(boldText + SPACE + italicText + SPACE + underlineText);
		} else if (hasBoldStyle && hasItalicStyle && !hasUnderlineStyle) {
			fontTypeValue.setText(boldText + SPACE + italicText);

		} else if (hasBoldStyle && !hasItalicStyle && hasUnderlineStyle) {
			fontTypeValue.setText(boldText + SPACE + underlineText);

		} else if (!hasBoldStyle && hasItalicStyle && hasUnderlineStyle) {
			fontTypeValue.setText(italicText + SPACE + underlineText);

		} else if (hasBoldStyle && !hasItalicStyle && !hasUnderlineStyle) {
			fontTypeValue.setText(boldText);

		} else if (!hasBoldStyle && !hasItalicStyle && hasUnderlineStyle) {
			fontTypeValue.setText(underlineText);

		} else if (!hasBoldStyle && hasItalicStyle && !hasUnderlineStyle) {
			fontTypeValue.setText(italicText);
		} else if (!hasBoldStyle && !hasItalicStyle && !hasUnderlineStyle) {
			fontTypeValue.setText("");
		}
	}

	/**
	 * Returns the first matching position. An unknown colour also returns 0, so it cannot be told
	 * apart from COLORS[0].
	 */
	public static int findColorIndex(int backgroundColor) {
		for (int i = 0; i < COLORS.length; i++) {
			if (backgroundColor == COLORS[i])
				return i;
		}
		return 0;		
	}
	
	public void refreshPanel(){
		panelHelper.loadFontsFromNetwork();
	}

    public void setFontList(ArrayList<ProtocolData.FontInfo> fontList) {
        panelHelper.setFontList(fontList);
    }

    /**
     * The same style is written under both the day and night keys of the "font" preferences with a
     * synchronous commit. The label and preview are refreshed before the write. The
     * settings-changed flag takes refreshRightNow as given.
     */
    public void saveFontStyle(String fontStyle, boolean refreshRightNow) {
        ((TextView) findViewById(R.id.font_style_value)).setText(fontStyle);
        initDemoPanel();
		SharedPreferences sp = getSharedPreferences("font", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
        editor.putString("fontStyleDayMode", fontStyle);
        editor.putString("fontStyleNightMode", fontStyle);
		editor.commit();
        ReadSettings.getInstance().setSettingsChanged(refreshRightNow);
	}
	
    private void bindDownloadService() {
        downloadCallback = new FontServiceConnectTask(this);
        // Binds with BIND_AUTO_CREATE. The returned success value decides whether onPause will
        // unbind.
        downloadServiceBound = ServiceHelper.getInstance().bindService(getApplicationContext(), DownloadManagerService.class,
                null, downloadCallback, BIND_AUTO_CREATE, true);
	}
	
	public void downloadFont(DownloadData downloadData){
        String fontPath = getString(R.string.font) + File.separator;
        // Each call starts its own thread to install the downloaded typeface.
        new TypefaceInstallThread(this, downloadData).start();
	}
	
	/**
	 * A missing or empty SettingScheme folder, or one whose listing returns null, is first
	 * refilled from the bundled asset schemes. The night or day scheme string is then loaded. Any
	 * exception is logged and the load is skipped.
	 */
	private void loadSchemeFile() {
		try {

			File schemeFolder = new File(StoragePaths.resolvePath("SettingScheme/"));
			if (!schemeFolder.exists()) {
				restoreDefaultScheme();
			}else{
				File[] schemes = schemeFolder.listFiles();
				if(schemes==null||schemes.length==0){
					restoreDefaultScheme();
				}
			}

			String schemeString = settings.isNightMode()? settings.getNightScheme() : settings.getDayScheme();
			FileUtils2.loadScheme(AppConstants.pendingFlag? textConverter.replaceText(schemeString) : schemeString, false);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

    private void restoreDefaultScheme() {
        try {
            FileUtils2.saveSchemes(BackPageColorConfig.loadAllAssetSchemes());
			// Set only after saveSchemes returns; if it throws, the flag stays unchanged.
			settings.setSchemeCopied(true);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    
    /**
     * Loads the scheme files before resetting the night flag from the day flag, so applyScheme
     * works with schemes that exist.
     */
    private void resetSettings() {
		loadSchemeFile();
		settings.setNightMode(settings.isDayMode());
		settings.applyScheme(SettingAll.this);
    }

    /**
     * Written to the "setting" preferences under CURRENT_TAB_KEY with a synchronous commit.
     */
    private void saveCurrentTab(int currentTab) {
        SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(CURRENT_TAB_KEY, currentTab);
        edit.commit();
    }
    
    /**
     * Each row and its checkbox share settingClickListener, so either one can toggle the option.
     * The selected states are then copied from settings.
     */
    private void bindPageCheckboxes() {
		pageSettingView.findViewById(R.id.panel_always_turn_next).setOnClickListener(settingClickListener);
        pageSettingView.findViewById(R.id.panel_save_one_line).setOnClickListener(settingClickListener);
        pageSettingView.findViewById(R.id.checkBox_save_one_line).setOnClickListener(settingClickListener);
        pageSettingView.findViewById(R.id.check_always_turn_next).setOnClickListener(settingClickListener);
        pageSettingView.findViewById(R.id.panel_turn_by_soundkey).setOnClickListener(settingClickListener);
        pageSettingView.findViewById(R.id.checkBox_turn_by_soundkey).setOnClickListener(settingClickListener);
        pageSettingView.findViewById(R.id.checkBox_save_one_line).setSelected(settings.isSaveOneLine());
        pageSettingView.findViewById(R.id.check_always_turn_next).setSelected(settings.isAlwaysTurnNext());
        pageSettingView.findViewById(R.id.checkBox_turn_by_soundkey).setSelected(settings.isTurnBySoundKey());
    }

    /**
     * The dialog is shown here, and its confirm and cancel listener is set after show, before
     * onCreateDialog returns it.
     */
    private Dialog createPageSettingDialog() {

		ViewDialog dialog = new ViewDialog(this, R.string.page_setting,
                pageSettingView, R.string.cancel, R.string.common_btn_confirm);
        dialog.show();
        dialog.setListener(new SaveReadOptionsDialogListener(this, dialog));
        return dialog;
	}

    final void refreshAll() {
        refreshValues();
        // The clear-cache row becomes clickable again after every refresh.
        findViewById(R.id.layout_clear_cache).setClickable(true);
    }

    /**
     * Syncs each option group by performClick, which also runs that group's listener, so a refresh
     * re-applies the stored choices. A label is updated only if its view is non-null.
     */
    private void refreshValues() {
        int selected;
		if (orientationText != null) {
            // The label indexes the orientation array with the raw orientation value, while the
            // clicked option view uses (value + 1) % 3.
            orientationText.setText(orientationOptions[settingContent.getOrientation()]);
            orientationOptionTexts[(settings.getOrientation() + 1) % 3].performClick();
        }
        updateSortLabel(settingContent.getSortIndex());

        if (eyeStrainText != null) {
            selected = settingContent.getEyeStrainIndex();
            // An eye-strain index past the end of the options array falls back to 0 before it
            // indexes both the label array and eyeStrainTexts.
            if (selected >= getResources().getStringArray(R.array.options_cumulate_time).length) {
                selected = 0;
            }
            eyeStrainText.setText(getResources().getStringArray(R.array.options_cumulate_time)[selected]);
            eyeStrainTexts[selected].performClick();
        }
        if (keepScreenOnText != null) {
            selected = ScreenSettings.getKeepScreenOn();
            // Unlike eye strain, the keep-screen-on index is used unchecked, so it must stay
            // within 0..3 and within the options array.
            keepScreenOnText.setText(getResources().getStringArray(R.array.options_keep_screen_on)[selected]);
            screenOnTexts[selected].performClick();
        }

        if (spacingText != null) {
            selected = settingContent.getSpacingIndex();
            spacingText.setText(getResources().getStringArray(R.array.options_space_setting)[selected]);
        }
        if (everydaySignButton != null)
            everydaySignButton.setSelected(AppUtil.isEverydaySignEnabled());

        if (signButton != null) {
            signSelected = AppUtil.isSuspendingSignEnabled();
            signButton.setSelected(signSelected);
        }
        if (lineSpacingValue != null) {
            lineSpacingValue.setText(ReadSettings.getInstance().getVerticalSpacing() + "");
            lineSpacingSeekBar.setProgress(ReadSettings.getInstance().getVerticalSpacing());
        }
        if (fontSpacingValue != null) {
            fontSpacingValue.setText(ReadSettings.getInstance().getHorizontalSpacing() + "");
            fontSpacingSeekBar.setProgress(ReadSettings.getInstance().getHorizontalSpacing());
        }
        selected = settings.getPageTurnIndex();

        if (selected > 0)
            selected--;
        downloadAnimationCheckbox.setSelected(settings.isDownloadAnimation());
        downloadSoundCheckbox.setSelected(settings.isDownloadSound());
        // Runs after the option clicks above, so its turn-page click is the last listener call of
        // the refresh.
        refreshSettingsUi();
        if (chapterRewardButton != null){
            // The selected state is restored from the flag captured in onCreate, not reread from
            // AppUtil.
            chapterRewardButton.setSelected(!chapterRewardEnabled);
        }
    }

    /**
     * Returns without change when there is no sort label, the index is negative or the index is
     * past the array. Otherwise it shows the entry, cut at the first character with code 0xff08 if
     * one appears.
     */
    private void updateSortLabel(int sortIndex) {
        if (sortText == null || sortIndex < 0) {
			return;
		}

		String[] sortValueList = getResources().getStringArray(R.array.list_sort);
		if (sortValueList == null || sortIndex >= sortValueList.length) {
			return;
		}
		
		String label = sortValueList[sortIndex];
		int pos = label.indexOf((char) 0xff08);
		if (pos != -1) {
			sortText.setText(label.substring(0, pos));
		} else {
			sortText.setText(label);
		}
	}
    
    /**
     * The confirm action is handled by ShowWaitingDialogListener, which receives this dialog. The
     * listener is set after show.
     */
    final void showResetDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this,
                0, R.string.back_default_setting_label, R.string.cancel,
                R.string.common_btn_confirm);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
        confirmDialog.setListener(new ShowWaitingDialogListener(this, confirmDialog));
        confirmDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The index is stored first, and then it indexes the options array, so it must lie within that
     * array.
     */
    final void setKeepScreenOn(int screenOptionIndex) {
        ScreenSettings.setKeepScreenOn(screenOptionIndex);
        if (keepScreenOnText != null) {
            String[] keepScreenOnOptions = getResources().getStringArray(R.array.options_keep_screen_on);
            keepScreenOnText.setText(keepScreenOnOptions[screenOptionIndex]);
        }
    }

    /**
     * The option index equals the stored turn style. Option 2 is the only one with turn flag 0, and
     * option 3 is the only one that disables turning. Indexes outside 0..3 change nothing but
     * still mark the settings as changed.
     */
    final void applyTurnMode(int turnOptionIndex) {
        switch (turnOptionIndex) {
		case 0:
			settings.setTurnFlag(1);
            settings.setTurnPageStyle(0);
			settings.setTurnEnabled(true);
            break;
		case 1:
			settings.setTurnFlag(1);
            settings.setTurnPageStyle(1);
			settings.setTurnEnabled(true);
            break;
		case 2:
			settings.setTurnFlag(0);
            settings.setTurnPageStyle(2);
			settings.setTurnEnabled(true);
            break;
		case 3:
			settings.setTurnFlag(1);
            settings.setTurnPageStyle(3);
			settings.setTurnEnabled(false);
            break;
        }

		settings.setSettingsChanged(true);
	}

    /**
     * Stores the index and then uses it unchecked as an array index; only refreshValues clamps an
     * out-of-range value.
     */
    final void setEyeStrainTime(int index) {
        settings.setEyeStrainIndex(index);
        if (eyeStrainText != null) {
			String[] eyeStrainOptions = getResources().getStringArray(R.array.options_cumulate_time);
            eyeStrainText.setText(eyeStrainOptions[index]);
        }
    }

	@Override
	public boolean isNeedExcuteFlingExit() {
		return false;
	}

    /**
     * The label uses the option index, but the stored value is (index + 2) % 3. For example option
     * 0 stores 2, 1 stores 0 and 2 stores 1, which reverses the (value + 1) % 3 used when the
     * options are shown. Clearing the cache then runs on a new thread.
     */
    final void setOrientation(int newOrientation) {
        if (orientationText != null) {
            orientationText.setText(orientationOptions[newOrientation]);
        }
        newOrientation += 2;
        newOrientation %= 3;

        keepProperties = true;
        settings.setSettingsChanged(true);
        settings.setOrientation(newOrientation);
        Thread t = new Thread(new ClearCacheRunnable(this));
        t.start();
    }
    
    /**
     * Shows the update dot when a non-empty stored version is greater than the installed version
     * name by case-insensitive string comparison; for example installed "2.1" and stored "2.3"
     * shows the dot. If the package lookup fails, curVersion stays "", so any non-empty stored
     * version shows the dot. The version text is set only when no dot is shown.
     */
    public void updateVersionInfo() {
		UpdateInfo info = UpdatePreferences.loadUpdateInfo();
		String curVersion = "";
		try {
			curVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String version = info.getVersion();
		if (!TextUtils.isEmpty(version) && curVersion.compareToIgnoreCase(version) < 0) {
			aboutPoint.setVisibility(View.VISIBLE);
			return;
		}else{
			  aboutPoint.setVisibility(View.INVISIBLE);
			  aboutNumText.setText("V"+curVersion);
		}
    }
}
