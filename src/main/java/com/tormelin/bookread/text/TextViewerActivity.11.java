package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tormelin.Analytics;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.changdulib.io.LineReader;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.RollingPanel;
import com.tormelin.common.TextMenuBar;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.statistics.StatisticsReporter;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.DragGridView;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.tts.PlaySettings;
import com.tormelin.tts.TtsListenPanel;
import com.tormelin.util.AppUtil;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.push.ChapterPushScheduler;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextViewerActivity extends ViewerActivity implements NavBarCallbacks.Checker {
    public static final String BUTTON_ACTION = "button_action";
    public static final int DEFAULT_HEIGHT = 989;
    public static final int DEFAULT_WIDTH = 1240;
    public static final int EXTRA_CODE_100014 = 100014;
    public static final int MESSAGE_PAGE_UPDATED = 100012;
    public static final String MARK_BOOK_ID_KEY = "markBookId";
    public static final int MSG_REFRESH = 112;
    public static final int NO_INDEX = -1;
    public boolean autoPage;
    StatePanelView statePanel;
    private View settingPanel;
    private Button moreSettingButton;
    private Button fontSettingButton;
    private Button lightButton;
    private Button forwardButton;
    private Button backwardButton;
    private Button bookmarkButton;

    private ImageView lightnessReduceView;
    private ImageView lightnessAddView;
    private TextView fontReduceView;
    private TextView fontAddView;
    TextView progressText;
    SeekBar brightnessSeekBar;
    boolean useSystemLight;
    TextMenuBar guideHelper;
    boolean menuInited;
    private DragGridView bottomGridView;
    private List<Map<String, Object>> bottomMenuItems;
    NetDataLoader dataRequester;
    HorizontalScrollView coverScrollView;
    LineReader chapterLoader = null;
    TextDraw textDraw = null;
    private int endCharOffset = 0;
    long chapterOffset = 0L;
    RollingPanel autoScroller;
    volatile boolean autoRolling = false;
    SeekBar progressSeekBar = null;
    private View jumpPanel = null;
    TextView percentText = null;
    View menuView = null;
    View searchPanel = null;
    private float percent = 0.0F;
    BrightnessRegulator brightnessRegulator;
    private boolean suppressMenuHide = false;
    private int cachedButtonHeight = -1;
    boolean needsMenuRefresh = false;
    boolean listenScreen = false;
	TtsListenPanel bookStateHelper = null;
	private long lastContentsClickTime = 0L;
    public TextView[] pageTextViews = new TextView[4];
    private View[] dividerLines = new View[3];
    SplitChapterClient readerService;
    public Handler mainHandler;
    GridView settingGrid;
    private SchemeAdapter schemeAdapter;
    boolean nightMode;
    boolean moreMenuPending;
    private View.OnClickListener fontClickListener;
    private View.OnClickListener lightnessClickListener;
    private View.OnClickListener settingClickListener;
    private SeekBar.OnSeekBarChangeListener lightSeekListener;
    private View.OnClickListener searchClickListener;
    private View.OnClickListener shortCutClickListener;
    private View.OnClickListener updateClickListener;
    private View.OnClickListener errorClickListener;
    private View.OnClickListener turnPageClickListener;

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Auto scroll stops when the screen turns off. getAction() is assumed non-null.
            if (action.equals("android.intent.action.SCREEN_OFF")) {
                stopAutoScroll();
            }
        }
    }

    private void setupSchemeGrid() {
        if (settingContent.isNightMode())
            nightMode = true;
        else
            nightMode = false;

        initSchemeAdapter();
        // Every scheme gets its own column, so the grid width is count × 64dp. Example: 6 schemes
        // at density 2.0 gives 768px, with each column 60dp wide.
        int selected = schemeAdapter.getCount();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;

        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                (int) (selected * 64 * density), -1);
        settingGrid.setLayoutParams(parms);
        settingGrid.setColumnWidth((int) (60 * density));
        settingGrid.setHorizontalSpacing(5);
        settingGrid.setStretchMode(0);

        settingGrid.setAdapter(schemeAdapter);
        settingGrid.setNumColumns(selected);
        // A color-label scheme sits in the last cell, so the grid selects that cell.
        if (AppUtil.isColorLabel(ReadSettings.getInstance().getColorScheme()))
            settingGrid.setSelection(schemeAdapter.getCount() - 1);

        initDragGrid();
    }

    private void initSettingViews() {
        useSystemLight = ReadSettings.getInstance().isSystemLight();
        settingPanel = findViewById(com.tormelin.R.id.settingPanel);

        settingGrid = (GridView) findViewById(com.tormelin.R.id.scheme);
        coverScrollView = (HorizontalScrollView) findViewById(com.tormelin.R.id.container_view_edit_cover);

        setupSchemeGrid();


        moreSettingButton = (Button) findViewById(com.tormelin.R.id.more_setting);
        moreSettingButton.setOnClickListener(settingClickListener);
        findViewById(com.tormelin.R.id.ll_more_setting).setOnClickListener(settingClickListener);

        lightnessReduceView = (ImageView) findViewById(com.tormelin.R.id.lightness_num_min);
        lightnessAddView = (ImageView) findViewById(com.tormelin.R.id.lightness_num_max);
        fontReduceView = (TextView) findViewById(com.tormelin.R.id.font_num_min);
        fontAddView = (TextView) findViewById(com.tormelin.R.id.font_num_max);

        progressText = (TextView) settingPanel.findViewById(com.tormelin.R.id.progress);
        progressText.setText(ReadSettings.getInstance().getProgressValue() + "");
        pageTextViews[0] = (TextView) findViewById(com.tormelin.R.id.turn_page_sim_tv);
        pageTextViews[1] = (TextView) findViewById(com.tormelin.R.id.turn_page_sli_tv);
        pageTextViews[2] = (TextView) findViewById(com.tormelin.R.id.turn_page_ud_tv);
        pageTextViews[3] = (TextView) findViewById(com.tormelin.R.id.turn_page_no_tv);
        dividerLines[0] = findViewById(com.tormelin.R.id.line1);
        dividerLines[1] = findViewById(com.tormelin.R.id.line2);
        dividerLines[2] = findViewById(com.tormelin.R.id.line3);

        for (int i = 0; i < pageTextViews.length; i++) {
            pageTextViews[i].setOnClickListener(turnPageClickListener);
        }
        // Clicking the saved mode's view runs the shared listener, which applies the highlight
        // state. The stored turn-page mode must be 0..3, or the index is out of bounds.
        pageTextViews[ReadSettings.getInstance().getTurnPageMode()].performClick();

        lightnessReduceView.setOnClickListener(lightnessClickListener);
        lightnessAddView.setOnClickListener(lightnessClickListener);
        fontReduceView.setOnClickListener(fontClickListener);
        fontAddView.setOnClickListener(fontClickListener);

        fontSettingButton = (Button) findViewById(com.tormelin.R.id.btn_font);
        fontSettingButton.setOnClickListener(settingClickListener);
        lightButton = (Button) findViewById(com.tormelin.R.id.btn_lighting);
        lightButton.setOnClickListener(settingClickListener);

        brightnessSeekBar = (SeekBar) findViewById(com.tormelin.R.id.light_seekBar);
        brightnessSeekBar.setOnSeekBarChangeListener(lightSeekListener);
        ViewHelper.setSeekBarTouchHandler(brightnessSeekBar, lightSeekListener);

        if (brightnessRegulator != null)
            brightnessSeekBar.setProgress(brightnessRegulator.getBrightData());

        updateLightButton(useSystemLight);

        initMoreMenu();

        refreshDayNightTheme();
    }

    public void onListenClick() {
        // This returns early unless the delegate flags check passes.
        if (!AppUtil.hasDelegateFlags(65809, 1000)) {
            return;
        }

        // Auto scrolling and auto paging must stop before listening starts.
        if (autoRolling || autoPage) {
            setAutoScrollActive(false);
            stopRolling();
        }
        // If the player is in state 1 and still waiting, a second tap is ignored.
        if (bookStateHelper != null
                && bookStateHelper.getPlayerState() == 1
                && isWaiting()) {
            return;
        }
        Analytics.trackEventValue(TextViewerActivity.this, "20011", "文本阅读_朗读");
        if (isPanelShowing()) {
            searchPanel.setVisibility(View.GONE);
        }
        hideMenuWithAnimation();
        // Listening needs orientation 0. If the device is not yet in configuration orientation 1,
        // listenScreen is flagged and the method returns. Listening then resumes after the
        // orientation switch.
        if (settingContent.getScreenOrientation() != 0) {
            if (getResources().getConfiguration().orientation != 1) {
                listenScreen = true;
                setScreen(0);
                return;
            }
            settingContent.setScreenOrientation(0);
            setScreen(0);
        }
        if (AppConfig.isAndReader) {
            String pn = getPackageName();
            // The first-time options dialog appears only once, for that package below API 21. The
            // flag is marked before the dialog is shown, so a failure in show() still falls
            // through to prepareReadView.
            if (!PlaySettings.hasSelectFirstSet()
                    && pn.compareToIgnoreCase("com.jiasoft.swreader") == 0
                    && Build.VERSION.SDK_INT < 21) {
                try {
                    PlaySettings.markSelectFirstSet();
                    createOptionsDialog().show();
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        prepareReadView(true);// 初始化听书控制界面
    }

    private void updateLightButton(boolean dorb) {
        if (brightnessSeekBar == null || brightnessRegulator == null)
            return;
        // True means the system light is in use, and the button background follows the night mode.
        // The regulator is told the same choice. This does nothing until both the seek bar and the
        // regulator exist.
        if (dorb) {
            lightButton.setBackgroundDrawable(ThemeResources.getDrawable("text_more_setting_btn_nor", settingContent.isNightMode()));

        } else {
            lightButton.setBackgroundDrawable(ThemeResources.getDrawable("text_setting_system_btn_nor_new", settingContent.isNightMode()));
        }

        brightnessRegulator.userSystemLight(dorb);
    }

    private void setLightSeekBarEnabled(boolean enabled) {
        if (brightnessSeekBar != null) {
            brightnessSeekBar.setEnabled(enabled);
            ViewHelper.refreshProgress(brightnessSeekBar);
        }
    }

    private void initMoreMenu() {
        // Local files (no bookId) and epub files get only search and shortcut. Online books also
        // get update and error report. Index 2 must stay the update item for
        // updateSearchMenuState.
        if (TextUtils.isEmpty(bookId) || isFileSuffix(".epub")) {
            int[] menuNamesIds = new int[2];
            menuNamesIds[0] = com.tormelin.R.string.menu_search_text;
            menuNamesIds[1] = com.tormelin.R.string.menu_short_cut;
            String[] iconNames = new String[2];
            iconNames[0] = "text_top_search_selector";
            iconNames[1] = "text_top_createcut_selector";
            View.OnClickListener[] menuActions = new View.OnClickListener[2];
            menuActions[0] = searchClickListener;
            menuActions[1] = shortCutClickListener;
            guideHelper = new TextMenuBar(this, menuNamesIds, iconNames,
                    menuActions);
        } else {
            int[] menuNamesIds = new int[4];
            menuNamesIds[0] = com.tormelin.R.string.menu_search_text;
            menuNamesIds[1] = com.tormelin.R.string.menu_short_cut;
            menuNamesIds[2] = com.tormelin.R.string.menu_update;
            menuNamesIds[3] = com.tormelin.R.string.error_report;
            String[] iconNames = new String[4];
            iconNames[0] = "text_top_search_selector";
            iconNames[1] = "text_top_createcut_selector";
            iconNames[2] = "text_top_updatetip_selector";
            iconNames[3] = "text_top_error_report";
            View.OnClickListener[] menuActions = new View.OnClickListener[4];
            menuActions[0] = searchClickListener;
            menuActions[1] = shortCutClickListener;
            menuActions[2] = updateClickListener;
            menuActions[3] = errorClickListener;

            guideHelper = new TextMenuBar(this, menuNamesIds, iconNames,
                    menuActions);
        }
    }

    final void updateSearchMenuState() {
        String path = "";
        if (!TextUtils.isEmpty(bookId)) {
            path = findBookPathByName(bookId, "");
        } else if (!TextUtils.isEmpty(webBookId)) {
            path = findBookPathByName(webBookId, "");
        }

        // The toggle applies only to ndl cache files of type 5 whose silent push is off. Item 2 is
        // selected only when push info exists and push is enabled.
        if (!TextUtils.isEmpty(path) && WebBookCache.isNdlFile(path)) {
            ChapterPushInfo info = WebBookCache.createEntryFromFile(path);
            if (info != null && info.type == 5) {

                boolean subscribe = ChapterPushScheduler.isSilentEnabled(info.bookId);
                if (!subscribe) {
                    ChapterPushInfo pushinfo = ChapterPushScheduler.getChapterPushInfo(info.bookId);
                    // With no push info, the entry's update state is reset to 0.
                    if (pushinfo == null)
                        info.updateState = 0;

                    menuInited = pushinfo != null && pushinfo.pushEnabled;
                    if (menuInited) {
                        guideHelper.setItemSelected(2, true);
                    } else {
                        guideHelper.setItemSelected(2, false);
                    }
                }
            }
        }
    }

    private int getBottomMenuIcon(String str) {
        // Unknown titles fall back to the contents icon.
        int res = com.tormelin.R.drawable.text_bottom_contents_selector;
        if (str.equals(getResources().getString(com.tormelin.R.string.contents))) {
            res = com.tormelin.R.drawable.text_bottom_contents_selector;
        } else if (str.equals(getResources().getString(com.tormelin.R.string.book_comment))) {
            res = com.tormelin.R.drawable.text_bottom_skip_selector;
        } else if (str.equals(getResources().getString(com.tormelin.R.string.label_reader_book))) {
            res = com.tormelin.R.drawable.text_bottom_listen_selector;
        } else if (str.equals(getResources().getString(com.tormelin.R.string.label_screen_scroll))) {
            res = com.tormelin.R.drawable.text_bottom_scroll_selector;
        } else if (str.equals(getResources().getString(com.tormelin.R.string.head_id_setting))) {
            res = com.tormelin.R.drawable.text_bottom_setting_selector;
        }
        return res;
    }


    private void initDragGrid() {
        // A book with no bookId gets no comment entry, so the grid has 4 columns instead of 5.
        // setupBottomMenu relies on this count.
        int gridcount = TextUtils.isEmpty(bookId) ? 4 : 5;
        bottomGridView = (DragGridView) findViewById(com.tormelin.R.id.dragGridView);
        bottomGridView.setNumColumns(gridcount);
        bottomGridView.setCanDrag(false);
        setupBottomMenu(gridcount);
        bottomGridView.setOnItemClickListener(new MenuItemClickListener(this));
    }

    public boolean isScreenScrolling() {
        return autoRolling;
    }

    private void requestBookInfo() {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        NetWriter netWriter = new NetWriter();
        netWriter.append("bid", bookId);
        String url = netWriter.url(80009);
        // The async request for protocol 80009 on this book feeds CommentCountCallback. Nothing is
        // sent without a bookId.
        dataRequester.fetchAsync(NetDataLoader.DataType.ACT,
                80009, url,
                ProtocolData.Response_80009.class,  null, null,
                new CommentCountCallback(this), true);
    }

    private void setItemCountText(String str) {
        // Item 3 is the comment entry only in the five-column layout. With four columns this
        // writes the count onto the setting item, so call it only when bookId is set.
        Object item = bottomGridView.getAdapter().getItem(3);
        if (item instanceof Map) {
            ((Map)item).put("item_count", str);

            if (bottomGridView.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter)bottomGridView.getAdapter()).notifyDataSetChanged();
            }
        }


    }

    public boolean setupBottomMenu(int gridcount){
        // Index 3 is the skip (comment) icon only when there are five columns. This keeps icons
        // and titles lined up with the shortened four-item menu used when there is no bookId.
        Integer[] imageIDs = {com.tormelin.R.drawable.text_bottom_contents_selector, com.tormelin.R.drawable.text_bottom_scroll_selector,
                com.tormelin.R.drawable.text_bottom_listen_selector,(gridcount==5)?com.tormelin.R.drawable.text_bottom_skip_selector:com.tormelin.R.drawable.text_bottom_setting_selector,
                com.tormelin.R.drawable.text_bottom_setting_selector};
        String[] titles = getResources().getStringArray(com.tormelin.R.array.text_menu_bottom_item);
        if (gridcount != 5) {
            // With only four columns, slot 3 takes the fifth title (the setting entry). This
            // matches the setting icon picked for index 3 in imageIDs. Titles must list at least
            // five entries.
            titles[3] = titles[4];
        }

        bottomMenuItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < gridcount; i++) {
            Map<String, Object> itemMap = new HashMap<String, Object>();
            itemMap.put("item_image", imageIDs[i]); // 添加图像资源的ID
            itemMap.put("item_text", titles[i]); // 按序号做ItemText
            itemMap.put("item_count", ""); // 添加评论个数
            bottomMenuItems.add(itemMap);
        }

        MenuGridAdapter adapter = new MenuGridAdapter(this, bottomMenuItems);
        bottomGridView.setAdapter(adapter);
        return false;
    }


    /**
     * 保存下部菜单menu项目
     */
    private void saveMenuData(List<Map<String,Object>> menuData) {

        // Titles are joined as "/a/b/c", and an empty title falls back to the listen label. An
        // empty or null list writes nothing.
        if(menuData != null && menuData.size() > 0) {
            String menuitem = "";
            for(int i = 0;i < menuData.size();i++) {
                if(!TextUtils.isEmpty((String)menuData.get(i).get("item_text")))
                    menuitem += "/" + menuData.get(i).get("item_text");
                else
                    menuitem += "/" + getResources().getString(com.tormelin.R.string.label_reader_book);
            }

            if(!TextUtils.isEmpty(menuitem)) {
                Context ctx = ApplicationInit.appContext;
                SharedPreferences sp = ctx.getSharedPreferences("menu_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor sharedata = sp.edit();
                sharedata.putString("menu_data", menuitem);
                // commit() writes synchronously on the calling thread.
                sharedata.commit();
            }

        }

    }

    private String loadMenuData(){

        Context ctx = ApplicationInit.appContext;
        SharedPreferences sp = ctx.getSharedPreferences("menu_data", Context.MODE_PRIVATE);
        // This returns an empty string when nothing has been saved.
        return sp.getString("menu_data", "");

    }

    public class TextFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            // A file is accepted by its name suffix, checked against the text-file ending array.
            return matchesSuffixRes(file.getName(), com.tormelin.R.array.fileEndingText);
        }
    }

    public void onMenuItemSelected(String str) {
        if (str.equals(getResources().getString(com.tormelin.R.string.contents))) {
            // Taps on the contents entry less than 2 seconds apart are ignored, which stops a
            // double launch.
            if (System.currentTimeMillis() - lastContentsClickTime < 2000)
                return;
			
			lastContentsClickTime = System.currentTimeMillis();
            Analytics.trackEventValue(TextViewerActivity.this, "20002", "文本阅读_目录");
            hideMenu(false);
            if (hasSavedPosition())
                needsMenuRefresh = true;

            if (fromSource != null && fromSource.equals("chapteractivity")) {
                String ndAction = getIntent().getStringExtra("key_primeval_url");
                if ((ndAction != null && (ndAction.contains("ndaction:readonline") || ndAction.contains("ndaction:listenonline")))) {
                    checkPurchase();
                }

                return;
            }

            // getIntent().getExtras() is assumed non-null here.
            if ((fromSource != null && fromSource.equals("online"))
                    || (getIntent().getExtras().getString("key_primeval_url") != null
                    && (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || getIntent().getExtras()
                    .getString("key_primeval_url").contains("ndaction:listenonline")))) {
                checkPurchase();
                return;
            }

            if (!TextUtils.isEmpty(webBookName)) {
                openWebBookChapter();
                return;
            } else if (isFileSuffix(".ndz")) {
                resetNavigation();
                return;
            } else if (isFileSuffix(".ndb")) {
                resetNavigation();
                return;
            } else if (isFileSuffix(".umd")) {
                resetNavigation();
                return;
            } else if (isFileSuffix(".chm")) {
                resetNavigation();
                return;
            } else if (isFileSuffix(".epub")) {
                resetNavigation();
                return;
            } else if (isFileSuffix(".rar") || isFileSuffix(".zip")) {
                Intent intent = new Intent(TextViewerActivity.this,
                        CompressFileActivity.class);
                intent.putExtra("compressfilepath", absolutePath);
                String netBookId = extractBookId(
                        getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("filepath", absolutePath);
                intent.putExtra(MARK_BOOK_ID_KEY, netBookId);
                intent.putExtra("chapterIndex", chapterIndex);
                intent.putExtra("key_primeval_url",
                        getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("chapterName", chapterName);
                intent.putExtra("read_location",
                        settingContent.getReadMode() == 0 ? textDraw.getLastCharOffset() : textDraw.getNextStartOffset());
                intent.putExtra("percent", statePanel.getPercent());
                intent.putExtra("_index", settingContent.getReadMode() == 0 ? textDraw.getCurrentCharIndex() : textDraw.getNextCharIndex());

                startActivity(intent);
                finish();
                return;
            }

            StatisticsReporter.report(36, 0);
            startChapterIdentify(true, 0);
        } else if (str.equals(getResources().getString(com.tormelin.R.string.content_jump))) {
            Analytics.trackEventValue(TextViewerActivity.this, "20005", "文本阅读_跳转");
            if (jumpPanel.getVisibility() != View.VISIBLE) {
                StatisticsReporter.report(33, 0);
                showProgressPanel();
                return;
            }
        } else if (str.equals(getResources().getString(com.tormelin.R.string.label_reader_book))) {
            onListenClick();
        } else if (str.equals(getResources().getString(com.tormelin.R.string.label_screen_scroll))) {
            Analytics.trackEventValue(TextViewerActivity.this, "20004", "文本阅读_滚屏");
            if (autoRolling) {
                setAutoScrollActive(true);
            } else {
                textDraw.getGestureState().reset();
                if (settingContent.getReadMode() == 0) {
                    ReadSettings.getInstance().pageScroll = false;
                    applyScrollSetting();
                } else {
                    if (isSupportEnabled()) {
                        if (AppUtil.getScrollModel() == 1) {
                            ReadSettings.getInstance().pageScroll = true;
                            loadNeighborChapters(true);
                        } else
                        {
                            ReadSettings.getInstance().pageScroll = false;
                            loadNeighborChapters(true);

                        }
                        // 开始自动滚屏
                        autoRolling = true;
                        if (autoScroller != null) {
                            autoScroller.show(false);
                        }
                        applySettings();
                    } else {
                        autoRolling = true;
                        loadNeighborChapters(true);

                        if (autoScroller != null) {
                            autoScroller.show(false);
                        }
                        applySettings();
                    }
                }

            }
        } else if (str.equals(getResources().getString(com.tormelin.R.string.head_id_setting))) {
            Analytics.trackEventValue(this, "20033", "文本阅读_更多");
            showSettingPanel();

            // The scroll runs 5ms later, after the setting panel has been shown.
            if (moreMenuPending) {
                moreMenuPending = false;
                new Handler().postDelayed(new ScrollToPageRunnable(this), 5);
            }

        } else if (str.equals(getResources().getString(com.tormelin.R.string.book_comment))) {
            try {
                openBookDetailFor(true);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

        // suppressMenuHide keeps the menu up for one selection only, and it is always cleared
        // afterwards.
        if (menuView.getVisibility() == View.VISIBLE && !suppressMenuHide)
            hideMenuWithAnimation();

        suppressMenuHide = false;
    }

    final void updateReadProgress() {
        try {
            // Read modes 0 and 1 take their offsets from different TextDraw getters. Any other
            // mode leaves chapterOffset and endCharOffset unchanged from the last call.
            switch (settingContent.getReadMode()) {
                case 0:
                    chapterOffset = textDraw.getLastCharOffset();
                    endCharOffset = textDraw.getCurrentCharIndex();
                    break;
                case 1:
                    chapterOffset = textDraw.getNextStartOffset();
                    endCharOffset = textDraw.getNextCharIndex();
                    break;
            }

            // Percent of the book read: current char position over the loader position, times 100.
            // Example: 2500 of 10000 gives 25.0; rounding to two decimals turns 33.3333 into
            // 33.33.
            percent = ((float) textDraw.getCurrentCharPosition() / chapterLoader.getPosition()) * 100f;
            percent = ((float)Math.round(percent*100))/100;
            // The seek bar works in tenths of a percent, so 33.33% becomes progress 333. The bar's
            // max must match this scale, with 1000 for 100%.
            progressSeekBar.setProgress(Math.round(percent * 10));

            percentText.setText(percent + "%");

            // The bookmark button is enabled only while the gesture state is idle, and shown
            // selected only when it is not idle. Any exception here, including a null view or
            // loader, is logged and swallowed, so the fields already set may be left half updated.
            bookmarkButton.setEnabled(textDraw.getGestureState().isIdle());
            bookmarkButton.setSelected(!textDraw.getGestureState().isIdle());
        } catch (Exception ex) {
            Logger.e(ex);
        }

    }

    private void updateButtonBackground() {
        if (settingContent.isNightMode()) {
            findViewById(com.tormelin.R.id.btn_left).setBackgroundResource(com.tormelin.R.drawable.text_bg_night);
        } else {
            findViewById(com.tormelin.R.id.btn_left).setBackgroundResource(com.tormelin.R.drawable.text_bg_day);
        }
    }

    final void openNdAction(String ndAction, String markBookId) {
        String readUrl = null;
        NdActionRouter.readUserDoWithType(
                (Activity)mContext,
                ndAction, markBookId,
                readUrl,
                new ReadUserDoCallback(this),
                -1);
    }

    final String getReadUserDoUrl() {
        String ndAction = null;
        if (!TextUtils.isEmpty(ndAction = getIntent().getStringExtra("key_primeval_url"))) {
            // Every "readonline" in the URL becomes "readuserdo". The "&restype=5" parameter is
            // then dropped. When the extra is missing or empty, the method returns that same null
            // or empty value unchanged.
            String readUserDoUrl = ndAction.replace("readonline", "readuserdo");

            if (readUserDoUrl.contains("&restype=5")) {
                readUserDoUrl = readUserDoUrl.replace("&restype=5","");
            }

            // The last comma-separated argument, with its closing parenthesis, is replaced by
            // ",10)". Example: "...(a,b,3)" becomes "...(a,b,10)". Note that replace() swaps every
            // occurrence of that tail, not just the last one.
            if (readUserDoUrl.contains(",")) {
            // 将最后一个参数替换为10
            String params = readUserDoUrl.substring(readUserDoUrl.lastIndexOf(","));
            ndAction = readUserDoUrl.replace(params, ",10)");
            } else {
                // With no comma, ",10" is put before every ")" in the string, so a URL with more
                // than one parenthesis changes in more than one place.
                ndAction = readUserDoUrl.replace(")", ",10)");
            }
        }

        return ndAction;
    }

}
