/*
 * Base activity that places subclass content in a translucent shell sliding up from the bottom.
 * onCreate fixes the order of setup: the theme before super.onCreate, then the shell layout, the
 * subclass view added into main_layout, subclass content setup, and finally the animations.
 * finish() plays a slide-down whose listener is ExitAnimationListener instead of closing at once.
 */
package com.tormelin.common.widget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.tormelin.BaseActivity;
import com.tormelin.R;

/**
 * 该界面实现了从底部弹入的动画效果
 */
public abstract class BaseDownUpActivity extends BaseActivity {

    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    private ViewGroup mainLayout;
    /**
     * Package-private flag. finish() starts the slide-down only while it is false.
     */
    boolean exiting = false;
    /*
     * 动画的持续时间
     */
    private long animDuration = 200;
    /**
     * Controls whether the slide-in plays in onCreate. startEnterAnimation sets it to true after a
     * held-back start, so the slide-in runs at most once.
     */
    private boolean animateOnStart = true;

    public BaseDownUpActivity() {
        // Moves from one own height below the final place up to the final place, with y going from
        // 1.0 to 0.0 of the view height.
        slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // The reverse motion: from the final place down by one own height.
        slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent theme has to be set before super.onCreate to take effect.
        this.setTheme(R.style.Theme_Translucent);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_down_up_layout);

        // initViews must come before setupAnimations, which uses mainLayout.
        initViews();

        initContent(savedInstanceState);

        // isAnimateOnStart is read after initContent, so state a subclass sets there can decide
        // it.
        initAnimateOnStart();
        setupAnimations();
    }

    private void initAnimateOnStart() {
        animateOnStart = isAnimateOnStart();
    }

    /**
     * 是否在界面加载后开始动画
     */
    public boolean isAnimateOnStart() {
        return true;
    }

    /**
     * Acts only when the slide-in was held back. Later calls do nothing because animateOnStart
     * becomes true.
     */
    public void startEnterAnimation() {
        if (!animateOnStart) {
            if (slideInAnimation != null) {
                slideInAnimation.start();
            }
            animateOnStart = true;
        }
    }

    private void setupAnimations() {
        // The animation is attached to mainLayout, so start() only sets its start time and it
        // plays on the next draw.
        mainLayout.setAnimation(slideInAnimation);
        slideInAnimation.setDuration(animDuration);
        if (animateOnStart) {
            slideInAnimation.start();
        }
        slideOutAnimation.setDuration(animDuration);
        slideOutAnimation
                .setAnimationListener(new ExitAnimationListener(this));
    }

    protected abstract void initContent(Bundle savedInstanceState);

    private void initViews() {
        findViewById(R.id.container)
                .setOnClickListener(new DismissClickListener(this));
        mainLayout = (ViewGroup) findViewById(R.id.main_layout);
        mainLayout.addView(createContentView());
    }

    protected abstract View createContentView();

    @Override
    public void finish() {
        // With an exit animation present, finish does not close the activity here. The slide-down
        // plays with fillAfter, so the content stays out of view when it ends.
        if (slideOutAnimation != null) {
            if (!exiting) {
                slideOutAnimation.setDuration(animDuration);
                slideOutAnimation.setFillAfter(true);
                mainLayout.setAnimation(slideOutAnimation);
                mainLayout.startAnimation(slideOutAnimation);
            }
        } else {
            super.finish();
        }
    }

    // 不播放退出动画，直接关闭界面
    void superFinish() {
        super.finish();
    }

    protected void setAnimDuration(long duration) {
        this.animDuration = duration;
    }

    @Override
    protected void enterAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

    @Override
    protected void exitAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }
}
