/*
 * Runs the cold-start splash: onCreate applies the saved language, inflates the layout, binds the
 * views and asks the presenter to load an ad. The presenter answers through showAd, showCountdown,
 * showError and startActivity2. showAd hands the container to SplashLauncher for a platform ad,
 * posts a SplashImageTask for a local image file, or schedules a jump. Timed exits go through
 * scheduleJump, which keeps one SplashTimeoutTask on the shared main handler and replaces it on
 * each call; startActivity2 and hideAd cancel it.
 */
package com.tormelin.splash;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.ads.AdPlatform;
import com.tormelin.ads.GdsViewFactory;
import com.tormelin.common.UrlHelper;
import com.tormelin.home.AdItem;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.Presenter;
import com.tormelin.mvp.splash.SplashContract;
import com.tormelin.mvp.splash.SplashPresenterImpl;
import com.tormelin.setting.SettingLanguageActivity;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.io.File;

/**
 * 冷启动界面
 */
public class SplashActivity extends BaseMvpActivity implements SplashContract.SplashView {
    /**
     * Package-private so SplashImageTask can add its image view to it directly.
     */
    ViewGroup adContainer;
    /**
     * Shared countdown and skip text: SplashImageTask writes to it, and showAd passes it to
     * SplashLauncher as the skip view.
     */
    TextView timerText;
    View platformIcon;
    /**
     * Shown or hidden by SplashVisibilityTask through setSkipState.
     */
    View loadingView;
    /**
     * Created on the first scheduleJump and then reused, so the same instance can later be removed
     * from the handler; hideAd checks it for null because it may not exist yet.
     */
    private Runnable timeoutRunnable;
    /**
     * Fallback jump delay in ms, used when scheduleJump receives zero or a negative value.
     */
    private final long splashDuration = 3000;
    public static final int ACTION_SKIP = 1;
    public static final int ACTION_SHOW_AD = 2;

    @Override
    protected Presenter createPresenter()
    {
        // Delegates to createDefaultPresenter, so a subclass can swap the presenter by overriding
        // that protected method.
        return createDefaultPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingLanguageActivity.applySavedLanguage(this);
        setContentView(R.layout.splash_layout);
        // Views must be bound before loadAd, because presenter callbacks such as showAd and
        // showCountdown dereference adContainer and timerText.
        initViews();
        ((SplashContract.SplashPresenter) getPresenter()).loadAd();
    }

    /**
     * Empty override, so no entry transition runs for the splash.
     */
    @Override
    protected void enterAnimation()
    {

    }

    @Override
    protected void exitAnimation()
    {
        super.exitAnimation();
    }

    public void initViews() {
        adContainer = (ViewGroup) findViewById(R.id.gdtad);
        loadingView = findViewById(R.id.loading);

        timerText = (TextView) findViewById(R.id.et_adv_timer);
        // Stays hidden until setSkipVisible(true) is called.
        timerText.setVisibility(View.GONE);
        platformIcon = findViewById(R.id.plathform_icon);

        // A tap may move the jump forward to 1 ms; see SplashClickListener.
        timerText.setOnClickListener(new SplashClickListener(this));

        adContainer.setKeepScreenOn(true);
    }

    /**
     * Example: scheduleJump(0) posts after 3000 ms, and scheduleJump(2000) posts after 2000 ms.
     * The pending task is removed first, so repeated calls replace the jump instead of stacking
     * it; a later 1 ms call from a tap overrides an earlier 5000 ms one.
     */
    public void scheduleJump(long delayMillis) {
        if (timeoutRunnable == null) {
            timeoutRunnable = new SplashTimeoutTask(this);
        }
        ApplicationInit.mainHandler.removeCallbacks(timeoutRunnable);
        ApplicationInit.mainHandler.postDelayed(timeoutRunnable, delayMillis > 0 ? delayMillis : splashDuration);

    }

    protected SplashContract.SplashPresenter createDefaultPresenter() {
        return new SplashPresenterImpl(this);
    }

    @Override
    public Intent createIntent(Class clazz) {
        return new Intent(this, clazz);
    }

    /**
     * Cancels the pending timeout before starting the target, so the timer cannot navigate a
     * second time; the splash finishes only when closesCurrentPage is true.
     */
    @Override
    public synchronized void startActivity2(Intent intent, boolean closesCurrentPage) {
        hideAd();
        startActivity(intent);
        if (closesCurrentPage) {
            finish();
        }
    }

