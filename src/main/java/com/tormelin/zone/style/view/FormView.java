/*
 * Binds a PortalForm and its items to a view. bindForm records the form in formInfo, passes the
 * form to the subclass hook and then sends each item through layoutItem; refresh, refreshForm and
 * addForm all go back through it with the stored extras. set and resetState only replace formInfo,
 * so a later refresh(true) is what lays the new data out. getStyleLayout finds the enclosing
 * StyleLayout through the view parents.
 */
package com.tormelin.zone.style.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;

import java.util.regex.Pattern;

/**
 * 一个表单（PortalForm）的视图：子类为表单中的每一项建立视图，点击交给styleClickListener
 */
public abstract class FormView extends SuperStyleView {

	/** 从ndaction等动作中取出括号内的地址 */
	static final Pattern URL_PATTERN = Pattern.compile("\\((.*?)\\)");

	/** 追加的数据放在表单原有数据之前或之后 */
	public enum InsertPosition {
		/**
		 * Any position other than FRIST appends at the end.
		 */
		FRIST, LAST
	}

	/**
	 * Tag of a click that comes from the bottom area of a form.
	 */
	public static class ClickTag {
		public final boolean flag;

		public ClickTag(boolean flag) {
			this.flag = flag;
		}
	}

	/**
	 * Tag that makes one click count although the form itself is not clickable.
	 */
	public static class FormViewTag {
		public final boolean enabled;

		public FormViewTag(boolean enabled) {
			this.enabled = enabled;
		}
	}

	/**
	 * The bound form and whether its items answer clicks.
	 */
	static class FormInfo {
		final ProtocolData.PortalForm form;
		/**
		 * Starts true for every new FormInfo, so binding, set or resetState with a new form makes
		 * the items clickable again.
		 */
		boolean clickable = true;

		FormInfo(ProtocolData.PortalForm form) {
			this.form = form;
		}
	}

	/**
	 * Replaced as a whole by bindForm, set and resetState; addForm instead grows the current
	 * form's item list in place.
	 */
	FormInfo formInfo;
	private StyleView styleView;
	private int tabIndex;
	private int curTabIndex;
	private Bundle tabState;
	private boolean dataCached;
	private SuperStyleView.PageStateListener styleViewMoreListener;
	private SuperStyleView.StyleLayoutMoreListener styleLayoutMoreListener;

	public FormView(Context context) {
		super(context);
	}

	public FormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 表单视图的类型 */
	public abstract Enum<?> getMockType();

	/** 表单或表单项绑定之前调用 */
	public abstract <E> void onBindPlaceholder(E placeholder, Bundle extras);

	/** 建立一项的视图 */
	public abstract <E> View createItemView(E placeholder, Bundle extras);

	/**
	 * 为一项排版；子类在此建立视图并以setItemView放入
	 */
	public <E> void layoutItem(E item, Bundle extras) {
		ensureExtras(extras);
		onBindPlaceholder(item, extras);
	}

	/**
	 * 绑定一项数据
	 */
	public <E> void bindData(E item, Bundle extras) {
		layoutItem(item, extras);
	}

	/**
	 * 绑定整个表单：表单中的每一项依次排版
	 */
	public void bindForm(ProtocolData.PortalForm form, Bundle extras) {
		// formInfo is replaced before the hook runs, so subclasses see the new form; a null form
		// clears it and only the form-level hook runs.
		formInfo = form != null ? new FormInfo(form) : null;
		ensureExtras(extras);
		// The form goes to onBindPlaceholder first, and then each item reaches the same hook
		// through layoutItem, so subclasses tell the two calls apart by the type of the argument.
		onBindPlaceholder(form, extras);
		if (form != null && form.dataItemList != null) {
			for (ProtocolData.PortalItem_BaseStyle item : form.dataItemList) {
				layoutItem(item, extras);
			}
		}
	}

	/** 替换表单数据，不重新排版；之后以refresh(true)排版 */
	public void set(ProtocolData.PortalForm form) {
		formInfo = form != null ? new FormInfo(form) : null;
		dataCached = false;
	}

	/** 以新表单重新排版 */
	public void refreshForm(ProtocolData.PortalForm form) {
		set(form);
		refresh(true);
	}

	/**
	 * dataChanged时以当前表单重新排版，否则只重新测量
	 */
	public void refresh(boolean dataChanged) {
		// With no form bound, even dataChanged only measures again.
		if (dataChanged && formInfo != null) {
			// Uses the stored extras, so the new layout uses the options last put there, such as
			// data_opt from applyDataOption.
			bindForm(formInfo.form, extras);
		} else {
			requestLayout();
		}
	}

