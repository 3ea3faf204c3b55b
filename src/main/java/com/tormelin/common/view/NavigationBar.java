/*
 * Top bar that inflates a NavigationView, configures it from XML attributes through its own public
 * setters and then forwards most calls to it. Construction reads every attribute, recycles the
 * TypedArray, adds the inflated view with a top padding from StatusBarHelper and sets a themed
 * background. setBarOpaque fades that background and switches the activity's status bar between
 * dark and light when opacity crosses OPAQUE_THRESHOLD. It remembers the last value in order to
 * detect those crossings.
 */
package com.tormelin.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.theme.BackgroundUtils;
import com.tormelin.theme.StatusBarHelper;
import com.tormelin.skin.ThemeManager;
import com.tormelin.zone.adapter.creator.widget.NavigationView;
import com.tormelin.R;

/**
 * 统一化 顶部导航栏(NavigationBar)
 *
 *
 */
public class NavigationBar extends FrameLayout {

    /** 常量：靠左 */
    public final static int GRAVITY_LEFT = 0;

    /** 常量：居中 */
    public final static int GRAVITY_CENTER = 1;

    /** 常量：靠右 */
    public final static int GRAVITY_RIGHT = 2;
    /** 常量：不设置 */
    public final static int GRAVITY_NONE = -1;

    /**
     * Static and shared by every bar; at exactly this value setBarOpaque switches neither way.
     */
    static float OPAQUE_THRESHOLD = 0.5f;//透明度阀值

    private Drawable exampleDrawable;
    /**
     * Stays -1 until setBarOpaque is first called; getBarOpaque returns it as stored.
     */
    float barOpaque = -1;

    /**
     * The -1 start makes the first setBarOpaque call with any value other than 0.5 switch the
     * status bar, since -1 passes both the below-threshold and the negative checks.
     */
    private float lastBarOpaque  = -1f;

