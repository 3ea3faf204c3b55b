/*
 * Base for a page that lives inside a host Activity rather than being one: it offers empty
 * lifecycle, menu, key and result hooks for subclasses, with every boolean hook returning false by
 * default. PageFactory sets activity and then calls onCreate, so activity is available from
 * onCreate onward. Showing, hiding and the visibility check all work through getView, which
 * returns null here, so they do nothing until a subclass supplies a view. Waiting-indicator calls
 * are forwarded to the host only when it is a BaseActivity.
 */
package com.tormelin.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.setting.ReadSettings;

/**
 * 配置页基类
 */
public class BasePage {
    protected Activity activity;
    /**
     * Read once when the page is constructed; a later change in ReadSettings is not seen by this
     * field.
     */
    protected boolean nightMode = ReadSettings.getInstance().isNightMode();

    /**
     * 初始化view
     */
    protected void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onVisibilityChange(boolean show) {

    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent resultData) {
        return false;
    }

    public void onRefresh() {
    }

    public void onSaveState(Bundle savedInstanceState) {
    }

    public View getView() {
        return null;
    }

    public void show() {
        View view = getView();
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public final void hide() {
        hideView(false);
    }

    /**
     * With animation, the view stays VISIBLE while push_right_out runs and animationListener sets
     * it GONE at the end, so isShowing still returns true during the animation.
     */
    public void hideView(boolean hasAnimation) {
        View view = getView();
        if (view != null && view.getVisibility() != View.GONE) {
            if (hasAnimation) {
                Animation anim = AnimationUtils.loadAnimation(activity,
                        R.anim.push_right_out);
                anim.setAnimationListener(animationListener);
                view.startAnimation(anim);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The view is looked up again rather than captured, and is set GONE only if it is not
            // GONE already.
            if (animation != null) {
                animation.cancel();
            }
            View view = getView();
            if (view != null && view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    };

    public final boolean isShowing() {
        View view = getView();
        if (view != null) {
            if (view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when activity is null or not a BaseActivity; isWaiting2 reports false in those
     * same cases.
     */
    public final void showWaiting2(boolean cancelable, int textId) {
        if (activity == null) return;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showWaiting(cancelable, textId);
        }
    }

    public final void hideWaiting2() {
        if (activity == null) return;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideWaiting();
        }
    }

    public final boolean isWaiting2() {
        if (activity == null) return false;
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).isWaiting();
        }
        return false;
    }
}