	/**
	 * 把新表单的数据项并入当前表单，并为新项排版；没有当前表单时新表单即为当前表单
	 */
	public void addForm(ProtocolData.PortalForm form, InsertPosition position) {
		// A null form, or one with a null or empty item list, changes nothing.
		if (form == null || form.dataItemList == null || form.dataItemList.isEmpty()) {
			return;
		}
		// With no current item list, the new form is bound whole and replaces any formInfo.
		if (formInfo == null || formInfo.form.dataItemList == null) {
			bindForm(form, extras);
			return;
		}
		// Example: current items [a, b] and new items [c] give [c, a, b] with FRIST and [a, b, c]
		// with LAST.
		if (position == InsertPosition.FRIST) {
			formInfo.form.dataItemList.addAll(0, form.dataItemList);
		} else {
			formInfo.form.dataItemList.addAll(form.dataItemList);
		}
		// Only the new items are laid out, not the merged list; the new form object itself is not
		// kept, only its items.
		for (ProtocolData.PortalItem_BaseStyle item : form.dataItemList) {
			layoutItem(item, extras);
		}
	}

	/** 记下数据处理方式（StyleConstants中的data_opt），并重新排版 */
	public void applyDataOption(int option) {
		// The option is put into the bundle that ensureExtras returns before refresh(true) binds
		// again, so that bind reads it; with no form bound, only a new measure follows.
		ensureExtras(null).putInt("data_opt", option);
		refresh(true);
	}

	/** 重新测量；notifyParent时同时通知所在的StyleLayout */
	public void refreshLayout(boolean notifyParent) {
		requestLayout();
		if (notifyParent) {
			refreshParentLayout();
		}
	}

	public void bindTabState(Bundle state) {
		tabState = state;
	}

	/**
	 * 切换Tab时清除缓存的状态
	 */
	public void resetState(Bundle state, ProtocolData.PortalForm form) {
		tabState = state;
		dataCached = false;
		// A null form keeps the previous formInfo.
		if (form != null) {
			formInfo = new FormInfo(form);
		}
	}

	protected final void setItemView(View view, ViewGroup.LayoutParams params) {
		// Each call leaves at most one child: the old one goes first, and a null view just clears
		// the form.
		removeAllViews();
		if (view != null) {
			addView(view, params);
		}
	}

	/** 表单当前的数据，切换Tab时保存 */
	public Object getCacheData() {
		return formInfo != null ? formInfo.form : null;
	}

	public void setDataCached(boolean cached) {
		dataCached = cached;
	}

	public void updateRowCol(int rowCol) {
		// Only a changed value triggers a layout; with no form bound, nothing happens.
		if (formInfo != null && formInfo.form.rowCol != rowCol) {
			formInfo.form.rowCol = rowCol;
			requestLayout();
		}
	}

	@Override
	protected View hitTestChild(int x, int y) {
		return findTouchedView(this, x, y);
	}

	/** 回收前清除视图 */
	public void recycle() {
		setRecycledFlag();
		removeAllViews();
		// With formInfo cleared, refresh(true) on a recycled view only measures again.
		formInfo = null;
	}

	/** 连点保护：同一表单在一秒内只响应一次点击 */
	protected boolean isClickLocked() {
		// Keyed by this view's hashCode, so the time window belongs to each FormView on its own.
		return !AppUtil.hasDelegateFlags(hashCode(), 1000);
	}

	/** 所在的StyleLayout */
	public StyleLayout getStyleLayout() {
		ViewParent parent = getParent();
		// View parents are searched first; the StyleView set by setStyleView is used only when no
		// parent is a StyleLayout, and the result is null when neither exists.
		while (parent != null) {
			if (parent instanceof StyleLayout) {
				return (StyleLayout) parent;
			}
			parent = parent.getParent();
		}
		return styleView != null ? styleView.getStyleLayout() : null;
	}

	public Context getHostContext() {
		return getContext();
	}

	public Activity getHostActivity() {
		Context context = getContext();
		// Null when the view was built with a context that is not itself an Activity, such as a
		// wrapper.
		return context instanceof Activity ? (Activity) context : null;
	}

	public void setStyleView(StyleView styleView) {
		this.styleView = styleView;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public void setCurTabIndex(int curTabIndex) {
		this.curTabIndex = curTabIndex;
	}

	public void setOnStyleViewMoreListener(SuperStyleView.PageStateListener listener) {
		styleViewMoreListener = listener;
	}

	public void setOnStyleLayoutMoreListener(SuperStyleView.StyleLayoutMoreListener listener) {
		styleLayoutMoreListener = listener;
	}
}
