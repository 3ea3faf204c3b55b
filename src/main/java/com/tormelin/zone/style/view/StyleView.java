/*
 * Composite style panel: a vertical LinearLayout holds, top to bottom, a hidden top-padding strip,
 * an inflated tab and label top bar, a FrameLayout for per-tab form views, a load-more footer and
 * a 2-pixel divider line. bindData stores a FormGroup, clears old forms, builds forms and the top
 * bar from it, then sizes the padding strip; refresh either rebinds or only relayouts. The current
 * tab index and per-tab bundles live in the inherited extras Bundle, which getCurrentTabIndex,
 * getTabBundle and buildTabs read and write. Touch dispatch records the hit child as pressedView,
 * and its pressed state is passed on to the registered StyleListView.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.TabGroup;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.StyleRequestManager;
import com.tormelin.zone.style.StylePagination;

import java.util.ArrayList;

public class StyleView extends SuperStyleView {
	/**
	 * One slot per form in the bound FormGroup, indexed by tab index; a slot stays null when its
	 * form data is null. Set to null by onDestroy, and by clearForms when a styleViewBuilder
	 * exists.
	 */
	private FormView[] forms;

	private Context context;

	private StyleListView listView;

	StyleHelper.FormGroup styleData;

	FrameLayout formContainer;

	private View pressedView;

	private View shellView;

	private View topBar;

	private static final int DEFAULT_TAB_TEXT_SIZE = 18;

	private int topBarHeight;

	private int tabTextSize;

	private View footerView;

	TextView loadMoreText;

	private View driverView;

	View loadMoreBar;

	/**
	 * When true, buildTopBar returns the bar untouched; bindData resets it to false before
	 * rebuilding.
	 */
	boolean tabsDirty;

	StyleRequestManager styleManager;

	/**
	 * Set true on ACTION_DOWN and false when ACTION_UP lands over a different child than the one
	 * pressed; isClickable reports it.
	 */
	protected boolean clickable;

	/**
	 * bindData writes false to this argument after each successful bind, so it can be true only
	 * before the first bind.
	 */
	public boolean isFirstStyle() {
		return getBooleanArgument(
				"is_styleview_frist",
				false);
	}

	private boolean newStyle = true;

	public boolean isNewStyle() {
		return newStyle;
	}

	public void setNewStyle(boolean value) {
		newStyle = value;
	}

	public boolean isTopBarVisible() {
		return topBar != null && topBar.getVisibility() == View.VISIBLE;
	}

	public int getTopBarHeight() {
		return topBarHeight;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Forwards the pause to every non-null form view.
		if (forms != null && forms.length > 0) {
			for (FormView form : forms) {
				if (form != null)
					form.onPause();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (forms != null && forms.length > 0) {
			for (FormView form : forms) {
				if (form != null)
					form.onResume();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pending page requests are cancelled before the forms are destroyed.
		if (styleManager != null)
			styleManager.cancelAll();

		if (forms != null && forms.length > 0) {
			for (FormView form : forms) {
				if (form != null)
					form.onDestroy();
			}

			// After this, getFormCount returns 0 and getForm returns null.
			forms = null;
		}
	}

	@Override
	public void refreshParentLayout() {
		ViewParent parent = getParent();
		// Only a StyleLayout parent is told to refresh its adapter; any other parent is ignored.
		if (parent != null && parent instanceof StyleLayout)
			((StyleLayout) parent).notifyAdapterChanged();
	}

	boolean viewPageDampingSupport;

	/**
	 * Attached to loadMoreText only while setLoadMoreEnabled(true) is in effect.
	 */
	private View.OnClickListener loadMoreClick = new LoadMoreClickListener(this);

	public StyleView(Context context) {
		this(context, null);

		// Only this constructor assigns the context field; the AttributeSet constructor leaves it
		// null.
		this.context = context;
	}

	public StyleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initFields(context);

		initViews(context);
	}

	private void initFields(Context context) {
		styleManager = StyleRequestManager.newInstance();

		// This default height can be overwritten by buildTabs when a tab caption carries a count.
		topBarHeight = (int) getResources().getDimension(
				R.dimen.syt_top_bar_height);
		tabTextSize = DEFAULT_TAB_TEXT_SIZE;
	}

	private void initViews(Context context) {
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		shellView = contentLayout;

		// 初始化上外边距
		topPaddingView = new FrameLayout(getContext());
		// Initial 10dp height; updateTopPaddingView replaces it when the strip is shown.
		int padding = AppUtil.dpToPx(10);
		// Stays hidden until updateTopPaddingView sees item_position 0 in extras.
		topPaddingView.setVisibility(View.GONE);
		contentLayout.addView(topPaddingView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, padding));

		// 初始化顶部条
		topBar = View.inflate(getContext(), R.layout.style_panel_top_bar, null);
		contentLayout.addView(topBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		formContainer = new FrameLayout(context);
		contentLayout.addView(formContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 加载更多
		footerView = View.inflate(getContext(), R.layout.style_footer, null);
		loadMoreText = (TextView) footerView.findViewById(R.id.btn_load_more);
		loadMoreBar = footerView.findViewById(R.id.bar_load_more);
		contentLayout.addView(footerView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		driverView = new FrameLayout(context);
		driverView.setBackgroundResource(R.drawable.line_rank_style_repeat);
		// Height is a fixed 2 pixels, not converted from dp.
		contentLayout.addView(driverView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 2));

		addView(contentLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void setLoadMoreEnabled(boolean enabled) {
		if (loadMoreText != null) {
			// A null listener makes the load-more text ignore clicks while no next page is
			// available.
			loadMoreText.setOnClickListener(enabled ? loadMoreClick : null);
		}
	}

	/**
	 * 根据加载更多状态来调整View的布局
	 * 
	 * @param readMoreParam
	 *            加载更多参数
	 */
	void updateLoadMoreState(StylePagination readMoreParam) {
		// A null pagination hides the footer entirely.
		if (readMoreParam != null) {
			boolean hasNext = false;
			// Specified lists always show the footer with the read-more text, whatever the counts.
			if (readMoreParam.isSpecify) {
				if (loadMoreText != null)
					loadMoreText.setText(R.string.style_read_more);

				if (footerView != null)
					footerView.setVisibility(View.VISIBLE);
			} else {
				int pageIndex = readMoreParam.pageIndex;
				int pageCount = readMoreParam.pageSize;
				int recordCount = readMoreParam.recordNum;

				if (loadMoreText != null)
					loadMoreText.setText(R.string.style_load_more);

				// Example: pageIndex 3, pageSize 10, recordNum 30 gives 30 >= 30, so no next page
				// and the footer is hidden; with recordNum 31 the footer is shown.
				if (pageIndex * pageCount >= recordCount) {
					hasNext = false;
				} else {
					hasNext = true;
				}

				if (!hasNext) {
					if (footerView != null)
						footerView.setVisibility(View.GONE);
				} else {
					if (footerView != null)
						footerView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (footerView != null)
				footerView.setVisibility(View.GONE);
		}
	}

	/** register wrapping ListView */
	public void setStyleListView(StyleListView l) {
		this.listView = l;
	}

	public StyleListView getStyleListView() {
		return listView;
	}

	public void setOnStyleLayoutMoreListener(SuperStyleView.StyleLayoutMoreListener listener) {
		moreLayoutListener = listener;
	}

	public void setViewPageDampingSupport(boolean support) {
		viewPageDampingSupport = support;
	}

	public int getFormCount() {
		return forms == null ? 0 : forms.length;
	}

	public FormView getForm(int index) {
		// Returns null when no forms exist or the index is past the end.
		return forms != null && index < forms.length ? forms[index] : null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
		// The hit child is found from this event's coordinates before the base class dispatches
		// it.
		View hitView = hitTestChild((int) event.getX(), (int) event.getY());
		switch (maskedAction) {
		case MotionEvent.ACTION_DOWN: {
			clickable = true;
			if (pressedView != null) {
				// A new press elsewhere first releases the previously pressed child.
				if (pressedView != hitView && pressedView.isPressed()) {
					pressedView.setPressed(false);
				}
			}

			pressedView = hitView;

			// View.setPressed calls dispatchSetPressed, which presses pressedView and hands it to
			// the list view.
			setPressed(true);
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Lifting the finger over a different child than the one pressed cancels the click.
			if (pressedView != hitView) {
				clickable = false;
			}

			break;
		}
		default:
			break;
		}

		boolean result = super.dispatchTouchEvent(event);

		switch (maskedAction) {
		// The base dispatch runs first, then the pressed child is released on up or cancel.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (pressedView != null) {
				pressedView.setPressed(false);
			}

			break;
		}
		default:
			break;
		}

		return result;
	}

	@Override
	protected View hitTestChild(int x, int y) {
		// Touches on the top bar win over touches on the forms.
		View view = findTouchedView(topBar, x, y);
		if (view != null)
			return view;

		// Shifts y into form-container coordinates; for example, y 120 with a visible 48-pixel bar
		// becomes 72.
		if (topBar != null && topBar.getVisibility() != View.GONE)
			y -= topBarHeight;

		// The candidate form is the visible form child already in pressed state, not the child
		// under the point; with no pressed child the result is null.
		view = findPressedChild();
		if (view != null && view instanceof FormView) {
			FormView formView = (FormView) view;
			view = formView.hitTestChild(x, y);
		}

		return view;
	}

	@Override
	protected void dispatchSetPressed(boolean pressed) {
		if (pressedView != null) {
			pressedView.setPressed(pressed);

			// Releasing clears pressedView, so the list view then receives null as its motion
			// view.
			if (!pressed)
				pressedView = null;
		}

		if (listView != null)
			listView.setMotionView(pressedView);
	}

	/**
	 * 获取处于按下状态的可见子View
	 */
	private View findPressedChild() {
		if (formContainer != null) {
			int childCount = formContainer.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = formContainer.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE && child.isPressed())
					return child;
			}
		}

		return null;
	}

	/**
	 * 是否显示分割线
	 */
	public boolean shouldShowDriver(StyleHelper.FormGroup formGroup, Bundle r) {
		if (formGroup == null)
			return false;

		if (formGroup.getForms() == null || formGroup.getForms().isEmpty())
			return false;

		if (r == null)
			return false;

		// Example: with two forms and item_tabindex 2 the size check below fails and no divider is
		// shown.
		int tabIndex = r.getInt("item_tabindex", 0);

		if (formGroup.getForms().size() <= tabIndex)
			return false;

		ProtocolData.PortalForm form = formGroup.getForms().get(tabIndex);

		// A button-widget form whose mock type is DETAIL_RPRCO also suppresses the divider.
		if (form != null
				&& form.style == NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value
				&& StyleHelper.getMockType(form) == NdDataConst.MockType.DETAIL_RPRCO)
			return false;

		return true;
	}

	public void setShellViewVisibility(int visibility) {
		if (shellView != null)
			shellView.setVisibility(visibility);
	}

	public View getShellView() {
		return shellView;
	}

	public void bindData(final StyleHelper.FormGroup formGroup) {
		if (formGroup != null) {
			// The order matters: old forms go first so the container holds only the new ones,
			// tabsDirty is cleared so buildTopBar rebuilds, and readajax forms are adjusted before
			// forms are created from them.
			styleData = formGroup;

			// 清除窗体
			clearForms();

			// Tab重新设置
			tabsDirty = false;

			// 查找readajax
			checkReadAjaxForms();

			// 创建窗体
			createForms(styleData);

			buildTopBar(styleData);

			updateTopPaddingView();

			putBooleanArgument("is_styleview_frist",
					false);
		} else {
			// A null group only hides the shell; the previously bound styleData is kept.
			setShellViewVisibility(View.GONE);
		}
	}

	public void refresh(boolean dataChanged) {
		if (dataChanged) {
			// Rebinds with the stored data; if none was bound, this hides the shell view.
			bindData(styleData);
		} else {
			// Without a data change only the padding strip is resized before relayout.
			updateTopPaddingView();
			super.requestLayout();
		}
	}

	private void checkReadAjaxForms() {
		if (styleData == null || styleData.getForms() == null
				|| styleData.getForms().isEmpty())
			return;

		for (ProtocolData.PortalForm form : styleData.getForms()) {
			// Only TOP_IMG forms whose tab button action parses to a readajax URL are affected;
			// they get recordCount 4 and specify_type 1 in the arguments.
			if (form != null && form.style == NdDataConst.FormStyle.TOP_IMG.value
					&& !TextUtils.isEmpty(form.tabButtonAction)) {
				NdAction.ActionUrl url = NdAction.ActionUrl.parse(form.tabButtonAction);

				if (url != null
						&& "readajax"
								.equalsIgnoreCase(url.getAction())) {
					form.recordCount = 4;
					putIntArgument(
							"specify_type",
							1);
					putIntArgument(
							"specify_type",
							1);
				}
			}
		}
	}

	public StyleHelper.FormGroup getStyleData() {
		return styleData;
	}

	protected View setupItemView(View contentView, int position, int count,
			NdDataConst.FormStyle style, ProtocolData.PortalItem_BaseStyle item) {
		return setupItemView(contentView, position, count, style, item, null);
	}

	protected View setupItemView(View contentView, int position, int count,
			NdDataConst.FormStyle style, ProtocolData.PortalItem_BaseStyle item, Bundle r) {
		// A fresh ItemClickListener is created per call and carries the optional tab bundle, which
		// the five-argument overload passes as null.
		if (contentView != null)
			contentView.setOnClickListener(new ItemClickListener(this, r, item,
					style, contentView));

		return contentView;
	}

	@Override
	protected boolean isLastIndex(int mLastVisiblePositionIndex, int count) {
		// Example: with 5 items, index 4 is the last.
		return mLastVisiblePositionIndex == count - 1;
	}

	public void clearForms() {
		if (formContainer != null) {
			// removeAllViewsInLayout drops the children without requesting a layout pass.
			formContainer.removeAllViewsInLayout();
		}

		if (forms != null) {
			for (FormView form : forms) {
				if (form != null) {
					// Listeners are detached from every form even when the array is kept.
					form.setOnStyleViewMoreListener(null);
					form.setOnStyleLayoutMoreListener(null);
				}
			}
		}

		// Forms are recycled and the array dropped only when a styleViewBuilder is present;
		// otherwise the old array stays.
		if (styleViewBuilder != null) {
			if (forms != null) {
				for (FormView form : forms) {
					if (form != null)
						form.recycle();
				}
			}

			forms = null;
		}
	}

	public void setDriverVisibility(StyleHelper.FormGroup formGroup, Bundle r) {
		if (driverView != null)
			driverView.setVisibility(shouldShowDriver(formGroup, r) ? View.VISIBLE
					: View.GONE);
	}

	public void setDriverVisibility(int visibility) {
		if (driverView != null)
			driverView.setVisibility(visibility);
	}

	/**
	 * 创建窗体
	 */
	private View createForms(StyleHelper.FormGroup formGroup) {
		// Without data or a builder, the container is returned unchanged.
		if (formGroup == null || styleViewBuilder == null)
			return formContainer;

		ArrayList<ProtocolData.PortalForm> forms = formGroup.getForms();
		if (forms == null || forms.isEmpty())
			return formContainer;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL; // 居中显示

		// 多Tab的情况，只显示当前Tab
		final int count = forms.size();
		final int curIndex = getCurrentTabIndex();

		// The array covers every form so its indexes match tab indexes.
		this.forms = new FormView[count];

		for (int i = 0; i < count; i++) {
			ProtocolData.PortalForm formData = forms.get(i);
			if (formData == null)
				continue;

			FormView form = null;
			if (form != null) {
				// Only the current tab's form is configured and bound; other forms are added but
				// hidden unless there is exactly one form.
				if (i == curIndex) {
					form.setStyleView(this);
					form.setTabIndex(i);
					form.setCurTabIndex(curIndex);
					form.setHasNext(hasNext);
					form.setModelCode(modelCode);
					form.setOnlyOne(onlyOne && count == 1);
					form.setStateKey(this.getStateKey(i));
					form.setStyleViewBuilder(styleViewBuilder);
					form.setDataPullover(dataPullover);
					form.setDrawablePullover(drawablePullover);
					form.setOnStyleClickListener(styleClickListener);
					form.setOnItemStateChangedListener(itemStateListener);
					form.setOnStyleViewMoreListener(new ViewMoreListener());
					form.setOnStyleLayoutMoreListener(moreLayoutListener);
					form.setArguments(arguments);

					Bundle r = getTabBundle(i);
					// search_filter marks captions in the two-part "label\rcount" format that
					// buildTabs splits.
					r.putBoolean(
							"search_filter",
							!TextUtils.isEmpty(formData.caption)
									&& formData.caption
											.contains("\r"));

					form.bindTabState(r);

					Bundle bundle = new Bundle();
					bundle.putInt(
							"item_list_index",
							i);
					bundle.putBoolean("view_page_support_damping",
							viewPageDampingSupport);
					form.bindForm(formData, bundle);
				}

				formContainer.addView(form, params);
				form.setVisibility(count == 1 || i == curIndex ? View.VISIBLE
						: View.GONE);
			}

			this.forms[i] = form;
		}

		return formContainer;
	}

	/**
	 * 获取指定TAB索引的状态缓存key
	 * 
	 * @param index
	 *            TAB索引
	 * @return TAB的key值
	 */
	String getStateKey(int index) {
		// Example: tab 2 gives the base state key followed by ", tabIndex=2".
		return getStateKey() + ", tabIndex=" + index;
	}

	/**
	 * 获取指定tabIndex的参数集
	 * 
	 * @param tabIndex
	 *            tab索引
	 */
	public Bundle getTabBundle(int tabIndex) {
		Bundle bundle = null;
		// Returns null when extras is null.
		if (extras != null) {
			// Example: tab 1 uses key "__STAB_1"; the bundle is created on first request and
			// reused afterwards.
			String key = getTabKey(tabIndex); // 存储在Bundle的key
			Parcelable o = extras.getParcelable(key);
			if (o != null && o instanceof Parcelable)
				bundle = (Bundle) o;

			// 通过key，查找子参数集，不存在则创建
			if (bundle == null) {
				bundle = new Bundle();
				extras.putParcelable(key, bundle);
			}

			// 追加参数
			bundle.putInt("item_sub_position",
					tabIndex);
			bundle.putInt("item_sub_tab_index",
					extras.getInt(
							"item_sub_tab_index",
							0));
			bundle.putInt("item_position", extras
					.getInt("item_position", 0));
		}
		return bundle;
	}

	public String getTabKey(int tabIndex) {
		String key = "__STAB_" + tabIndex; // 存储在Bundle的key
		return key;
	}

	private TabGroup.OnTabChangeListener tabChangeListener = new TabChangeListener(this);

	private TabGroup.ClickAgainListener tabClickAgainListener = new StyleViewTabListener(this);

	public StyleLayout getStyleLayout() {
		// Looks at the list view's parent, not this view's parent.
		if (listView != null) {
			ViewParent parent = listView.getParent();
			if (parent != null && parent instanceof StyleLayout) {
				return (StyleLayout) parent;
			}
		}

		return null;
	}

	StylePagination pageState;

	SuperStyleView.StyleLayoutMoreListener moreLayoutListener;

	StyleRequestManager.PageLoadListener styleCallback = new StyleViewLoadCallback(this);

	class ViewMoreListener implements SuperStyleView.PageStateListener {

		@Override
		public void onStyleChanged(StylePagination pageState) {
			// Keeps the latest pagination and updates the footer from it.
			StyleView.this.pageState = pageState;
			updateLoadMoreState(StyleView.this.pageState);
		}

		@Override
		public void onLoadingChanged(boolean hasNext) {
			setLoadMoreEnabled(hasNext);
		}
	}

	@Override
	public boolean isClickable() {
		return clickable;
	}

	@Override
	public void setVisibility(int visibility) {
		// Skips the base call when the visibility is unchanged.
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
		}
	}

	private View topPaddingView;

	/**
	 * 上外边距
	 */
	private int topPadding;

	/**
	 * 上外边距
	 */
	public void setTopPadding(int topPadding) {
		this.topPadding = topPadding;
	}

	private int topPaddingExtra;

	private void updateTopPaddingView() {
		// The strip is shown only for the first item, item_position 0; otherwise, or without
		// extras, it is hidden.
		if (topPaddingView == null) {
			return;
		}

		int visibility = View.GONE;
		// do { } while (false) serves as a block that the checks can break out of early.
		do {
			if (extras == null) {
				break;
			}
			int itemPosition = extras.getInt(
					"item_position", -1);

			if (itemPosition != 0) {
				break;
			}

			ViewGroup.LayoutParams lp = topPaddingView.getLayoutParams();

			// Example: topPadding 30, 3dp equal to 6 pixels at density 2, extra 0 gives a height
			// of 24.
			int height = topPadding
					- AppUtil.dpToPx(3)
					+ topPaddingExtra;

			if (lp != null && lp.height != height) {
				// The height is written straight into the existing layout params.
				lp.height = height;
			}

			visibility = View.VISIBLE;
		} while (false);

		topPaddingView.setVisibility(visibility);
	}

	public void setTopPaddingViewWarp(int height) {
		topPaddingExtra = height;
	}

	public View buildTopBar(StyleHelper.FormGroup f) {
		// A dirty tab state, a missing bar or null data leaves the bar as it is.
		if (tabsDirty || topBar == null || f == null) {
			return topBar;
		}

		// buildTabs must run first: it sets topBarHeight and tabTextSize used below, and may write
		// item_tabindex, which getCurrentForm reads.
		TabGroup.Tab[] tabs = buildTabs();
		ProtocolData.PortalForm form = getCurrentForm();

		int leftLabel = setupLeftLabel(form);
		int rightLabel = setupRightLabel(form);
		// Left label contributes 0x2 and right label 0x4; any nonzero value counts as having
		// labels.
		int labels = leftLabel | rightLabel;
		int visibility = 0x0;
		// Bit 0x10 means tabs exist and bit 0x1 means labels exist; the bar is hidden only when
		// both are absent.
		visibility |= (tabs != null && tabs.length > 0) ? 0x00000010 : 0x0;
		visibility |= (labels != 0) ? 0x00000001 : 0;

		TabGroup group = (TabGroup) topBar.findViewById(R.id.top_bar_group);
		ViewGroup.LayoutParams lp = topBar.getLayoutParams();
		if (lp != null) {
			lp.height = topBarHeight;
			topBar.setLayoutParams(lp);
		}

		setupTabGroup(group, tabs, getCurrentTabIndex(), tabChangeListener,
				tabClickAgainListener);

		NdDataConst.AlignType align = form == null ? NdDataConst.AlignType.LEFT : NdDataConst.AlignType
				.toAlignType(form.align);
		applyAlign(group, align); // 设置对齐方式
		applyLabelVisibility(group, form == null ? NdDataConst.AlignType.LEFT : NdDataConst.AlignType
				.toAlignType(form.align), labels); // 设置标签

		// 设置TopBar显示
		topBar.setVisibility(visibility == 0 ? View.GONE : View.VISIBLE);

		// With a visible bar the form container overlaps it by 4dp; a hidden bar removes the
		// overlap.
		updateFormContainerMargin(visibility == 0); // 更新窗体容器的偏移量

		return topBar;
	}

	private void updateFormContainerMargin(boolean removeMargin) {
		if (formContainer != null) {
			ViewGroup.LayoutParams lp = formContainer.getLayoutParams();

			if (lp != null && lp instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams r = (LinearLayout.LayoutParams) lp;
				r.topMargin = removeMargin ? 0 : AppUtil.dpToPx(-4);
				formContainer.setLayoutParams(r);
			}
		}
	}

	/**
	 * 获取当前激活的窗体模板
	 */
	final ProtocolData.PortalForm getCurrentForm() {
		// Null when no data is bound or the current tab index is beyond the form list.
		ProtocolData.PortalForm form = null;

		if (styleData != null) {
			int tabIndex = getCurrentTabIndex();
			ArrayList<ProtocolData.PortalForm> tabForms = styleData.getForms();
			if (tabForms != null) {
				int tabCount = tabForms.size();
				if (tabCount > 0 && tabIndex < tabCount)
					form = tabForms.get(tabIndex);
			}
		}
		return form;
	}

	private TabGroup.Tab[] buildTabs() {
		ArrayList<ProtocolData.PortalForm> forms = styleData.getForms();
		if (forms == null || forms.isEmpty())
			return null;

		int formCount = forms.size();
		ArrayList<TabGroup.Tab> list = new ArrayList<TabGroup.Tab>(formCount);
		TabGroup.Tab tempTab;

		// Requires extras and styleData to be non-null; both are used here without checks.
		boolean isQueryTabIndex = extras.getBoolean(
				"item_tabindex_query", false);
		for (int i = 0; i < formCount; i++) {
			ProtocolData.PortalForm form = styleData.getForms().get(i);
			// Forms without a caption produce no tab.
			if (form == null || TextUtils.isEmpty(form.caption))
				continue;

			// Example: caption "News\r5" splits into two parts with a digit-only second part, so
			// the taller bar is used and the caption shows on two lines.
			String[] captions = TextUtils.split(form.caption, "\r");
			if (captions != null && captions.length == 2
					&& !TextUtils.isEmpty(captions[1])
					&& TextUtils.isDigitsOnly(captions[1])) {
				// 包含数字
				topBarHeight = (int) getResources().getDimension(
						R.dimen.syt_top_bar_height_2);
				// 设置Text的大小
				tabTextSize = (int) ((topBarHeight - AppUtil.dpToPx(14) * 2) / (2.0f * getResources().getDisplayMetrics().scaledDensity));

				CharSequence caption = form.caption.replace("\r",
						"\n");
				// A nonzero count is highlighted, and the first tab with one becomes
				// item_tabindex, recorded only once through item_tabindex_query.
				if (!captions[1].equals("0")) {
					caption = ViewHelper
							.highlightNumbers(getContext(), caption);

					if (!isQueryTabIndex) {
						extras.putInt("item_tabindex", i);
						extras.putBoolean("item_tabindex_query", true);

						isQueryTabIndex = true;
					}
				}
				tempTab = new TabGroup.Tab(caption);

				list.add(tempTab);
			} else {
				// 不包含数字
				topBarHeight = (int) getResources().getDimension(
						R.dimen.syt_top_bar_height);
				tabTextSize = DEFAULT_TAB_TEXT_SIZE;

				tempTab = new TabGroup.Tab(form.caption);

				list.add(tempTab);
			}
		}

		return list != null && !list.isEmpty() ? list.toArray(new TabGroup.Tab[formCount])
				: null;
	}

	private int setupRightLabel(ProtocolData.PortalForm form) {
		int visibility = 0;
		if (form != null) {
			TextView topRightLabel = (TextView) topBar
					.findViewById(R.id.top_new_label_right);
			topRightLabel.setText(form.newTabButtonCaption);
			topRightLabel.setOnClickListener(new NewTabButtonClickListener(this));
			// Bit 0x4 marks a non-empty new-tab-button caption.
			if (!TextUtils.isEmpty(form.newTabButtonCaption)) {
				visibility |= 0x00000004;
			}
		}
		return visibility;
	}

	private int setupLeftLabel(ProtocolData.PortalForm form) {
		int visibility = 0;
		if (form != null) {
			TextView topRightLabel = (TextView) topBar
					.findViewById(R.id.top_label_right);
			topRightLabel.setText(form.tabButtonCaption);
			topRightLabel.setOnClickListener(new TabButtonClickListener(this));
			// Bit 0x2 marks a non-empty tab-button caption.
			if (!TextUtils.isEmpty(form.tabButtonCaption)) {
				visibility |= 0x00000002;
			}
		}
		return visibility;
	}

	private void applyAlign(TabGroup group, NdDataConst.AlignType align) {
		if (group == null)
			return;

		// Left and right alignment wrap the group's width; center stretches it to the parent.
		if (align == null || align == NdDataConst.AlignType.LEFT) {
			// 居左
			setGroupWidth(group, ViewGroup.LayoutParams.WRAP_CONTENT);

			int dimension = (int) this
					.getResources()
					.getDimension(R.dimen.syt_padding_top_bar_left);
			applyTopBarPadding(dimension, 0);
		} else if (align == NdDataConst.AlignType.CENTER) {
			// 居中
			setGroupWidth(group, ViewGroup.LayoutParams.MATCH_PARENT);
			applyTopBarPadding(0, 0);
		} else if (align == NdDataConst.AlignType.RIGHT) {
			// 居右
			setGroupWidth(group, ViewGroup.LayoutParams.WRAP_CONTENT);
			applyTopBarPadding(-1, 1);
		}
	}

	private void setGroupWidth(final TabGroup group, final int width) {
		if (group == null)
			return;

		final ViewGroup.LayoutParams param = group.getLayoutParams();
		if (param != null && param instanceof LinearLayout.LayoutParams) {
			final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) param;
			params.width = width;
		}
	}

	private void applyLabelVisibility(TabGroup group, NdDataConst.AlignType align,
			int labels) {
		if (group == null)
			return;

		// The right label counts as visible only when bit value 4, set by setupRightLabel, is
		// present.
		boolean visibleRight = labels != 0 && NdDataConst.ShowRightLabel.is(labels, 4);

		// Only left alignment keeps the tab button label visible; center and right hide it.
		if (align == null || align == NdDataConst.AlignType.LEFT) {
			// 居左
			topBar.findViewById(R.id.top_label_right).setVisibility(
					View.VISIBLE);
			topBar.findViewById(R.id.space).setVisibility(View.VISIBLE);
			setGroupWeight(group, 0);
		} else if (align == NdDataConst.AlignType.CENTER) {
			// 居中
			topBar.findViewById(R.id.top_label_right).setVisibility(View.GONE);
			// In center alignment with a right label, the spacer is hidden and the group takes
			// weight 1 to fill the row.
			topBar.findViewById(R.id.space).setVisibility(
					visibleRight ? View.GONE : View.VISIBLE);
			setGroupWeight(group, visibleRight ? 1 : 0);
		} else if (align == NdDataConst.AlignType.RIGHT) {
			// 居右
			topBar.findViewById(R.id.top_label_right).setVisibility(View.GONE);
			topBar.findViewById(R.id.space).setVisibility(View.VISIBLE);
			setGroupWeight(group, 0);
		}

		topBar.findViewById(R.id.divider).setVisibility(
				visibleRight ? View.VISIBLE : View.GONE);
		topBar.findViewById(R.id.top_new_label_right).setVisibility(
				visibleRight ? View.VISIBLE : View.GONE);
	}

	private void setGroupWeight(final TabGroup group, final int weight) {
		if (group == null)
			return;

		final ViewGroup.LayoutParams param = group.getLayoutParams();
		if (param != null && param instanceof LinearLayout.LayoutParams) {
			final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) param;
			params.weight = weight;
		}
	}

	private void applyTopBarPadding(int leftPadding, int rightPadding) {
	}

	public void setupTabGroup(TabGroup tabGroup, TabGroup.Tab[] tabs, int tabIndex,
			TabGroup.OnTabChangeListener listener, TabGroup.ClickAgainListener clickAgainListener) {
		// Without a group or without tabs nothing is changed.
		if (tabGroup == null || tabs == null || tabs.length <= 0)
			return;

		tabGroup.setTabs(tabs);

		boolean soundEffectsEnabled = tabGroup.isSoundEffectsEnabled();
		// Sound effects are switched off around the programmatic selection and restored afterwards
		// only if they were on.
		if (soundEffectsEnabled)
			tabGroup.setSoundEffectsEnabled(false);

		tabGroup.setTabDividerResource(R.drawable.title_center_separator,
				2);
		tabGroup.setTabTextSize(tabTextSize);
		tabGroup.setTabTextStyle(TabGroup.TextStyle.NORMAL);

		tabGroup.setTabTitleColorStateListResource(R.color.uniform_light_gray_black_selector);

		tabGroup.setTabBackgroundResource(R.drawable.title_selector);

		tabGroup.setTabParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				topBarHeight, 1); // 宽度直接拉伸

		int padding = AppUtil.dpToPx(8);
		tabGroup.setTabPadding(padding,
				ViewGroup.LayoutParams.MATCH_PARENT, padding,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// 设置Listener
		tabGroup.setOnTabChangeListener(listener);
		tabGroup.setClickAgainListener(clickAgainListener);

		int index = tabIndex;
		// An index outside the checked range falls back to 0; for example, -1 selects the first
		// tab.
		boolean valueScopeChecked = index <= tabs.length && index >= 0;
		if (!valueScopeChecked)
			index = 0;

		tabGroup.setSelectedTabIndex(index, false);

		if (soundEffectsEnabled)
			tabGroup.setSoundEffectsEnabled(true);
	}

	private int getCurrentTabIndex() {
		int itemIndex = 0;
		if (extras != null) {
			// Defaults to tab 0 when no index is stored.
			itemIndex = extras.getInt("item_tabindex", 0);

			boolean initFlag = false;
			initFlag = extras.getBoolean("is_view_init");
			// On the first call after is_view_init is set, the stored index is mapped through
			// findFocusIndex, saved back, and the flag is cleared so the mapping runs once.
			if (initFlag && styleData != null) {
				itemIndex = styleData.findFocusIndex(itemIndex);

				extras.putInt("item_tabindex", itemIndex);
				extras.putBoolean("is_view_init", false);
			}
		}
		return itemIndex;
	}
}
