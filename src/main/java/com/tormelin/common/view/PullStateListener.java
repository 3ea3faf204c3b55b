/*
 * Callback with three no-argument hooks: add an error view, add a footer view, and react once
 * views are inflated.
 */
package com.tormelin.common.view;

public interface PullStateListener {

    void addErrorView();
    void addFooterView();

    void onViewsInflated();
}
