/*
 * Bare View subclass that only forwards its three constructors to View.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自绘控件的基类
 */
public class SuperView extends View {

	public SuperView(Context context) {
		super(context);
	}

	public SuperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuperView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
