/*
 * Applies day or night theme resources to the reading menu of the given activity. The constructor
 * looks up the top bar, search panel and right-side views once and keeps them in fields.
 * refreshTheme restyles every part through ThemeResources when ReadSettings reports a different
 * theme index, or when the caller forces it. Each resource is looked up by a drawable or color
 * name together with the night-mode flag from ReadSettings. The last-index fields record which
 * theme index each public method last handled, so a repeat call with no change does no styling.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ThemeResources;
import com.tormelin.setting.ReadSettings;

public class ReadMenuThemer {

    /**
     * The activity whose views are looked up by id. Views absent from its layout come back null
     * from findViewById.
     */
    private Activity activity;

    private View topBar;
    private ImageView backButton;
    private ImageView bookmarkButton;
    private ImageView contentButton;
    private TextView titleLabel;
    private Button downloadButton;
    private Button paraSwitchButton;

    private View bottomPanel;

    private View searchPanel;
    private EditText keywordInput;
    private Button searchButton;

    private ImageView rightButton;
    private TextView webbookLabel;

    /**
     * Each field starts at -1, so the first call counts as a change for any theme index other than
     * -1. refreshTheme, applyReadPanelTheme and saveThemeState each compare against their own
     * field.
     */
    private int lastThemeIndex = -1;
    private int lastSeekIndex = -1;
    private int lastStateIndex = -1;

    /**
     * Views are bound once here. If the activity later replaces its content view, the fields still
     * refer to the old views.
     */
    public ReadMenuThemer(Activity activity) {
        this.activity = activity;

        initLayout();
        initViews();
    }

    private void initViews() {
        bindTopViews();
        bindSearchViews();
        bindRightViews();
    }

    private void initLayout() {

    }

    private void bindRightViews() {
        rightButton = (ImageView)activity.findViewById(R.id.btn_right);
        webbookLabel = (TextView)activity.findViewById(R.id.ib_webbook_toorg);
    }

    /**
     * The top bar's height and top padding come from SmartBarUtils' navigation bar values for its
     * context. The buttons and title are bound after that.
     */
    private void bindTopViews() {
        topBar = activity.findViewById(R.id.topBar);
        activity.findViewById(R.id.bookmark_ayout);

        // Any Throwable from the sizing is swallowed, including a null topBar or null layout
        // params. Binding then goes on with the back, bookmark, content, title, download and
        // paragraph buttons.
        try {
            ViewGroup.LayoutParams params = topBar.getLayoutParams();

            int height = SmartBarUtils.getNavigationBarHeight(topBar.getContext());
            params.height = height;
            topBar.setLayoutParams(params);

            topBar.setPadding(0, SmartBarUtils.getNavigationBarPaddingTop(topBar.getContext()), 0, 0);
        } catch (Throwable t) {

        }

        backButton = (ImageView)activity.findViewById(R.id.top_back);
        bookmarkButton = (ImageView)activity.findViewById(R.id.txt_bookmark);
        contentButton = (ImageView)activity.findViewById(R.id.txt_content);
        titleLabel = (TextView)activity.findViewById(R.id.name_label);
        downloadButton = (Button)activity.findViewById(R.id.txt_download);
        paraSwitchButton = (Button)activity.findViewById(R.id.para_switch);
    }

    private void bindSearchViews() {
        searchPanel = activity.findViewById(R.id.search_panel);
        keywordInput = (EditText)activity.findViewById(R.id.keyword_text);
        searchButton = (Button)activity.findViewById(R.id.search_start_button);
    }

    /**
     * Styles the slide-out button and the web book label. refreshTheme calls it last.
     */
    private void applySlideTheme(boolean isNight) {
        try {
            rightButton.setBackgroundResource(ThemeResources.getResourceId("drawable", "slid_img_bg", isNight));
            rightButton.setImageResource(ThemeResources.getResourceId("drawable", "slid_img_src_selector", isNight));
            webbookLabel.setBackgroundResource(ThemeResources.getResourceId("drawable", "slid_img_bg_web", isNight));
        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
        }
    }

    /**
     * Restyles the seek bar, percent label and jump panel only when the theme index differs from
     * lastSeekIndex, and has no force option. For example, index 3 followed by index 3 again
     * returns at the needTheme check on the second call.
     */
    public void applyReadPanelTheme() {
        if (activity == null) {
            return;
        }
        boolean needTheme = false;

        if (lastSeekIndex !=  ReadSettings.getInstance().getThemeIndex()) {
            lastSeekIndex =  ReadSettings.getInstance().getThemeIndex();
            needTheme = true;
        }


        if (!needTheme) {
            return;
        }

        // The night flag is read only after the index check passes. This means a change of night
        // mode with no change of index restyles nothing here.
        boolean isNight = ReadSettings.getInstance().isNightMode();

        SeekBar seekBar = (SeekBar)activity.findViewById(R.id.seek);
        ThemeResources.applySeekBarTextStyle(seekBar, isNight);

        TextView percent = (TextView)activity.findViewById(R.id.tv_percent);
        int bgResId = ThemeResources.getResourceId("drawable", "tv_percent_bg", isNight);
        percent.setBackgroundResource(bgResId);
        int textColor = ThemeResources.getColor5("tv_percent_text", isNight);
        percent.setTextColor(textColor);
        activity.findViewById(R.id.jump_panel).setBackgroundResource(ThemeResources.getResourceId("drawable", "text_buttom_bg", isNight));
    }

    // 底部菜单栏按钮
    private void applyMenuItemTheme(boolean isNight) {
       // A single background selector is looked up and shared by all menu items. Their text color
       // list comes from a fixed resource that does not depend on the night flag.
       int bgResId = ThemeResources.getResourceId("drawable", "menu_bottom_btn_bg_selector", isNight);

        // Items are found by name, text_menu_item_1 through text_menu_item_5. getIdentifier
        // returns 0 for a name with no id resource, and that slot is skipped.
        for (int i = 1; i <= 5; i++) {
            int id = ApplicationInit.appContext.getResources().getIdentifier("text_menu_item_"+i, "id", ApplicationInit.appContext.getPackageName());

            if (id == 0) {
                continue;
            }

            TextView menuItem = (TextView)activity.findViewById(id);

            menuItem.setBackgroundResource(bgResId);
            menuItem.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.list_text_selector));
        }

        // 竖线
        int dividerResId = ThemeResources.getResourceId("drawable", "menu_bottom_repeat_driver_vertical", isNight);
        // Up to eight vertical dividers, menu_divider_vertical_1 to menu_divider_vertical_8, are
        // found the same way and all get one drawable.
        for (int i = 1; i <= 8; i++) {
            int id = ApplicationInit.appContext.getResources().getIdentifier("menu_divider_vertical_"+i, "id", ApplicationInit.appContext.getPackageName());

            if (id == 0) {
                continue;
            }

            View divider = activity.findViewById(id);

            divider.setBackgroundResource(dividerResId);
        }

    }

    // 搜索栏
    private void applySearchTheme(boolean isNight) {

        // The search panel uses the same name and extra drawable id as the top bar in
        // applyTopBarTheme, so both get the same background.
        searchPanel.setBackgroundResource(ThemeResources.getResourceId("drawable", "menu_top_bg", R.drawable.topbar_bg, isNight));
        keywordInput.setBackgroundResource(ThemeResources.getResourceId("drawable", "edit_bg", isNight));
        keywordInput.setTextColor(ThemeResources.getColor5("search_text", isNight));

        searchButton.setBackgroundResource(ThemeResources.getResourceId("drawable", "btn_search_selector", R.drawable.btn_topbar_edge_selector, isNight));
        searchButton.setTextColor(ThemeResources.getColor5("search_btn_text", isNight));
    }

    // 顶部栏
    private void applyTopBarTheme(boolean isNight) {
        topBar.setBackgroundResource(ThemeResources.getResourceId("drawable", "menu_top_bg", R.drawable.topbar_bg, isNight));
        // Setting a background can replace a view's padding with the drawable's own padding. The
        // navigation bar top padding is therefore applied again after the background.
        topBar.setPadding(0, SmartBarUtils.getNavigationBarPaddingTop(topBar.getContext()), 0, 0);

        backButton.setImageResource(ThemeResources.getResourceId("drawable","menu_top_back_selector", R.drawable.btn_topbar_back_selector, isNight));

        backButton.setImageResource(ThemeResources.getResourceId("drawable","menu_top_back_selector", R.drawable.btn_topbar_back_selector, isNight));
        bookmarkButton.setBackgroundResource(ThemeResources.getResourceId("drawable", "menu_top_bookmark_selector", isNight));
        contentButton.setBackgroundResource(ThemeResources.getResourceId("drawable", "menu_top_content_selector", isNight));
        // The title color is a ColorStateList found by a night-aware color resource name, so its
        // color can change with the view's state.
        titleLabel.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(ThemeResources.getResourceId("color", "menu_top_title", isNight)));
        downloadButton.setBackgroundResource(ThemeResources.getResourceId("drawable", "menu_top_download_selector", isNight));
        paraSwitchButton.setBackgroundResource(ThemeResources.getResourceId("drawable", "para_comment_open_selector", isNight));
    }

    /**
     * Restyles the listen panel only when LinearLayoutListener exists in the layout; otherwise it
     * does nothing.
     */
    public void applyListenPanelTheme(boolean isNight) {
        // 听书面板
        if (activity.findViewById(R.id.LinearLayoutListener) != null) {
            activity.findViewById(R.id.LinearLayoutListener).setBackgroundResource(ThemeResources.getResourceId("drawable", "text_buttom_bg", isNight));

            ThemeResources.applySeekBarTextStyle((SeekBar)activity.findViewById(R.id.listen_progress_seekBar), isNight);
            ThemeResources.applySeekBarTextStyle((SeekBar)activity.findViewById(R.id.listen_volume_seekBar), isNight);
            activity.findViewById(R.id.img_stop_watch).setBackgroundResource(ThemeResources.getResourceId("drawable", "btn_stop_watch", isNight));
            activity.findViewById(R.id.ll_time_list).setBackgroundResource(ThemeResources.getResourceId("drawable", "bottom_time_bg", isNight));


            // 分割线
            int dividerResId = ThemeResources.getResourceId("drawable", "menu_bottom_repeat_driver_horizontal", isNight);
            // Covers up to ten horizontal lines, line_1 to line_10. Names with no id resource and
            // ids not found in this layout are both skipped.
            for(int i = 1; i <= 10; i ++) {
                int id = ApplicationInit.appContext.getResources().getIdentifier("line_"+i, "id", ApplicationInit.appContext.getPackageName());

                if (id == 0) {
                    continue;
                }

                View dview = activity.findViewById(id);

                if (dview == null) {
                    continue;
                }

                dview.setBackgroundResource(dividerResId);
            }
        }
    }

    /**
     * Restyles every part when the theme index changed since the last call or when force is true.
     * It returns true only for an actual index change, so with lastThemeIndex 2, index 2 and force
     * true, styles are reapplied and the result is false.
     */
    public boolean refreshTheme(boolean force) {
        boolean refresh = false;

        if(lastThemeIndex != ReadSettings.getInstance().getThemeIndex()) {
            lastThemeIndex = ReadSettings.getInstance().getThemeIndex();
            refresh = true;
        }

        // Order of restyling: top bar, search panel, menu items, listen panel, then the slide
        // views.
        if(refresh || force) {
            boolean isNight = ReadSettings.getInstance().isNightMode();
            applyTopBarTheme(isNight);
            applySearchTheme(isNight);
            applyMenuItemTheme(isNight);
            applyListenPanelTheme(isNight);
            applySlideTheme(isNight);
        }

        return refresh;
    }

    /**
     * Stores the current theme index in lastStateIndex when it differs, and returns at once when
     * there is no activity.
     */
    public void saveThemeState() {
        if(activity == null) {
            return;
        }

        if(lastStateIndex != ReadSettings.getInstance().getThemeIndex()) {
            lastStateIndex = ReadSettings.getInstance().getThemeIndex();
            ReadSettings.getInstance().isNightMode();
        }
    }

}
