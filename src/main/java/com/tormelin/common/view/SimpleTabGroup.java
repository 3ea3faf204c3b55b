/*
 * Supplies plain TextView tabs to AbstractTabGroup: createTab builds one through addTabs, and each
 * View-typed override casts the view to TextView and hands it to the matching TextView overload,
 * which applies the title, gravity, text size or color. The casts hold because every tab this
 * class creates is a TextView, so a subclass that overrides addTabs must keep returning a
 * TextView.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SimpleTabGroup extends AbstractTabGroup {

    public SimpleTabGroup(Context context) {
        this(context, null);
    }

    public SimpleTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The int goes to TextView.setTextSize(float), which reads it in scaled pixels (sp), so 14
     * means 14sp rather than 14 raw pixels.
     */
    public void setTabTextSize(TextView view, int dimension) {
        view.setTextSize(dimension);
    }

    public void setTabGravity(TextView view, int gravity) {
        view.setGravity(gravity);
    }

    protected void setTabTextColor(TextView view, ColorStateList csl) {
        view.setTextColor(csl);
    }

    public TextView addTabs() {
        return new TextView(getContext());
    }

    public void bindTab(TextView view, Tab model, int index) {
        view.setText(model.title);
    }

    @Override
    protected void applyTabTitleColor(View tabView, ColorStateList csl) {
        setTabTextColor((TextView) tabView, csl);
    }

    @Override
    public View createTab() {
        return addTabs();
    }

    @Override
    public void bindTab(View tabView, Tab data, int position) {
        bindTab((TextView) tabView, data, position);
    }

    @Override
    public void setTabGravity(View tabView, int gravity) {
        setTabGravity((TextView) tabView, gravity);
    }

    @Override
    public void setTabTextSize(View tabView, int size) {
        setTabTextSize((TextView) tabView, size);
    }
}