    /**
     * Has three outcomes. A non-empty url with ads enabled leads to a platform ad, or to a 2000 ms
     * jump when the presenter returns no platform. Otherwise an AdItem whose description names an
     * existing file is shown as a local image. Any other case jumps after 2000 ms.
     */
    @Override
    public void showAd(int adInterval, String url, AdItem adInfo) {
        if (!TextUtils.isEmpty(url) && GdsViewFactory.isAdEnabled()) {
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            // Only RelativeLayout params carry a bottom margin to set; params of other types are
            // reapplied unchanged.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                relativeLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.adv_bottom_height);
            }
            adContainer.setLayoutParams(layoutParams);
            AdPlatform config = ((SplashContract.SplashPresenter) getPresenter()).getAdPlatform();
            if (config == null) {
                scheduleJump(2000);
            } else {
                // The platform ad starts 500 ms later on the container's UI thread, with timerText
                // as the skip view.
                SplashLauncher.launch(
                        this,
                        adContainer,
                        timerText,
                        url,
                        ((SplashContract.SplashPresenter) getPresenter()).createAdCallback(),
                        config,
                        500
                );
            }
        } else {
            // adInfo.description is used as the file path of the image.
            if (adInfo != null && new File(adInfo.description).exists() &&
                    new BitmapDrawable(getResources(), adInfo.description) != null) {
                // Cancels any pending timeout so that the image task can schedule its own.
                hideAd();
                boolean showSkip = (adInfo.level == 1);
                // Level 1 shows the skip text and posts the image after 1000 ms; any other level
                // posts it with no delay.
                long delayTime = showSkip ? 1000 : 0;
                BitmapDrawable drawable = new BitmapDrawable(getResources(), adInfo.description);
                ApplicationInit.mainHandler.postDelayed(new SplashImageTask(this, drawable, adInfo, showSkip), delayTime);
            } else {
                scheduleJump(2000);
            }
        }
    }

    @Override
    public void setSkipVisible(boolean visible) {
        if (timerText != null) {
            timerText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only loadingView changes here: true makes it VISIBLE after delay ms, and false makes it
     * GONE.
     */
    @Override
    public void setSkipState(boolean enabled, int delay) {
        if (loadingView != null) {
            loadingView.postDelayed(new SplashVisibilityTask(this, enabled), delay);
        }
    }

    /**
     * Only cancels the pending timeout; no view is hidden here.
     */
    @Override
    public void hideAd() {
        if (timeoutRunnable != null)
            ApplicationInit.mainHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * indexOf(...) == 0 is a prefix test, and url must not be null. The readbyte prefix is checked
     * first because ndaction:readbyte also starts with ndaction:.
     */
    @Override
    public void showError(String url) {
        if (url.indexOf("ndaction:readbyte") == 0) {
            Bundle extras = new Bundle();
            extras.putString("code_visit_url", url);
            Intent intent = createIntent(AppUtil.getActivityClassForStyle(url));
            intent.putExtras(extras);
            startActivity2(intent, true);
        } else if (url.indexOf("ndaction:") == 0) {
            // Other ndaction: URLs go to the router, and the splash is finished directly.
            NdActionRouter.create(this).navigate(
                    null, url, null, null, true);
            finish();
        } else {
            // Any other URL is signed through UrlHelper and opened in ShowInfoBrowserActivity,
            // with need_to_append_sessionid set to false.
            String path = UrlHelper.signUrl(url);
            Bundle extras = new Bundle();
            extras.putString("code_visit_url", path);
            extras.putBoolean("from_book_store", true);
            extras.putBoolean("need_to_append_sessionid", false);
            Intent intent = createIntent(ShowInfoBrowserActivity.class);
            intent.putExtras(extras);
            startActivity2(intent, true);
        }
    }

    /**
     * Gives the presenter the intent that launched the splash.
     */
    @Override
    public Intent getUPActIntent() {
        return getIntent();
    }

    @Override
    public void showCountdown(int time) {
        // Example: time 3 gives "3S " followed by the jump_to string.
        String str = time + "S " + getString(R.string.jump_to);
        timerText.setText(str);
    }


    /**
     * 监听返回键，不执行任何事情
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 是否支持滑动退出
     */
    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    /**
     * Back key events return before super.dispatchKeyEvent, so they never reach normal key
     * handling; the empty onBackPressed is a second guard.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //拦截返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The presenter is notified before super.onPause runs.
     */
    @Override
    protected void onPause() {
        ((SplashContract.SplashPresenter) getPresenter()).onAdHidden();
        super.onPause();
    }

    /**
     * The presenter is notified before super.onResume runs.
     */
    @Override
    protected void onResume() {
        ((SplashContract.SplashPresenter) getPresenter()).onAdResumed();
        super.onResume();
    }

}
