/*
 * Drives the in-app splash screen inside a given container, in one of three forms: a local image
 * with a seconds countdown, a splash ad run through SplashAdCallback when the item has a key, or a
 * full-screen root layout with a selector and start button. The CloseHandler in uiHandler and the
 * CountdownTask in hideRunnable share countdownSeconds; each tick lowers it, and the final tick or
 * the skip button sends message 121212, which ends in hideAd. hideAd cancels the countdown, sets
 * the container's visibility from rootDisplayed and calls the OnAdvFinishedListener only when
 * rootDisplayed is true. Callers must call markClosed before the object is collected, or finalize
 * logs an error.
 */
package com.tormelin.home;

import com.tormelin.changdulib.util.Logger;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.AppUtil;

import java.io.File;

@Deprecated
public class AdvManager2
{
    private Context context;

    private ViewGroup container;

    private ViewGroup adContainer;

    private boolean closed;

    private boolean keepContainerVisible;

    private boolean adDisplayed;

    private boolean rootDisplayed;

    public boolean adShowing = false;

    View loadingView;

    /**
     * The container must hold views with the ids loading and gdtad. The field initializers for
     * uiHandler and hideRunnable have already run by this point, and because CloseHandler is a
     * Handler built here, construction needs a thread with a Looper.
     */
    public AdvManager2(Context context, ViewGroup advContainer)
    {
        this.context = context;
        this.container = advContainer;
        loadingView = container.findViewById(R.id.loading);
        adContainer = (ViewGroup) advContainer.findViewById(R.id.gdtad);
        resetState();
    }

    private void resetState()
    {
        // initialize state
        this.keepContainerVisible = false;
        this.adDisplayed = false;
        this.rootDisplayed = false;
        this.countdownSeconds = 0;
        this.closed = false;
    }

    public interface OnAdvFinishedListener
    {
        void onAdvFinished();
    }

    private OnAdvFinishedListener advCallback;

    public void setAdvFinishedListener(OnAdvFinishedListener listener)
    {
        this.advCallback = listener;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();

        // Reports an object dropped without markClosed; this runs on the finalizer thread whenever
        // the garbage collector reaches it.
        if (!closed){
            LogUtil.Logger.error(new IllegalStateException("AdvManager has created, but never closed."));
        }
    }

    /**
     * True only while the image ad view is visible and the countdown still has seconds left, so it
     * turns false once CountdownTask drives countdownSeconds to zero.
     */
    public boolean isAdVisible()
    {
        return adImageView != null && adImageView.getVisibility() == View.VISIBLE
                &&
                countdownSeconds > 0;
    }

    public boolean isAdShowing()
    {
        return adShowing;
    }

    public void markClosed()
    {
        closed = true;
    }

    public void setKeepContainerVisible(boolean visible)
    {
        this.keepContainerVisible = visible;
    }

    public boolean isKeepContainerVisible()
    {
        return keepContainerVisible;
    }

    public void setAdDisplayed(boolean displayed)
    {
        adDisplayed = displayed;
    }

    public boolean isAdDisplayed()
    {
        return adDisplayed;
    }

    public void setRootDisplayed(boolean displayed)
    {
        this.rootDisplayed = displayed;
    }

    public boolean isRootDisplayed()
    {
        return rootDisplayed;
    }

    public interface OnRootClickListener
    {
        void onRootClick(AdvManager.AdvResult result);
    }

    public interface OnAdClickListener
    {
        void onAdClick(String url);
    }

    /**
     * Integer division gives 121212, the message code CloseHandler acts on and that CountdownTask
     * and SkipClickListener send as a literal.
     */
    private static final int CLOSE_MESSAGE = 1212121212 / 10000;

    Handler uiHandler = new CloseHandler(this);

    private ImageView adImageView;

    /**
     * Minimum time from the start of a keyed splash ad before SplashAdCallback.onPause lets the
     * loading view be hidden.
     */
    long showDurationMillis = 1200;

    /**
     * Remaining whole seconds of the image ad countdown, lowered by CountdownTask and read by
     * isAdVisible.
     */
    int countdownSeconds;

