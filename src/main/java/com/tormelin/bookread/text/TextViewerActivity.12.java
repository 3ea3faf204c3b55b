package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.BookItem;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.TextMenuBar;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.view.DragGridView;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.setting.BackPageColorConfig;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SettingScheme;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.tts.ListenController;
import com.tormelin.tts.TtsListenPanel;
import com.tormelin.util.AppUtil;
import com.tormelin.util.BookStatUploader;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.util.navbar.NavBarColors;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class TextViewerActivity extends ViewerActivity implements NavBarCallbacks.Checker {

    public static final int REQUEST_CODE_SETTING = 100001 + 14;
    public static final int REQUEST_CODE_BUY2 = 100001 + 16;

    public static final int FONT_INDEX = 7;

    public static final int DEFAULT_FONT_INDEX = 9;

    public static final short MAX_FONT_STEP = 15;

    public static final int DEFAULT_WIDTH = 1240;
    public static final int DEFAULT_HEIGHT = 989;
    public static final int NO_SCHEME = -1001;
    public static final int NO_INDEX = -1;
    public static final int MODE_SIMULATED = 3;
    public static final int INDEX_NINE = 9;

    public static final String BUTTON_ACTION;

    TextMenuBar guideHelper;

    TextDraw textDraw = null;

    private RelativeLayout textContainer = null;

    SeekBar progressSeekBar = null;

    private View jumpPanel = null;

    private View backgroundView = null;

    TtsListenPanel bookStateHelper = null;

    public TextView[] pageTextViews = new TextView[4];

    private View[] dividerLines = new View[3];

    boolean needsRefresh = true;

    ListenController bookLoader;

    int selectedSchemeIndex;

    boolean nightMode;


    /**
     * 刷新ui 的一些控件的显示
     */
    final void refreshDayNightTheme() {
        // Runs only when the theme changed or a refresh was forced; the flag is cleared first, so
        // an error thrown part way through does not cause a retry on every call.
        if (settingContent.isThemeChanged() || needsRefresh) {
            needsRefresh = false;
            try {
                NavBarColors.applyColors(getWindow());
                guideHelper.setDayMode(settingContent.isDayTheme());
                // Only a BaseAdapter can be told its data changed, so other adapter types keep
                // their current item views.
                if (bottomGridView != null && bottomGridView.getAdapter() != null) {
                    if (bottomGridView.getAdapter() instanceof BaseAdapter) {
                        ((BaseAdapter) bottomGridView.getAdapter()).notifyDataSetChanged();
                    }
                }

                applyDayNightColors(settingContent.isDayTheme());

                progressSeekBar.setThumb(ThemeResources.getDrawable(
                        "seekbar_thumb_text", settingContent.isDayTheme()));
                findViewById(R.id.btn_real_voice).setBackgroundResource(
                        ThemeResources.getResourceId("drawable", "real_voice",
                                settingContent.isDayTheme()));

                if (settingContent.isDayTheme()) {

                    findViewById(R.id.main_menu2).setBackgroundResource(
                            R.color.uniform_block);
                    textContainer
                            .setBackgroundResource(R.color.uniform_block);
                    guideHelper
                            .setBackgroundRes(R.drawable.text_common_menu_bg_day);
                    settingPanel
                            .setBackgroundResource(R.color.uniform_block);

                    jumpPanel.setBackgroundResource(R.color.uniform_block);

                    ViewBackgrounds.setBackground(backgroundView, null);

                    findViewById(R.id.id_line).setBackgroundResource(
                            R.color.uniform_line);

                    int[] padding = new int[4];
                    
                    // The percent label's padding is captured here because the background swap
                    // below would otherwise overwrite it.
                    View v = findViewById(R.id.ll_percent);
                    saveViewPadding(padding, v);
                    // Replacing the background resets the view's padding to the new drawable's own
                    // padding, so the padding saved just before is put back right after.
                    v.setBackgroundResource(R.drawable.dn_day_tv_percent_bg);                                        
                    restoreViewPadding(padding, v);
                                        
                } else {

                    textContainer
                            .setBackgroundResource(R.color.night_main_color);
                    findViewById(R.id.main_menu2).setBackgroundResource(
                            R.color.dn_night_color);
                    guideHelper
                            .setBackgroundRes(R.drawable.text_common_menu_bg);
                    settingPanel
                            .setBackgroundResource(R.color.night_main_color);
                    jumpPanel.setBackgroundResource(R.color.night_main_color);

                    ViewBackgrounds.setBackground(backgroundView, null);

                    findViewById(R.id.id_line).setBackgroundResource(
                            R.color.night_textread_line);

                    int[] padding = new int[4];
                    
                    View v = findViewById(R.id.ll_percent);
                    saveViewPadding(padding, v);
                    // Replacing the background resets the view's padding to the new drawable's own
                    // padding, so the padding saved just before is put back right after.
                    v.setBackgroundResource(R.drawable.dn_night_tv_percent_bg);                                        
                    restoreViewPadding(padding, v);
                }
            } catch (OutOfMemoryError e) {
                System.gc();
            }

            // The menu controller may not exist yet when this is first called, so it is checked
            // before refreshing.
            if (null != menuController){
                menuController.refresh(true);
            }

        }
    }
    
    /**
     * 保存一个View的padings
     * 
     * @param padding - int的数组, 由调用者读取
     * @param v - 要读取padding的View
     */
    public void saveViewPadding(int[] padding, View v) {
        padding[0] = v.getPaddingLeft(); 
        padding[1] = v.getPaddingTop(); 
        padding[2] = v.getPaddingRight(); 
        padding[3] = v.getPaddingBottom(); 
    }
    
    /**
     * 反向操作saveViewPadding, 恢复padding
     */
    public void restoreViewPadding(int[] padding, View v) {
        v.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    /**
     * 切换日间/夜间模式的控件颜色
     * 
     * @param isMiod
     *            true:日间模式
     */
    public void applyDayNightColors(boolean isMiod) {
        for (int i = 0; i < pageTextViews.length; i++) {
            // Every slot of pageTextViews is used directly, so all four must be assigned before
            // this runs.
            pageTextViews[i].setBackgroundDrawable(ThemeResources.getDrawable(
                    "text_seting_turnpages_bg", isMiod));
            ColorStateList csl = getResources().getColorStateList(
                    R.color.dn_day_reader_scroll_model_selector);
            if (isMiod) {
                pageTextViews[i].setTextColor(csl);
            } else {
                // Night mode uses a fixed translucent white instead of the day color selector, so
                // pressed and disabled states look the same at night.
                pageTextViews[i].setTextColor(Color.parseColor("#64ffffff"));
            }
        }

        for (int i = 0; i < dividerLines.length; i++) {
            // Divider slots may be empty; null entries are skipped in both modes.
            if (isMiod) {
                if (dividerLines[i] != null) {
                    dividerLines[i].setBackgroundColor(getResources()
                            .getColor(R.color.uniform_line));
                }
            } else {
                if (dividerLines[i] != null) {
                    dividerLines[i].setBackgroundColor(getResources()
                            .getColor(R.color.night_textread_line));
                }
            }
        }
        Drawable img;
        if (fontReduceView != null) {
            img = ThemeResources.getDrawable("font_reduce", isMiod);
            fontReduceView.setBackgroundDrawable(ThemeResources
                    .getDrawable("texter_speed_slow_bg_selector", isMiod));
            fontReduceView.setCompoundDrawablesWithIntrinsicBounds(img, null,
                    null, null);
            fontReduceView.setTextColor(isMiod ? fontReduceView.getContext()
                    .getResources().getColor(R.color.text_color_selector)
                    : Color.parseColor("#64ffffff"));
        }
        if (fontAddView != null) {
            img = ThemeResources.getDrawable("font_add", isMiod);
            fontAddView.setBackgroundDrawable(ThemeResources
                    .getDrawable("texter_speed_fast_bg_selector", isMiod));
            fontAddView.setCompoundDrawablesWithIntrinsicBounds(img, null,
                    null, null);
            fontAddView.setTextColor(isMiod ? fontAddView.getContext()
                    .getResources().getColor(R.color.text_color_selector)
                    : Color.parseColor("#64ffffff"));
        }
        if (lightnessMinView != null) {
            lightnessMinView.setBackgroundDrawable(ThemeResources.getDrawable(
                    "lightness_min_selector", isMiod));
        }
        if (lightnessMaxView != null) {
            lightnessMaxView.setBackgroundDrawable(ThemeResources.getDrawable(
                    "lightness_max_selector", isMiod));
        }
        if (moreSettingButton != null) {
            Drawable imgMoreSetting = ThemeResources.getDrawable(
                    "more_setting", isMiod);
            moreSettingButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, imgMoreSetting, null);
            moreSettingButton.setTextColor(isMiod ? getResources().getColor(
                    R.color.text_color_selector) : Color.parseColor("#64ffffff"));
        }

        if (fontSettingButton != null) {
            fontSettingButton
                    .setBackgroundDrawable(ThemeResources
                            .getDrawable("text_more_setting_btn_font_new",
                                    isMiod));
        }

        // The light button follows the night-mode flag rather than the day/night argument passed
        // in, so both must be kept in step by callers.
        updateLightButton(nightMode);
    }



    // 底部向导
    private void setBottomWizardShown(boolean isShow) {
        SharedPreferences prefence = ApplicationInit.appContext
                .getSharedPreferences("menu_bottom_wizard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefence.edit();

        editor.putBoolean("menu_bottom_wizard", isShow);

        // commit writes synchronously, so the flag is on disk before this returns.
        editor.commit();
    }

    private boolean isBottomWizardShown() {
        // Without a book id the bottom wizard is reported as already hidden; otherwise it defaults
        // to shown until set to false.
        if (!TextUtils.isEmpty(bookId)) {
            SharedPreferences prefence = ApplicationInit.appContext
                    .getSharedPreferences("menu_bottom_wizard", Context.MODE_PRIVATE);
            return prefence.getBoolean("menu_bottom_wizard", true);
        } else {
            return false;
        }
    }

    // 顶部向导
    private void setTopWizardShown(boolean isShow) {
        SharedPreferences prefence = ApplicationInit.appContext
                .getSharedPreferences("menu_top_wizard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefence.edit();

        editor.putBoolean("menu_top_wizard", isShow);

        editor.commit();
    }

    final boolean isTopWizardShown() {
        SharedPreferences prefence = ApplicationInit.appContext
                .getSharedPreferences("menu_top_wizard", Context.MODE_PRIVATE);
        // Defaults to true, so the top wizard counts as shown until explicitly stored as false.
        return prefence.getBoolean("menu_top_wizard", true);
    }

    boolean isDayMode;

    private int schemeCount;
    private SettingScheme[] dayOnlySchemes;

    private SettingScheme[] nightOnlySchemes;

    private Drawable[] dayDrawables;

    private Drawable[] nightDrawables;

    private View.OnClickListener confirmListener;

    private View.OnLongClickListener itemLongClickListener;

    private ReadMenuThemer menuController;

    private View settingPanel;

    private Button moreSettingButton;

    private Button fontSettingButton;
    
    private ImageView lightnessMinView;
    private ImageView lightnessMaxView;

    private TextView fontReduceView;

    private TextView fontAddView;

    private DragGridView bottomGridView;

    // 回收Drawable资源，回收失败时也置空
    private void recycleDrawables(Drawable[] drawables) {
        if (drawables != null) {
            for (int i = 0; i < drawables.length; ++i) {
                try {
                    BitmapUtils.recycle(drawables[i]);
                    drawables[i] = null;
                } catch (Exception e) {

                    drawables[i] = null;
                }
            }
            System.gc();
        }
    }

    /**
     * Throws any Throwable, checked ones included, without declaring it; the declared return type
     * lets callers write "throw rethrowUnchecked(e)", but the method itself never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    class FlagHolder {
        public boolean enabled;

        FlagHolder(boolean b0) {
            this.enabled = b0;
        }
    }

    /**
     * 按文本文件后缀过滤
     */
    public class TextFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            String name = pathname.getName();
            return matchesSuffixRes(name, R.array.fileEndingText);
        }

    }

    public class ButtonBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the listen notification's button action is handled; other actions are ignored.
            if (intent.getAction().equals(BUTTON_ACTION)) {
                // Button 2 toggles play and pause, button 3 releases the listen panel and closes
                // listening; any other id, including a missing extra, does nothing.
                switch (intent.getIntExtra("ButtonId", 0)) {
                case 2:
                    if (bookStateHelper != null) {
                        // A listen state of 1 resumes playback; otherwise playback is paused only
                        // when it is not paused already, so a repeat tap does not pause twice.
                        if (getListenState() == 1) {
                            bookStateHelper.resume();
                            setListening(true);
                        } else if (!bookStateHelper.isPaused()) {
                            bookStateHelper.pause();
                            bookStateHelper.setPlaying(false);
                        }
                    }
                    // The notification is refreshed even when there is no listen panel, so its
                    // buttons reflect the current state.
                    updateListenNotification();
                    break;
                case 3:
                    if (bookStateHelper != null) {
                        bookStateHelper.release();
                        // The panel is cleared after release so later taps on button 2 skip it
                        // instead of using a released panel.
                        bookStateHelper = null;
                    }
                    onListenClosed();
                    break;
                default:
                    break;
                }
            }
        }
    }

    private class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                onScreenOff();
            }
        }
    }

    class SchemeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With exactly one scheme the count is raised to two, so a second, custom-color cell
            // is always shown; e.g. schemeCount 1 gives 2 items, schemeCount 5 gives 5.
            return schemeCount == 1 ? schemeCount + 1 : schemeCount;
        }

        private class SchemeViewHolder {
            public ImageView icon;

            public TextView titleView;

            public TextView timeView;

            public ImageView selectedIcon;

            public ImageView backgroundIcon;

            public SchemeViewHolder(ImageView icon, TextView title, TextView time,
                    ImageView selected, ImageView background) {
                this.icon = icon;
                this.titleView = title;
                this.timeView = time;
                this.selectedIcon = selected;
                this.backgroundIcon = background;
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(TextViewerActivity.this,
                        R.layout.text_scheme_item, null);
            }

            // The holder is kept in the view's tag, so a recycled convertView reuses its looked-up
            // children and listeners instead of finding them again.
            SchemeViewHolder holder = (SchemeViewHolder) convertView.getTag();
            if (holder == null) {
                ImageView icon = (ImageView) convertView
                        .findViewById(R.id.magazinemanagerimage);
                TextView titleView = (TextView) convertView
                        .findViewById(R.id.magazine_name);
                TextView timeView = (TextView) convertView
                        .findViewById(R.id.subscribe_time);
                ImageView selectedIcon = (ImageView) convertView
                        .findViewById(R.id.scheme_selected);
                ImageView backgroundIcon = (ImageView) convertView
                        .findViewById(R.id.img_scheme_background);

                holder = new SchemeViewHolder(icon, titleView, timeView,
                        selectedIcon, backgroundIcon);

                // The scheme icon carries its position in its tag (set below), which the shared
                // click and long-click listeners read to tell which scheme was chosen.
                holder.icon.setOnClickListener(confirmListener);
                holder.icon.setOnLongClickListener(itemLongClickListener);

                holder.timeView.setVisibility(View.GONE);

                holder.titleView.setTextColor(getResources().getColor(R.color.common_gray));

                convertView.setTag(holder);
            }

            String schemeName = null;
            if (isDayMode) {
                schemeName = ReadSettings.getInstance().getDaySchemeName();
            } else {
                schemeName = ReadSettings.getInstance().getNightSchemeName();
            }

            Drawable backgroundDrawable = null;
            String title = null;
            SettingScheme item = null;
            boolean isChanged = false;
            int titleColor = 0;

            // The last position is the custom-color cell: a saved custom scheme is used when one
            // loads, otherwise a drawable built from the stored day or night custom colors.
            if (isLastPosition(position)) {
                isChanged = true;
                title = getResources().getString(R.string.custom_color);
                item = BackPageColorConfig.loadScheme(AppUtil.getCustomColorPath());
                if (item != null) {
                    backgroundDrawable = BitmapUtils.createSchemeDrawable(item);
                } else {
                    // This branch checks the global night-mode setting, not isDayMode used
                    // elsewhere in this method, so the two must agree for the colors to match the
                    // list.
                    if (!ReadSettings.getInstance().isNightMode()) {
                        int[] dayColors = ReadSettings.getDayCustomColors();
                        backgroundDrawable = BitmapUtils
                                .createColorDrawable(dayColors[0], dayColors[1], null);
                    } else {
                        int[] nightColors = ReadSettings.getNightCustomColors();
                        backgroundDrawable = BitmapUtils.createColorDrawable(nightColors[0],
                                nightColors[1], null);
                    }
                }

                holder.titleView.setVisibility(View.GONE);

            } else {
                SettingScheme[] mSchemes = null;
                if (isDayMode) {
                    mSchemes = dayOnlySchemes;
                } else {
                    mSchemes = nightOnlySchemes;
                }
                // Positions past the end of the scheme array, or a null entry, leave item null and
                // the cell keeps whatever it showed before.
                if ((mSchemes != null) && (mSchemes.length > 0)
                        && position < mSchemes.length) {
                    item = mSchemes[position];
                    if (item != null) {
                        title = item.getName();
                        Drawable[] mDrawables;
                        if (isDayMode) {
                            mDrawables = dayDrawables;
                        } else {
                            mDrawables = nightDrawables;
                        }

                        try {
                            // 类型1为图片背景
                            if (item.getType() == 1) {
                                if ((mDrawables != null)
                                        && (mDrawables.length > 0)
                                        && position < mDrawables.length) {
                                    backgroundDrawable = mDrawables[position];
                                } else {
                                    backgroundDrawable = null;
                                }

                                // A missing image falls back to the default cover drawable.
                                if (backgroundDrawable == null && !BitmapUtils.isUsable(backgroundDrawable)) {
                                    backgroundDrawable = getResources().getDrawable(
                                                    R.drawable.default_cover);
                                }
                            } else {
                                backgroundDrawable = new ColorDrawable(
                                        item.getBackgroundColor());
                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        titleColor = item.getTextColor();
                    }

                }
            }

            // The custom cell is filled even with no saved scheme; its date then shows today.
            if (item != null || isChanged) {
                holder.icon.setTag(position);

                holder.icon.setBackgroundDrawable(backgroundDrawable);

                holder.titleView.setText(title);
                holder.titleView.setTextColor(titleColor);

                final String dateStr = AppUtil.formatDate(
                        item == null ? System.currentTimeMillis()
                                : item.getCreateTime(), "yyyy-MM-dd");

                holder.timeView.setText(getResources().getString(
                        R.string.label_create_time)
                        + dateStr);

                holder.selectedIcon.setTag(position);
                // A scheme counts as selected if its name matches the stored one directly or after
                // Chinese conversion; the custom cell also matches a stored name ending in "_"
                // plus its title. The matching position is remembered in selectedSchemeIndex.
                if (schemeName != null && title != null) {
                    if (schemeName.equals(title)
                            || ApplicationInit.chineseConverter.convert(
                                    schemeName).equals(
                                    ApplicationInit.chineseConverter
                                            .convert(title))
                            || ((isChanged && (schemeName.endsWith("_" + title)
                                    || ApplicationInit.chineseConverter
                                            .convert(schemeName).endsWith(
                                                    ApplicationInit.chineseConverter
                                                            .convert("_" + title)))))) {
                        holder.backgroundIcon.setSelected(true);
                        selectedSchemeIndex = position;
                    } else {
                        holder.backgroundIcon.setSelected(false);
                    }
                }
            }

            return convertView;

        }

    }

    /**
     * 获取一本书的作者
     * 
     * @param bookId
     * @return
     */
    public String getBookAutoByBookId(String bookId) {
        // Returns the author of the first matching record, or null when there is none.
        ArrayList<BookItem> book = DatabaseManager.getInstance().findBooks(bookId);
        return ((book != null) && (book.size() > 0)) ? book.get(0).author
                : null;
    }

    /**
     * 获取书的作者
     * 
     * @param fakeBookId
     * @return Book Author
     */
    public String getBookAuthor(String fakeBookId) {
        BookItem book = DatabaseManager.getInstance().findBook(
                fakeBookId);
        return book != null ? book.author : null;
    }

    /**
     * 执行ndaction或在浏览页打开链接
     * 
     * @param url
     */
    public void openUrl(String url) {
        // Links starting with "ndaction:" go to the action router; anything else opens in the info
        // browser page. A null url throws here.
        if (url.indexOf("ndaction:") == 0) {
            NdActionRouter.with(((Activity) mContext)).execute(null, url,
                    null, null, true);
        } else {
            Intent intent = new Intent(TextViewerActivity.this,
                    ShowInfoBrowserActivity.class);
            intent.putExtra("code_visit_url", url);
            startActivity(intent);
        }
    }

    /**
     * 改变翻页方式
     * 
     * @param mod
     */
    final void setPageTurnMode(int mod) {
        // The old book mode is kept so a relayout happens only when the mode actually changes.
        final int bookMode = ReadSettings.getInstance().getBookMode();
        // Modes 0, 1 and simulated use book mode 1, mode 2 uses book mode 0; only the simulated
        // mode turns the turn animation off. Unknown values change nothing but still mark the mode
        // changed and refresh.
        switch (mod) {
        case 0:
            ReadSettings.getInstance().setBookMode(1);
            ReadSettings.getInstance().setTurnPageStyle(0);
            ReadSettings.getInstance().setTurnAnimation(true);
            break;
        case 1:
            ReadSettings.getInstance().setBookMode(1);
            ReadSettings.getInstance().setTurnPageStyle(1);
            ReadSettings.getInstance().setTurnAnimation(true);
            break;
        case 2:
            ReadSettings.getInstance().setBookMode(0);
            ReadSettings.getInstance().setTurnPageStyle(2);
            ReadSettings.getInstance().setTurnAnimation(true);
            break;
        case MODE_SIMULATED:
            ReadSettings.getInstance().setBookMode(1);
            ReadSettings.getInstance().setTurnPageStyle(3);
            ReadSettings.getInstance().setTurnAnimation(false);
            break;

        default:
            break;
        }
        if (bookMode != ReadSettings.getInstance().getBookMode()) {
            // The relayout uses textDraw, which must exist by the time the book mode actually
            // changes.
            if (ReadSettings.getInstance().needsRelayout()) {
                textDraw.relayout();
            }
        }
        // The changed flag is set before refreshing so the refresh picks up the new turn style; a
        // refresh failure is only logged.
        ReadSettings.getInstance().setModeChanged(true);
        try {
            refreshContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int[] getPageBounds(){
        // Null until the text drawing view exists.
        return textDraw!=null?textDraw.getPageBounds():null;
    }
    
    public String getFromId(){
        return AppUtil.getUrlParam(getIntent().getStringExtra(
                "key_primeval_url"), BookStatUploader.DSTAT_KEY);
    }
    
    public void openVoicePlayer() {
        // Defaults to a voice-player action for this book; a string stored in the real-voice
        // button's tag replaces it.
        String url = String.format("ndaction:tovoiceplayer(id=%s&type=%d)", bookId, 1);
        View realVoiceBtn = findViewById(R.id.btn_real_voice);
        if (realVoiceBtn != null && realVoiceBtn.getTag() != null) {
            url = (String) realVoiceBtn.getTag();
        }
        executeNdAction(url);
    }

}