    private String title;
    private String[] tabs;
    private String rightText;
    private ColorStateList rightViewColor;
    NavigationView navigationView;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * 初始化 属性
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.attrs, defStyle, 0);

        // All values are read before a.recycle(), and the view is built only afterwards.
        title = a.getString(R.styleable.attrs_title);
        rightText = a.getString(R.styleable.attrs_right_Text);
        rightViewColor = a.getColorStateList(R.styleable.attrs_right_Text_Color);

        String tab = a.getString(R.styleable.attrs_tabs);
        if (null != tab) {
            // Comma-separated, so "A,B,C" gives three tabs; no trimming is done.
            tabs = tab.split(",");
        }

        // Defaults to 1, the value of GRAVITY_CENTER.
        int gravity = a.getInt(R.styleable.attrs_titleGravity, 1);

        if (a.hasValue(R.styleable.attrs_exampleDrawable)) {
            exampleDrawable = a.getDrawable(
                    R.styleable.attrs_exampleDrawable);
            // The callback lets the drawable invalidate this bar; the drawable is later passed to
            // setUpRightView as the right-side drawable.
            exampleDrawable.setCallback(this);
        }

        String padding = a.getString(R.styleable.attrs_tabpadding);
        int[] rect = null;
        if (null != padding) {
            String[] part = padding.split(",");
            // Values are in dp: with four parts each side gets its own value, otherwise part[0] is
            // used for all four. With density 2, "10" gives 20 on every side via (int)(10 * 2 +
            // 0.5); a non-integer part throws NumberFormatException.
            if (null != part && part.length > 0) {
                rect = new int[4];
                float density = getContext().getResources().getDisplayMetrics().density;
                for (int i = 0; i < 4; i++) {
                    int index = (part.length == 4) ? i : 0;
                    rect[i] = (int) (Integer.valueOf(part[index]) * density + 0.5f);
                }
            }
        }

        // 0 means not set, so setTabTextSize is skipped.
        float textSize = a.getDimension(R.styleable.attrs_tabTextSize, 0);

        a.recycle();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        navigationView = (NavigationView) inflater.inflate(
                R.layout.navigation_view, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // A failure to get the padding is swallowed and the existing padding stays.
        try {
            int nav_bar_top_padding = StatusBarHelper.getNavigationBarPadding(getContext());
            setPadding(0, nav_bar_top_padding, 0, 0);
        } catch (Throwable e) {
        }
        addView(navigationView, params);

        // mutate() gives this bar its own drawable state, so the alpha set in setBarOpaque does
        // not spread to other users of the same resource.
        BackgroundUtils.setBackground(this, getTopBarBackground().mutate());

        // Applies the attribute text, color and drawable with no listener; tabs, title, padding,
        // text size and gravity follow in that order.
        setUpRightView(null, rightText, exampleDrawable, rightViewColor, null);

        setTabs(tabs);

        setTitle(title);
        if (null != rect) {
            setTabPadding(rect);
        }
        if (textSize > 0) {
            setTabTextSize(textSize);
        }

        applyTitleGravity(gravity);
    }

    private void applyTitleGravity(int titleGravity) {
        navigationView.setTitleGravity(titleGravity);
    }

    /**
     * 设置 TabView的文字大小
     */
    public void setTabTextSize(float size) {
        navigationView.setTabTextSize(size);
    }

    /**
     * Set Speical Style Button on the Right.
     * @param d0 drawable on the left side
     * @param text button text
     * @param d1 drawable on the right side of the button
     * @param drawableId resource id of the text color state list
     * @param listener matched listener
     */
    public void setUpRightView(Drawable d0, String text, Drawable d1,
                               int drawableId, OnClickListener listener) {
        // drawableId must name a color state list resource, or the resources lookup throws.
        navigationView.setUpRightView(d0, text, d1, getContext()
                .getResources().getColorStateList(drawableId), listener);
    }

    /**
     * Set Speical Style Button on the Right.
     * @param d0 drawable on the left side
     * @param text button text
     * @param d1 drawable on the right side of the button
     * @param rightViewTextColor color of the text stored as {@link ColorStateList}
     * @param listener matched listener
     */
    public void setUpRightView(Drawable d0, String text, Drawable d1,
                               ColorStateList rightViewTextColor, OnClickListener listener) {
        navigationView.setUpRightView(d0, text, d1, rightViewTextColor, listener);
    }

    /**
     * Set Speical Style Button on the Right, keeping the text color.
     * @see com.tormelin.common.view.NavigationBar#setUpRightView(Drawable, String, Drawable, ColorStateList, OnClickListener)
     */
    public void setUpRightView(Drawable d0, String text, Drawable d1,
                               OnClickListener listener) {
        // The cast selects the ColorStateList overload rather than the int one.
        setUpRightView(d0, text, d1, (ColorStateList) null, listener);
    }

    /**
     * 设置 TabView 的Tab padding
     */
    public void setTabPadding(int ...padding) {
        navigationView.setTabPadding(padding);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // The field is kept, but getTitle reads the title back from the view instead.
        this.title = title;
        navigationView.setTitle(this.title);
    }

    /**
     * 设置标题的文字颜色
     */
    public void setTitleColor(int color) {
        navigationView.setTitleColor(color);
    }

    /**
     * 设置TabView 的 tab数量；
     * 每个tab的标题
     */
    public void setTabs(String[] tabs) {
        this.tabs = tabs;
        navigationView.setTabs(this.tabs, null);
    }

    /**
     * 设置 Tab 切换监听器
     */
    public void setTabChangeListener(NavigationView.TabChangeListener l) {
        navigationView.setTabChangeListener(l);
    }

    /**
     * 获取图片
     */
    public Drawable getExampleDrawable() {
        return exampleDrawable;
    }


    /**
     * 设置图片
     */
    public void setExampleDrawable(Drawable exampleDrawable) {
        this.exampleDrawable = exampleDrawable;
    }

    /**
     * 设置右侧按钮是否可用
     */

    public void setRightEnable(boolean isEnable) {
        navigationView.setRightEnable(isEnable);
    }

    /**
     * Set listener for left button
     */
    /** v 是左上角的返回按钮 */
    public boolean isBackView(View v) {
        // True only for the exact view instance found by the left button id inside navigationView.
        return v != null && v == navigationView.findViewById(com.syreno.imageviewlib.ResourceIds.Id.leftButton);
    }

    /** 从(可能被包装的)Context 中取出所在的 Activity */
    public Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears, and returns null when the chain
        // ends first; unlike findActivity, it does not climb to parent activities.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setUpLeftListener(OnClickListener l) {
        navigationView.setUpLeftListener(l);
    }

    /**
     * Set listener for right button
     */
    public void setUpRightListener(OnClickListener l) {
        navigationView.setUpRightListener(l);
    }

    public void setUpRightView2(int resid,OnClickListener l){
        navigationView.setUpRightView2(resid, l);
    }

    public void setUpRightView2(Drawable drawable,OnClickListener l){
        navigationView.setUpRightView2(drawable, l);
    }

    public void setUpRightView2(Drawable drawable){
        navigationView.setUpRightView2(drawable);
    }

    public void setUpRightView2(OnClickListener l){
        navigationView.setUpRightView2(l);
    }

    public void setUpRightView2SelectState(boolean selected){
        navigationView.setUpRightView2SelectState(selected);
    }

    public void setUpTitleListener(OnClickListener l) {
        navigationView.setUpTitleListener(l);
    }

    /**
     * 设置后边的button
     */
    public void setUpRightView(int l0, int l1, int l2, int l3, OnClickListener constData) {
        navigationView.setUpRightView(l0, l1, l2, l3, constData);
    }

    /**
     * Forwards with 0 as the fourth value.
     */
    public void setUpRightView(int l0, int l1, int l2, OnClickListener constData) {
        setUpRightView(l0, l1, l2, 0, constData);
    }

    public void setUpRightViewBg(Drawable res) {
        navigationView.setUpRightViewBg(res);
    }

    /**
     * 设置右侧按钮是否可见
     */
    public void setRightVisible(boolean mRightVisible) {
        navigationView.setRightVisible(mRightVisible);
    }

    /**
     * Set the visibility of right button.
     * @see View#setVisibility(int).
     * @param visibility the new visibility of the right button
     */
    public void setRightVisibility(int visibility) {
        navigationView.setRightVisibility(visibility);
    }

    /**
     * 设置alpha 透明度
     * @param alpha 0.0f~1f
     */
    public void setBarOpaque(float alpha) {
        setBarOpaque(alpha, false);
    }

    /**
     * 设置alpha 透明度
     *
     * @param alpha 0.0f~1.0f
     * @param needUpdateBg 是否需要更新背景图
     */
    public void setBarOpaque(float alpha, boolean needUpdateBg) {
        // Stored even when needUpdateBg is false; in that case only the status bar logic below
        // runs.
        barOpaque = alpha;
        if (needUpdateBg){
            if (getBackground() != null) {
                // Example: alpha 0.5 gives (int) 127.5, which is 127.
                getBackground().setAlpha((int) (255 * alpha));
            }
            navigationView.setBarOpaque(alpha,needUpdateBg);
        }
        // Without an Activity context the method returns here, and lastBarOpaque is left
        // unchanged.
        Activity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }
        // Changes below 0.0001 are ignored. Trace from -1: 0.2 turns on the light bar, and 0.7
        // then the dark bar. 0.9 does nothing but is remembered, and so does 0.5. A following 0.3
        // does nothing, because 0.5 is not above the threshold.
        if(Math.abs(alpha - lastBarOpaque)  > 0.0001f ){
            if (alpha > OPAQUE_THRESHOLD && lastBarOpaque < OPAQUE_THRESHOLD) {
                StatusBarHelper.enableDarkStatusBar(activity);
            } else if (alpha < OPAQUE_THRESHOLD &&( lastBarOpaque > OPAQUE_THRESHOLD || lastBarOpaque < 0)) {
                StatusBarHelper.enableLightStatusBar(activity);
            }
            lastBarOpaque = alpha;
        }

    }

    public void postUpdateLayout() {
        // Queued on this view's message queue, so it runs later on the UI thread.
        post(new StatusBarRunnable(this));
    }

    private Activity findActivity(Context context) {
        // Requires the context itself to be an Activity, then climbs getParent to the outermost
        // one; a wrapped context gives null.
        if (context instanceof Activity) {
            Activity activity =  (Activity) context;
            while (activity.getParent() != null) {
                activity = activity.getParent();
            }
            return activity;
        }
        return null;
    }

    public float getBarOpaque() {
        return barOpaque;
    }

    public void setUpRightSelectState(boolean select){
        navigationView.setUpRightSelectState(select);
    }

    /**
     * 刷新顶部导航栏背景
     */
    public void refreshBackground(){
       // Exceptions are printed and the current background is kept.
       try {
           BackgroundUtils.setBackground(this, getTopBarBackground().mutate());
       }catch (Exception e){
           e.printStackTrace();
       }
    }
    /**
     * 获取顶部背景的资源
     * @return 顶部背景的资源
     */
    public Drawable getTopBarBackground(){//获取顶部背景的资源
        Drawable topBarBackground = null;
        // The skin drawable name depends on whether translucent status bar mode is on; a missing
        // skin drawable falls back to the default resource.
        if(ThemeManager.getInstance().isSkinEnabled()){//支持换肤
            topBarBackground = ThemeManager.getInstance().getDrawable(StatusBarHelper.isTranslucentApplied() ? "topbar_bg_addition_padding_top" : "topbar_bg");
            if(topBarBackground != null){
                return topBarBackground;
            }
        }
        topBarBackground = getResources().getDrawable(R.drawable.new_top_navigation);//不支持换肤,获取默认的背景
        return topBarBackground;
    }


    public void setTabSelected(int aIndex) {
        navigationView.setTabSelected(aIndex);
    }

    /**
     * Show/Hide red point at right button
     * @param visibility the new state
     */
    public void setRightPointVisible(boolean visibility) {
        navigationView.setRightPointVisible(visibility);
    }

    public void reset() {
        navigationView.clickLeft();
    }

    /**
     * Judge whether the view equals left button.
     */
    public boolean containsView(View view) {
        return navigationView.isLeftButton(view);
    }

    /**
     * Judge whether the view equals right button.
     */
    public boolean containsRightView(View view) {
        return navigationView.isRightButton(view);
    }

    public boolean containsTitleView(View view){
        return navigationView.isTitleView(view);
    }

    /**
     * Get the title of TabView on the navigation bar.
     */
    public String getTitle() {
        return navigationView.getTitle();
    }

    /**
     * Set text for right button
     * @param rightText the new text to replace the previous one
     */
    public void setRightText(String rightText) {
        navigationView.setUpRightText(rightText);
    }

    public TextView[] getTabViews() {
        return navigationView.getVisibleTabs();
    }

    /**
     * 设置左侧返回键图片
     */
    public void setUpLeftBg(int l) {
        navigationView.setUpLeft(l);
    }

    public void setUpLeftBg(Drawable d) {
        navigationView.setUpLeft(d);
    }


    /**
     * 设置导航栏左侧返回键是否可见
     */
    public void setLeftVisible(boolean mLeftVisible) {
        navigationView.setLeftVisible(mLeftVisible);
    }


    /**
     * set color for right button
     * @param rightViewTextColor color stored at a {@link ColorStateList}
     */
    public void setUpRightViewTextColor(ColorStateList rightViewTextColor) {
        navigationView.setUpRightViewTextColor(rightViewTextColor);
    }

    /**
     * set color for right button
     */
    public void setUpRightViewTextColor(int color) {
        navigationView.setUpRightViewTextColor(color);
    }

    /**
     * 设置导航栏右键的左侧矢量图
     */
    public void setUpRightViewLeftComponentDrawable(Drawable drawable) {
        navigationView.setUpRightViewLeftComponentDrawable(drawable);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Setting a background can replace the view's padding with the drawable's padding. The
        // padding, including the status bar top padding set at construction, is saved and put
        // back.
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int r = getPaddingRight();
        int b = getPaddingBottom();

        super.setBackgroundResource(resid);

        setPadding(l,t,r,b);
    }
}