    /**
     * item must not be null, because its key is read first. Without a key, an empty path or zero
     * timeout hides the ad. Without a key, a local file must also exist before showImageAdv runs.
     * With a key, the timer row is prepared and a SplashAdCallback is built with the start time.
     */
    public void showAdv(String advImagePath, long timeOut, final AdItem item, final OnAdClickListener listener)
    {
        if (context == null || container == null)
        {
            return;
        }

        if (TextUtils.isEmpty(item.key) && (TextUtils.isEmpty(advImagePath) || timeOut == 0))
        {
            // 无数据时不显示广告
            hideAd();
            return;
        }
        else if (TextUtils.isEmpty(item.key))
        {
            File file = new File(advImagePath);
            if (!file.exists() || !file.isFile())
            { // 本地图片无效
                hideAd();
                return;
            }
            showImageAdv(advImagePath, timeOut, item, listener);
        }
        else
        {
            container.findViewById(R.id.ll_adv_timer).setVisibility(View.VISIBLE);

            // 适当填充底部的图片
            ViewGroup.LayoutParams adContainerLayout = adContainer.getLayoutParams();
            // Only a RelativeLayout parent's params get the bottom margin from adv_bottom_height;
            // other params are set back unchanged.
            if (adContainerLayout instanceof RelativeLayout.LayoutParams)
            {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainerLayout;
                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.adv_bottom_height);
            }
            adContainer.setLayoutParams(adContainerLayout);

            final long startTime = System.currentTimeMillis();

            final TextView timerView = (TextView) container.findViewById(R.id.et_adv_timer);
            timerView.setText(R.string.jump_to);
            timerView.setPadding(AppUtil.dpToPxDensity(10.0F), AppUtil.dpToPxDensity(0.0F), AppUtil.dpToPxDensity(10.0F), AppUtil.dpToPxDensity(0.0F));
            // The skip text stays hidden until SplashAdCallback.onPause makes it visible.
            timerView.setVisibility(View.GONE);

            // startTime lets the callback keep the loading view up for at least
            // showDurationMillis.
            new SplashAdCallback(this, item, timerView, startTime);
        }
    }

    /**
     * Shared by showImageAdv, which posts it, and by hideAd and AdTouchListener, which remove it.
     */
    Runnable hideRunnable = new CountdownTask(this);

    void showCountdownText(int seconds)
    {
        ((TextView) container.findViewById(R.id.et_adv_timer)).setText(Integer.toString(seconds) + "s跳过");
    }

    /**
     * Adds a fill-parent ImageView from the local file into adContainer and starts the countdown.
     * With timeOut 3500, countdownSeconds becomes 3, the text shows 3 and hideRunnable runs after
     * one second. With timeOut 500 it becomes 0, the text shows 0 and the first tick closes the
     * ad. A zero or negative timeout hides the ad at once.
     */
    private void showImageAdv(String advImagePath, long timeOut, final AdItem item, final OnAdClickListener listener)
    {
        loadingView.setVisibility(View.GONE);

        AppUtil.markFirstAdTime();

        adImageView = new ImageView(context); // 这种方式是代码new view
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adContainer.addView(adImageView, lp);

        container.findViewById(R.id.ll_adv_timer).setVisibility(View.VISIBLE);
        if (item != null && item.level == 1)
        {
            container.findViewById(R.id.plathform_icon).setVisibility(View.GONE);
        }

        // 跳过广告按钮
        container.findViewById(R.id.et_adv_timer).setOnClickListener(new SkipClickListener(this));

        BitmapDrawable
        bd = new BitmapDrawable(context.getResources(), advImagePath);
        adImageView.setImageDrawable(bd);

        // Without an imagePath the image gets no touch listener, so taps on it do nothing.
        if (item != null && !TextUtils.isEmpty(item.imagePath))
        {
            adImageView.setOnTouchListener(new AdTouchListener(this, listener, item));
        }
        if (timeOut > 0)
        {
            if (uiHandler != null)
            {
                countdownSeconds = (int) (timeOut / 1000);
                showCountdownText(countdownSeconds);
                uiHandler.postDelayed(hideRunnable, 1000);
            }
        }
        else
        {
            hideAd();
        }
    }

    /**
     * The context parameter shadows the field and is used for inflating and resources, while
     * hideAd uses the field. The ad is marked displayed before any check. With a null context,
     * container or listener the method returns without hiding anything, while a null pandaInfo
     * hides the ad.
     */
    public void showPandaRoot(Context context, String advImagePath, AdvManager.AdvResult pandaInfo, final OnRootClickListener listener)
    {
        loadingView.setVisibility(View.GONE);

        this.setAdDisplayed(true);

        if (context == null || container == null || listener == null)
        {
            return;
        }

        if (pandaInfo == null)
        {
            hideAd();
            return;
        }

        // Proceeds only when shouldSkipAdv returns true, the same test HomeAdvListener uses to
        // choose which root image to download.
        if (!AdvManager.shouldSkipAdv(context, pandaInfo.rootInfo.name, pandaInfo.rootInfo.version))
        {
            hideAd();
            return;
        }

        View advRootView = View.inflate(context, R.layout.layout_panda_root, null);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adContainer.addView(advRootView, lp);

        if (!TextUtils.isEmpty(advImagePath))
        {
            BitmapDrawable bd = new BitmapDrawable(context.getResources(), advImagePath);
            View layout = advRootView.findViewById(R.id.pandaRootLayout);
            layout.setBackgroundDrawable(bd);
        }

        TextView textView = (TextView) advRootView.findViewById(R.id.app_name);
        textView.setText(pandaInfo.rootInfo.title);

        try
        {
            // A color with non-hex digits makes parseColor throw NumberFormatException; it is
            // logged and the text keeps its layout color.
            textView.setTextColor(parseColor(pandaInfo.rootInfo.styleFont));
        }
        catch (Exception e)
        {
            LogUtil.Logger.error(e);
        }

        View appLayout = advRootView.findViewById(R.id.app_layout);
        View selectorView = advRootView.findViewById(R.id.selector);

        // State 0, or state 2 with a ready download, starts with the selector on and isNew true;
        // the user can flip both through SelectorClickListener.
        if (pandaInfo.rootInfo.state == 0 || (pandaInfo.rootInfo.state == 2 && DownloadManager.isDownloadReady()))
        {
            selectorView.setSelected(true);
            pandaInfo.isNew = true;
        }

        appLayout.setOnClickListener(new SelectorClickListener(this, selectorView, pandaInfo));

        ImageView startButton = (ImageView) advRootView.findViewById(R.id.start);
        startButton.setOnClickListener(new StartClickListener(this, listener, pandaInfo));

        // 拦截事件
        advRootView.setOnTouchListener(new ConsumeTouchListener(this));
    }

    /**
     * Accepts RRGGBB or AARRGGBB hex without a leading #, so "FF8800" gives opaque (255, 136, 0).
     * Any other length, and null or empty input, falls back to "161616", which is opaque (22, 22,
     * 22).
     */
    private int parseColor(String color)
    {
        int result;
        if (!TextUtils.isEmpty(color))
        {
            int len = color.length();
            if (len == 6)
            {
                int r, g, b;
                r = Integer.valueOf(color.substring(0, 2), 16);
                g = Integer.valueOf(color.substring(2, 4), 16);
                b = Integer.valueOf(color.substring(4, 6), 16);
                result = Color.rgb(r, g, b);
            }
            else if (len == 8)
            {
                int a, r, g, b;
                a = Integer.valueOf(color.substring(0, 2), 16);
                r = Integer.valueOf(color.substring(2, 4), 16);
                g = Integer.valueOf(color.substring(4, 6), 16);
                b = Integer.valueOf(color.substring(6, 8), 16);
                result = Color.argb(a, r, g, b);
            }
            else
            {
                result = parseColor("161616");
            }
        }
        else
        {
            result = parseColor("161616");
        }
        return result;
    }

    /**
     * Reached from CloseHandler, SplashAdCallback and the checks in showAdv and showPandaRoot.
     * keepContainerVisible is set true either way. With rootDisplayed, the container is hidden and
     * the finished listener is called; otherwise the container is made visible and no callback
     * fires. A context that is not an Activity skips clearing the fullscreen window flag.
     */
    final void hideAd()
    {
        if (hideRunnable != null)
        {
            uiHandler.removeCallbacks(hideRunnable);
        }
        setKeepContainerVisible(true);
        if (container != null)
        {
            container.setVisibility(isRootDisplayed() ? View.GONE : View.VISIBLE);
        }
        if (advCallback != null && this.isRootDisplayed())
        {
            advCallback.onAdvFinished();
        }
        if (context instanceof Activity)
        {
            Activity activity = (Activity) context;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
