/*
 * Base page for the favourites, bookmark and note screens. onCreate copies the BasePage activity
 * into hostActivity and context and restores saved arguments. The refresh and destroy hooks run
 * through a chain of overridable methods, so a subclass can step in at any link.
 */
package com.tormelin.favorite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.page.BasePage;

/**
 * 收藏、书签、笔记页的基类：记下承载它的页面和启动参数。
 */
public class BaseFragment extends BasePage {
    /** The activity that shows this page; the same as activity, kept under the name the pages use. */
    protected Activity hostActivity;
    protected Context context;
    protected Bundle arguments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = activity;
        context = activity;
        // Arguments come back only from a saved state; on a fresh start they stay null until
        // restoreArguments is called.
        if (savedInstanceState != null) {
            restoreArguments(savedInstanceState);
        }
    }

    /** Keeps the extras the page was opened with. */
    public void restoreArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    // The pages name their hooks differently; each name below leads to the next, ending at the
    // one that the host activities call (getView, onRefresh, onDestroy).

    @Override
    public View getView() {
        return getContentView();
    }

    public View getContentView() {
        return getRootView();
    }

    public View getRootView() {
        // Null by default, so refresh and onDestroyView do nothing until a subclass returns its
        // view from one of these three methods.
        return null;
    }

    @Override
    public void onRefresh() {
        reloadData();
    }

    /** Loads the page's data again and shows it. */
    public void reloadData() {
        loadData();
    }

    public void loadData() {
        refreshList();
    }

    public void refreshList() {
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onRelease();
    }

    /** Frees what the page holds once it is destroyed. */
    public void onRelease() {
        onDestroyView();
    }

    /** Redraws the page's view. */
    public void refresh() {
        View view = getView();
        if (view != null) {
            // Only redraws the view: no data is reloaded unless a subclass overrides one of the
            // steps of the chain before refresh.
            view.invalidate();
        }
    }

    /** Takes the page's view out of the screen it was shown in. */
    public void onDestroyView() {
        View view = getView();
        // The view is removed only when its parent is a ViewGroup; a view with no parent is left
        // as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
