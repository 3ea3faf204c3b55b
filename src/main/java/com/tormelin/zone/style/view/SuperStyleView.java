/*
 * Base FrameLayout for style-driven views. It holds collaborators set from outside (builder, data
 * and drawable loaders, click and item-state listeners), a per-item extras Bundle and a separate
 * arguments Bundle. The put*Extra methods write into extras and then pass the whole Bundle to the
 * item-state listener. Subclasses use bindClickListener to route child clicks to the style click
 * listener, and use the hit-test helpers to find touched children; the lifecycle and pull-state
 * hooks are empty here.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.PullStateListener;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.ZoneConfig;

import java.io.Serializable;

public class SuperStyleView extends FrameLayout implements PullStateListener {

	/**
	 * Set to 0 during construction until setModelCode changes it.
	 */
	protected int modelCode;
	protected boolean onlyOne;
	protected boolean hasNext;
	private String stateKey;
	/**
	 * Set by setRecycledFlag; no method in this class clears it.
	 */
	private boolean recycled;
	/**
	 * Shared by isPointInside, which overwrites it on every call.
	 */
	private Rect hitRect;
	/**
	 * Created empty during construction; ensureExtras may replace it, and the put methods write
	 * only while it is non-null.
	 */
	protected Bundle extras;
	// 动态参数
	protected Bundle arguments;

	protected ZoneConfig styleViewBuilder;
	protected NetDataLoader dataPullover;
	protected IDrawablePullover drawablePullover;
	protected StyleClickListener styleClickListener;
	protected ItemStateListener itemStateListener;

	public IDrawablePullover getDrawablePullover() {
		return drawablePullover;
	}

	public StyleClickListener getStyleClickListener() {
		return styleClickListener;
	}

	public Bundle getExtras() {
		return extras;
	}

	public SuperStyleView(Context context) {
		this(context, null);
	}

	public SuperStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFields(context);
		initListeners(context);
	}

	public void setOnlyOne(boolean onlyOne) {
		this.onlyOne = onlyOne;
	}

	public void setModelCode(int modelCode) {
		this.modelCode = modelCode;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public String getStateKey() {
		return stateKey;
	}

	public void setStateKey(String stateKey) {
		this.stateKey = stateKey;
	}

	public boolean isRecycled() {
		return recycled;
	}

	public void setRecycledFlag() {
		this.recycled = true;
	}

	public void setArguments(Bundle args) {
		arguments = args;
	}

	/**
	 * Returns null when no arguments Bundle has been set.
	 */
	public Serializable getArgument(String key) {
		return arguments != null ? arguments.getSerializable(key) : null;
	}

	/**
	 * A non-null bundle replaces extras with the caller's own object; a null bundle keeps the
	 * current extras, creating an empty Bundle if there is none.
	 */
	public Bundle ensureExtras(Bundle bundle) {
		if (bundle != null) {
			extras = bundle;
		}
		if (extras == null) {
			extras = new Bundle();
		}

		return extras;
	}

	public final boolean hasExtra(String key) {
		return extras != null && extras.containsKey(key);
	}

	public final int getIntExtra(String key, int defValue) {
		return extras != null ? extras.getInt(key, defValue) : defValue;
	}

	/**
	 * The listener is called even when extras is null and nothing was written, and then receives
	 * null.
	 */
	public final void putIntExtra(String key, int value) {
		if (extras != null) {
			extras.putInt(key, value);
		}

		if (itemStateListener != null) {
			itemStateListener.onItemStateChanged(extras);
		}
	}

	public final boolean getBooleanExtra(String key, boolean defValue) {
		return extras != null ? extras.getBoolean(key, defValue) : defValue;
	}

	public final void putBooleanExtra(String key, boolean value) {
		if (extras != null) {
			extras.putBoolean(key, value);
		}

		if (itemStateListener != null) {
			itemStateListener.onItemStateChanged(extras);
		}
	}

	public final Serializable getSerializableExtra(String key) {
		return extras != null ? extras.getSerializable(key) : null;
	}

	public final void putSerializableExtra(String key, Serializable value) {
		putSerializableExtraWithOverwrite(key, value, true);
	}

	/**
	 * With overwrite false, an existing key keeps its value and the listener is not called;
	 * putting key "k" twice this way stores only the first value.
	 */
	public final void putSerializableExtraWithOverwrite(String key,
			Serializable value, boolean overwrite) {
		boolean changed = false;
		if (extras != null) {
			if (!extras.containsKey(key) || overwrite) {
				extras.putSerializable(key, value);
				changed = true;
			}
		}

		if (changed && itemStateListener != null) {
			itemStateListener.onItemStateChanged(extras);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Returns null here; subclasses can override it to report the child at a point.
	 */
	protected View hitTestChild(int x, int y) {
		return null;
	}

	/**
	 * Lifecycle of the hosting screen; views that hold requests or running work override these.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public final boolean getBooleanArgument(String key, boolean defValue) {
		return arguments != null ? arguments.getBoolean(key, defValue) : defValue;
	}

	/**
	 * Creates the arguments Bundle when it is missing, unlike the extras setters, which skip the
	 * write when extras is null.
	 */
	public final void putBooleanArgument(String key, boolean value) {
		if (arguments == null) {
			arguments = new Bundle();
		}
		arguments.putBoolean(key, value);
	}

	public final void putIntArgument(String key, int value) {
		if (arguments == null) {
			arguments = new Bundle();
		}
		arguments.putInt(key, value);
	}

	/**
	 * Returns the topmost visible child that contains (x, y), scanning from the last child. A
	 * visible view that is not a group is returned as itself whatever the point. Returns null when
	 * the parent is hidden or no child contains the point.
	 */
	protected final View findTouchedView(View parent, int x, int y) {
		View result = null;
		if (parent != null && parent.getVisibility() == View.VISIBLE) {
			if (parent instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) parent;
				View child = null;
				for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
					child = viewGroup.getChildAt(i);
					if (isPointInside(child, x, y)) {
						result = child;
						break;
					}
				}
			} else {
				result = parent;
			}
		}

		return result;
	}

	/**
	 * x and y must be in the coordinates of the view's parent, because getHitRect reports in that
	 * frame.
	 */
	protected final boolean isPointInside(View view, int x, int y) {
		boolean result = false;
		if (view != null && view.getVisibility() == View.VISIBLE) {
			view.getHitRect(hitRect);
			result = hitRect.contains(x, y);
		}
		return result;
	}

	public void setColorFilter(ColorFilter cf) {

	}

	/**
	 * Returns the same view so calls can be chained; a null view is returned unchanged.
	 */
	protected View bindClickListener(View view,
			NdDataConst.FormStyle formStyle,
			ProtocolData.PortalItem_BaseStyle itemStyle) {
		if (view != null) {
			view.setOnClickListener(new StyleViewClickListener(this,
					itemStyle, formStyle, view));
		}
		return view;
	}

	/**
	 * For example, index 4 of count 5 is the last; with count 0, no non-negative index matches.
	 */
	protected boolean isLastIndex(int index, int count) {
		return index == count - 1;
	}

	@Override
	public void addErrorView() {

	}

	@Override
	public void addFooterView() {

	}

	@Override
	public void onViewsInflated() {

	}

	/**
	 * Only a direct StyleLayout parent is notified; any other parent leaves its adapter as it is.
	 */
	public void refreshParentLayout() {
		ViewParent parent = getParent();
		if (parent != null && parent instanceof StyleLayout) {
			StyleLayout layout = (StyleLayout) parent;
			layout.notifyAdapterChanged();
		}
	}

	public void setStyleViewBuilder(ZoneConfig styleViewBuilder) {
		this.styleViewBuilder = styleViewBuilder;
	}

	public void setDataPullover(NetDataLoader dataPullover) {
		this.dataPullover = dataPullover;
	}

	public void setDrawablePullover(IDrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	public void setOnStyleClickListener(StyleClickListener listener) {
		styleClickListener = listener;
	}

	public void setOnItemStateChangedListener(ItemStateListener listener) {
		itemStateListener = listener;
	}

	/**
	 * Runs from the constructor, so hitRect and extras are non-null once construction finishes.
	 */
	private void initFields(Context context) {
		hitRect = new Rect();
		extras = new Bundle();
		modelCode = 0;
	}

	private void initListeners(Context context) {

	}

	/**
	 * Calls through only when the value differs; setting the current value again returns without
	 * reaching FrameLayout.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
		}
	}

	/**
	 * Receives the extras Bundle after each put*Extra call that notifies.
	 */
	public static interface ItemStateListener {

		public void onItemStateChanged(Bundle bundle);

	}

	/**
	 * Receives the form style, the resolved action string, the clicked view and the extras of a
	 * style click.
	 */
	public static interface StyleClickListener {

		public void onStyleClick(NdDataConst.FormStyle style, String action,
				View view, Bundle extras);

	}

	/**
	 * onStyleChanged delivers new pagination data; onLoadingChanged reports whether a load is
	 * running.
	 */
	public static interface LayoutEventListener {

		public void onStyleChanged(StylePagination pageInformation);

		public void onLoadingChanged(boolean loading);

	}

	/**
	 * Adds no methods; it only distinguishes a listener role by type.
	 */
	public interface PageStateListener extends LayoutEventListener {

	}

	/**
	 * Adds no methods either; LayoutListener implements it for StyleLayout.
	 */
	public interface StyleLayoutMoreListener extends LayoutEventListener {

	}

}
