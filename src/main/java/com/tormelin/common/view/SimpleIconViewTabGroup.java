/*
 * Tab group whose tabs are IconView instances. Each hook from the parent class casts the given
 * view to IconView and passes it to the typed method, so any tab view passed in must be an
 * IconView.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.style.view.IconView;

public class SimpleIconViewTabGroup extends AbstractTabGroup {

    @Override
    protected void applyTabTitleColor(View tabView, ColorStateList colorList) {
        applyLabelColor((IconView) tabView, colorList);
    }

    @Override
    public void bindTab(View tabView, Tab tab, int position) {
        bindIcon((IconView) tabView, tab, position);
    }

    @Override
    public View createTab() {
        return createIconView();
    }

    @Override
    public void setTabGravity(View tabView, int gravity) {
        setTabGravity((IconView) tabView, gravity);
    }

    @Override
    public void setTabTextSize(View tabView, int textSize) {
        setTabTextSize((IconView) tabView, textSize);
    }

    public SimpleIconViewTabGroup(Context context) {
        this(context, null);
    }

    public SimpleIconViewTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabTextSize(IconView tabView, int textSize) {
        tabView.setLabelTextSize(textSize);
    }

    public void setTabGravity(IconView labelTabView, int gravity) {
        labelTabView.setGravity(gravity);
    }

    protected void applyLabelColor(IconView tabView, ColorStateList colorList) {
        tabView.setLabelColor(colorList);
    }

    public IconView createIconView() {
        IconView iconView = new IconView(getContext());
        // The icon size is worked out from 18 dp on the first call only and reused for every later
        // tab.
        if (iconSize == 0) {
            iconSize = AppUtil.dpToPxCtx(getContext(), 18f);
        }
        iconView.setIconShape(iconSize, iconSize);
        return iconView;
    }

    public void bindIcon(IconView v, Tab item, int position) {
        // The tab's title is passed to setIcon; it is not shown as a separate text label.
        v.setIcon(item.title);
    }

    private int iconSize = 0;
}
