/*
 * Builds chapter-purchase dialogs entirely in code: a plain pay dialog, a batch-buy dialog in a
 * scroll view, and a buy dialog that adds a two-column chapter bundle grid and an auto-buy switch
 * row under the pay controls. Grid entries and auto-buy state come from a list passed in, from
 * PurchaseCache, or from an asynchronous fetch of command 10111 through NetDataLoader. The fetch
 * listeners get the same layouts, paddings and flags that the package-private fillChapterMenu,
 * hideAndDismiss and handleAutoBuyResult take. Views find each other by the fixed ids
 * AUTO_BUY_STATE_LISTVIEW and AUTO_BUY_STATE_SWITCH. The switch's AutoBuyTag keeps its starting
 * state, so onAutoBuySwitchChanged sends a request only when that state has changed.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.LeanTextView;
import com.tormelin.common.view.SwitchButton;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.MulityWMLInfo;
import com.tormelin.netprotocol.ProtocolData.Response_10111;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.style.ZoneConfig;

import java.util.ArrayList;

/**
 * Holds only static factory methods and helpers; the private constructor stops anyone from
 * creating an instance.
 */
public class ChapterBuyDialogs {

	/**
	 * 显示自动购买行，开关为关闭
	 */
	public static final int AUTO_BUY_STATE_NORMAL = 0;

	/**
	 * 显示自动购买行，开关为打开
	 */
	public static final int AUTO_BUY_STATE_NEW = 1;

	/**
	 * 隐藏自动购买行
	 */
	public static final int AUTO_BUY_STATE_HIDDEN = 2;

	public static final String MULITY_WML_LIST_URL = "pandamulitywmllisturl";

	/**
	 * Id given to the pay button in createAutoPayView, so code that holds the dialog's views can
	 * find the button with findViewById.
	 */
	public static final int PAY_BTN_ID = 0xCCAC;

	/**
	 * Used as a view id on the auto-buy row container built in createAutoBuyRow; showBuyDialog
	 * looks it up inside loadLayout to hand the row to its pay and key listeners. findViewById
	 * returns the first match, so no other view in the same tree may share this id.
	 */
	private static final int AUTO_BUY_STATE_LISTVIEW = 19890713;

	/**
	 * Used as a view id on the SwitchButton built in fillAutoBuyRow; onAutoBuySwitchChanged finds
	 * the switch under a parent view by this id.
	 */
	private static final int AUTO_BUY_STATE_SWITCH = 19890927;

	private ChapterBuyDialogs() {
	}

	/**
	 * Shows only the message, the auto-pay checkbox and the pay button. loadLayout is added but
	 * stays GONE and empty, because nothing in this method fills it or makes it visible. The
	 * dialog is returned even when the activity is finishing and it was never shown.
	 */
	public static ChoiceDialog showSimpleDialog(final Activity activity,
			final String password,
			final ChapterBuyDialogs.CheckCallback checkCallback,
			final ChapterBuyDialogs.ActionCallback clickCallback,
			final ChapterBuyDialogs.ViewCallback viewCallback) {
		ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(activity);

		LinearLayout mainLayout = new LinearLayout(activity);
		builder.setContentView(mainLayout);
		// The content layout is set before create(), and its children are added afterwards; they
		// still appear because the dialog keeps the same LinearLayout instance.
		final ChoiceDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);

		LinearLayout loadLayout = new LinearLayout(activity);
		loadLayout.setOrientation(LinearLayout.VERTICAL);
		loadLayout.setVisibility(View.GONE);

		mainLayout.setOrientation(LinearLayout.VERTICAL);

		final ToggleSelectListener checkClickListener = new ToggleSelectListener(
				checkCallback);
		final DebouncedClickListener payClickListener = new DebouncedClickListener(
				clickCallback);
		final ClickCallbackListener viewClickListener = new ClickCallbackListener(
				viewCallback);

		// Passing true makes the auto-pay checkbox start selected.
		mainLayout.addView(createAutoPayView(activity, password, true,
				checkClickListener, payClickListener),
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		mainLayout.addView(loadLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		KeyCallbackListener keyDismissListener = new KeyCallbackListener(
				viewCallback);
		builder.setTitle(R.string.hite_humoral);
		builder.setOnKeyListener(keyDismissListener);

		// Showing a dialog on a finishing activity's window fails with a bad-token error, so
		// show() is skipped then; the caller still gets the dialog back.
		if (activity != null && !activity.isFinishing()) {
			dialog.show();
		}

		return dialog;
	}

	/**
	 * The auto-buy row is built only when sureDialog is true and a user is logged in; the chapter
	 * grid and the residual item are built only when hasChapterMenu is set. The close button and
	 * the key listener get the auto-buy row, which may be null, along with the loader, book id and
	 * download type.
	 */
	public static ChoiceDialog showBatchBuyDialog(final Activity activity,
			final View.OnClickListener chapterClick,
			final View.OnClickListener footerClick,
			final NetDataLoader dataLoader, final String bookId,
			final int downLoadBookType, final boolean sureDialog,
			final boolean hasChapterMenu) {
		ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(activity);
		builder.setTitle(R.string.batch_buy);
		View autoBuyView = null;
		if (sureDialog && UserSessionManager.isLoggedIn()) {
			autoBuyView = createBatchBuyItem(activity, dataLoader, bookId,
					downLoadBookType);
		}
		builder.setNegativeButton(R.string.close, new DialogConfirmListener(activity,
				autoBuyView, dataLoader, bookId, downLoadBookType));
		builder.setOnKeyListener(new DialogKeyFinishListener(activity, autoBuyView,
				dataLoader, bookId, downLoadBookType));
		ScrollView view = new ScrollView(activity);
		builder.setContentView(view);
		// The dialog must exist before createPurchaseItem, because the grid code gets it and
		// dismisses it if it is showing once the grid has been filled.
		ChoiceDialog dialog = builder.create();

		View chapterMenu = null;
		View freeResidualItem = null;

		if (hasChapterMenu) {
			chapterMenu = createPurchaseItem(activity, dataLoader, bookId,
					downLoadBookType, chapterClick, dialog);
			freeResidualItem = createResidualItem(activity, chapterClick);
		}

		// With needFreeItem true and every part present, the order is: grid, auto-buy row, spacer,
		// free item, spacer, residual item. The residual item goes in as the footer. The free
		// item's clicks go to footerClick, while the residual item and the grid cells use
		// chapterClick.
		ArrayList<View> views = collectViews(activity, chapterMenu,
				freeResidualItem, autoBuyView, true, footerClick);
		fillScrollView(activity, view, views);

		if (activity != null && !activity.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Builds the ordered child list for fillScrollView; the spacers are empty LinearLayouts. null
	 * parts are left out, so nothing null is added. With needFreeItem false and an auto-buy row,
	 * the result is [head if present, spacer, autoBuyView]; with needFreeItem true the spacer
	 * comes after the auto-buy row instead.
	 */
	private static ArrayList<View> collectViews(Activity activity, View head,
			View footer, View autoBuyView, boolean needFreeItem,
			View.OnClickListener itemClickListener) {
		ArrayList<View> views = new ArrayList<View>();
		if (head != null) {
			views.add(head);
		}

		if (autoBuyView != null) {
			LinearLayout emptyView = new LinearLayout(activity);
			if (!needFreeItem) {
				// 非免费区域才加
				views.add(emptyView);
			}
			views.add(autoBuyView);
			if (needFreeItem) {
				views.add(emptyView);
			}
		}

		if (needFreeItem) {
			// The array has one entry, so the loop makes one item tagged with index 0. The spacer
			// check puts spacers only between items, so none is added after the last one.
			int[] res = { R.array.chapter_free };
			int len = res.length;
			for (int i = 0; i < len; i++) {
				views.add(createTextItem(activity, res[i],
						new ChapterIndexTag(i), itemClickListener));
				if (i != len - 1) {
					views.add(new LinearLayout(activity));
				}
			}
		}

		if (footer != null) {
			views.add(new LinearLayout(activity));
			views.add(footer);
		}
		return views;
	}

	/**
	 * A ScrollView takes one direct child, so every view is wrapped in a vertical LinearLayout. A
	 * null or empty list leaves that layout empty.
	 */
	private static void fillScrollView(Activity activity, ScrollView view,
			ArrayList<View> views) {
		// A fading edge length of 0 turns off the fade at the scroll edges.
		view.setFadingEdgeLength(0);
		LinearLayout scrollLayout = new LinearLayout(activity);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);

		view.addView(scrollLayout, new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		if (views != null && !views.isEmpty()) {
			// One LayoutParams object is shared by every child, so changing it later would change
			// the layout of all of them.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int size = views.size();
			for (int i = 0; i < size; i++) {
				View view2 = views.get(i);
				if (view2 != null) {
					scrollLayout.addView(view2, lp);
				}
			}
		}
	}

	/**
	 * Does something only when parentView is visible and contains the switch. The XOR is true only
	 * when the current selection differs from the AutoBuyTag value saved when the row was built.
	 * With no tag, the saved value counts as false. Example: bookId "b1", type 2, switch turned on
	 * gives the query "&id=b1&restype=2&statetype=1". The tag is not updated here, so each call
	 * made while the state still differs sends the request again.
	 */
	static void onAutoBuySwitchChanged(final Activity activity,
			final View parentView, NetDataLoader dataLoader, String bookId,
			int downloadType) {
		if (parentView != null
				&& parentView.getVisibility() == View.VISIBLE) {
			// 只在显示的情况下 做动作
			View switchView = parentView.findViewById(AUTO_BUY_STATE_SWITCH);
			if (switchView != null) {
				boolean before = false;
				Object tag = switchView.getTag();
				if (tag != null && tag instanceof AutoBuyTag) {
					before = ((AutoBuyTag) tag).checked;
				}
				boolean current = switchView.isSelected();
				if (before ^ current) {
					// 状态不一样,切换
					if (dataLoader != null) {
						String url = ZoneConfig.getPandaAutoActionUrl();
						url = ZoneConfig.passThroughUrl(url);

						// With no auto-action URL configured, no request is sent.
						if (!TextUtils.isEmpty(url)) {
							NdActionRouter.readUserDo(activity, url,
									appendStateType(appendIdAndType("", bookId,
											downloadType), current ? 1 : 0),
									null, new EmptyReadUserDoListener());
						}
					}
				}
			}
		}
	}

	/**
	 * Passes null as menuList, so the grid comes from PurchaseCache or from the network fetch.
	 */
	public static ChoiceDialog showBuyDialog(
			final Activity activity,
			final String password,
			final ChapterBuyDialogs.CheckCallback checkCallback,
			final ChapterBuyDialogs.ActionCallback clickCallback,
			final ChapterBuyDialogs.ViewCallback viewCallback,
			final View.OnClickListener itemClickListener,
			final NetDataLoader dataLoader, final String bookId,
			final int downloadType, final int autoBuyState,
			final boolean autBuyFlag, final String favTitle,
			final String favUrl) {
		return showBuyDialog(activity, password, checkCallback, clickCallback,
				viewCallback, itemClickListener, dataLoader, bookId,
				downloadType, autoBuyState, autBuyFlag, null, favTitle, favUrl);
	}
	
	/**
	 * The dismiss, pay and key listeners each get the auto-buy row or the content layout together
	 * with the loader, book id and type. loadLayout begins GONE. It becomes visible only when
	 * fillChapterMenu fills the grid with isBuy set, or when handleAutoBuyResult gets a visible
	 * state with needState true. Touching outside the dialog cancels it here, unlike
	 * showSimpleDialog.
	 */
	public static ChoiceDialog showBuyDialog(
			final Activity activity,
			final String password,
			final ChapterBuyDialogs.CheckCallback checkCallback,
			final ChapterBuyDialogs.ActionCallback clickCallback,
			final ChapterBuyDialogs.ViewCallback viewCallback,
			final View.OnClickListener itemClickListener,
			final NetDataLoader dataLoader, final String bookId,
			final int downloadType, final int autoBuyState,
			final boolean autBuyFlag, final ArrayList<ProtocolData.MulityWMLInfo> menuList,
			final String favTitle,
			final String favUrl) {

		ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(activity,
				R.style.nd_alert_dialog);
		LinearLayout buyInfoLayout = new LinearLayout(activity);
		builder.setContentView(buyInfoLayout);

		final ChoiceDialog dialog = builder.create();
		dialog.setOnDismissListener(new DismissListener(buyInfoLayout, activity,
				dataLoader, bookId, downloadType, viewCallback));
		dialog.setCanceledOnTouchOutside(true);

		// The grid and the auto-buy section are built only when PurchaseManager reports that it
		// has no live instance. Otherwise loadLayout holds just the divider.
		boolean instanceAlive = PurchaseManager.isInstanceAlive();

		LinearLayout loadLayout = new LinearLayout(activity);
		loadLayout.setOrientation(LinearLayout.VERTICAL);
		loadLayout.setVisibility(View.GONE);

		// A horizontal divider is always the first child of loadLayout, with side margins of 10dp
		// and top and bottom margins of 3dp.
		addDividerWithPadding(activity, loadLayout, false, new Padding(
				AppUtil.dpToPxDensity(10), AppUtil.dpToPxDensity(3),
				AppUtil.dpToPxDensity(10), AppUtil.dpToPxDensity(3)));

		if (!instanceAlive) {
			LinearLayout innerMainLayout = new LinearLayout(activity);
			innerMainLayout.setOrientation(LinearLayout.VERTICAL);
			int ap10dp = AppUtil.dpToPx(10);
			innerMainLayout.setPadding(ap10dp, ap10dp, ap10dp, 0);

			loadLayout.addView(innerMainLayout,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

			// The grid head is built only when autBuyFlag is set. The auto-buy row is built only
			// for AUTO_BUY_STATE_NEW with a user logged in. needFreeItem false gives [grid,
			// spacer, row]. autBuyFlag is also passed on as the row's isChecked, but the switch's
			// on or off state comes from the cached or fetched state value.
			ArrayList<View> views = collectViews(activity,
					autBuyFlag ? showBuyDialogWithList0(activity, loadLayout,
							dataLoader, bookId, downloadType,
							itemClickListener, dialog, menuList) : null,
					null,
					autoBuyState == AUTO_BUY_STATE_NEW
							&& UserSessionManager.isLoggedIn() ? createAutoBuyItem(
							activity, loadLayout, dataLoader, bookId,
							downloadType, autBuyFlag) : null, false, null);

			ScrollView view = new ScrollView(activity);
			fillScrollView(activity, view, views);

			view.setBackgroundResource(R.color.uniform_new_white);

			innerMainLayout.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// Returns the auto-buy row only if it was built just above; otherwise it is null, and the
		// pay and key listeners get null.
		final View listView = loadLayout.findViewById(AUTO_BUY_STATE_LISTVIEW);

		buyInfoLayout.setOrientation(LinearLayout.VERTICAL);
		buyInfoLayout.addView(createAutoPayView(activity, password, true,
				new ToggleSelectListener(checkCallback),
				new TagClickListener(activity, listView, dataLoader,
						bookId, downloadType, clickCallback)),
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		// The optional link line is added only when both favTitle and favUrl are non-empty. It
		// sits between the pay controls and loadLayout, and tapping it hands favUrl and the dialog
		// to ShowNdActionListener.
		if (!TextUtils.isEmpty(favTitle) && !TextUtils.isEmpty(favUrl)) {
			TextView titleTextView = new TextView(activity);

			titleTextView.setGravity(Gravity.CENTER);
			titleTextView.setEllipsize(TextUtils.TruncateAt.END);
			titleTextView.setSingleLine(true);
			titleTextView.setTextSize(15);
			titleTextView.setTextColor(activity.getResources().getColor(
					R.color.uniform_color_blue_selector));
			titleTextView.setText(favTitle);
			titleTextView.setOnClickListener(new ShowNdActionListener(activity,
					favUrl, dialog));
			buyInfoLayout.addView(titleTextView);
		}

		buyInfoLayout.addView(loadLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		final KeyDismissListener keyDismissListener = new KeyDismissListener(
				activity, listView, dataLoader, bookId, downloadType,
				viewCallback);
		builder.setTitle(R.string.hite_humoral);
		builder.setOnKeyListener(keyDismissListener);

		if (activity != null && !activity.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Turns the integer auto-buy state into a row. NORMAL builds the row with the switch off, NEW
	 * builds it with the switch on, HIDDEN hides the row, and any other value does nothing. flag
	 * decides whether loadLayout is also made visible; the batch-buy path passes false. Example: a
	 * cached state of 1 with flag true shows loadLayout and adds a row whose switch is on.
	 */
	static void handleAutoBuyResult(int state, LinearLayout autoBuyLayout,
			Activity activity, LinearLayout loadLayout,
			Padding padding, boolean autoBuyState, boolean flag) {
		switch (state) {
		case AUTO_BUY_STATE_NORMAL:
			if (flag && loadLayout != null) {
				loadLayout.setVisibility(View.VISIBLE);
			}
			fillAutoBuyRow(activity, autoBuyLayout, padding, false, autoBuyState);
			break;
		case AUTO_BUY_STATE_NEW:
			if (flag && loadLayout != null) {
				loadLayout.setVisibility(View.VISIBLE);
			}
			fillAutoBuyRow(activity, autoBuyLayout, padding, true, autoBuyState);
			break;
		case AUTO_BUY_STATE_HIDDEN:
			if (autoBuyLayout != null) {
				autoBuyLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Returns the empty container at once. It is filled right away from menus or from
	 * PurchaseCache, or later by LayoutPullListener after a 10111 fetch with ExcType 0.
	 * parentPadding pads the grid's outer layout, and only the top and bottom of padding are used,
	 * as the bordered grid's vertical padding.
	 */
	private static View buildMenuView(Activity activity,
			LinearLayout menuLayout, Padding parentPadding, int leftMargin,
			Padding padding, int titlePadding, NetDataLoader dataLoader,
			String bookId, int downloadType, View.OnClickListener listener,
			boolean isBuy, ChoiceDialog dialog, ArrayList<MulityWMLInfo> menus) {
		LinearLayout menuView = new LinearLayout(activity);
		menuView.setOrientation(LinearLayout.VERTICAL);
		menuView.setOnTouchListener(new ConsumeTouchListener());

		if (menus != null && !menus.isEmpty()) {
			// 直接传递过来数据
			Response_10111 response = ProtocolData.getInstance().new Response_10111();
			response.pandaMulityWMLInfoList = menus;
			fillChapterMenu(response, activity, menuLayout, parentPadding,
					leftMargin, padding, titlePadding, isBuy, dialog,
					listener, menuView);
		} else if (PurchaseCache.getInstance().hasResponse()) {
			fillChapterMenu(PurchaseCache.getInstance().getResponse(), activity,
					menuLayout, parentPadding, leftMargin, padding,
					titlePadding, isBuy, dialog, listener, menuView);
		} else {
			NetWriter netWriter = new NetWriter();
			netWriter.append("BookID", bookId);
			netWriter.append("ExcType", 0);

			int cmdId = 10111;

			String url = netWriter.url(cmdId);

			// The readbyte action URL is built only so it can be parsed into content values for
			// the cache name.
			String actionUrl = "ndaction:readbyte(" + url + ")";

			NdAction.ActionUrl actUrl = NdAction.ActionUrl.parse(actionUrl);
			String cacheName = "";

			// A null dataLoader throws here and again at the fetch; both are caught, cacheName
			// stays empty, and menuView is left empty.
			try {
				cacheName = dataLoader
						.buildCacheName(NetDataLoader.DataType.ACT, cmdId, null,
								actUrl.toContentValues(),
								ProtocolData.Response_10111.class);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			LayoutPullListener pullPandaMenuListener = new LayoutPullListener(
					activity, menuLayout, parentPadding, leftMargin,
					padding, titlePadding, isBuy, dialog, listener, menuView);
			try {
				dataLoader.fetchAsync(NetDataLoader.DataType.ACT, cmdId, url,
						Response_10111.class, null, cacheName,
						pullPandaMenuListener, false);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return menuView;
	}

	/**
	 * The response must not be null, since its list is read straight away. With isBuy set,
	 * menuLayout (the buy dialog's loadLayout) is made visible. The dialog passed in is dismissed
	 * afterwards if it is showing, even when the list was empty and no grid was built.
	 */
	static void fillChapterMenu(Response_10111 response, Activity activity,
			LinearLayout menuLayout, Padding parentPadding,
			int leftMargin, Padding padding,
			int titlePadding, boolean isBuy, ChoiceDialog dialog,
			View.OnClickListener listener, LinearLayout menuView) {
		ArrayList<MulityWMLInfo> menus = response.pandaMulityWMLInfoList;

		if (isBuy) {
			if (menuLayout != null) {
				menuLayout.setVisibility(View.VISIBLE);
			}
		}

		fillChapterMenuItems(activity, menuView, parentPadding, leftMargin,
				padding, titlePadding, menus, listener, isBuy);

		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismissDialog();
			}
		}
	}

	/**
	 * Null-tolerant counterpart to fillChapterMenu: hides the layout and dismisses the dialog if
	 * it is showing.
	 */
	static void hideAndDismiss(LinearLayout menuLayout, ChoiceDialog mDialog) {
		if (menuLayout != null) {
			menuLayout.setVisibility(View.GONE);
		}
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismissDialog();
			}
		}
	}

	/**
	 * Buy-dialog values in pixels: the outer padding is 0 on top and 8dp at the bottom; 16dp goes
	 * in as leftMargin and 9dp as titlePadding; the cell padding is 10dp on each side with no top
	 * or bottom, so the bordered grid has no vertical padding.
	 */
	public static View showBuyDialogWithList0(Activity activity,
			LinearLayout menuLayout, NetDataLoader dataLoader, String bookId,
			int downloadType, View.OnClickListener listener,
			ChoiceDialog dialog, ArrayList<MulityWMLInfo> menus) {
		int top = AppUtil.dpToPx(0);
		int bottom = AppUtil.dpToPx(8);

		Padding padding = new Padding(0, top, 0, bottom);
		int titlePadding = AppUtil.dpToPx(16);

		int margin = AppUtil.dpToPx(10);

		Padding currentIentPadding = new Padding(margin, 0, margin, 0);
		return buildMenuView(activity, menuLayout, padding, titlePadding,
				currentIentPadding, AppUtil.dpToPx(9), dataLoader, bookId,
				downloadType, listener, true, dialog, menus);
	}

	/**
	 * Batch-dialog variant: menuLayout is null and isBuy is false, so nothing is made visible and
	 * showDiscount is false. The grid gets 6dp of top and 8dp of bottom padding, and the data
	 * comes from the cache or the network.
	 */
	public static View createPurchaseItem(Activity activity,
			NetDataLoader dataLoader, String bookId, int downloadType,
			View.OnClickListener listener, ChoiceDialog dialog) {
		int height = AppUtil.dpToPx(6);
		int bottom = AppUtil.dpToPx(8);

		Padding padding = new Padding(0, height, 0, bottom);
		int titlePadding = AppUtil.dpToPx(5);

		int margin = AppUtil.dpToPx(0);

		Padding currentIentPadding = new Padding(margin, 0, margin, 0);
		return buildMenuView(activity, null, padding, titlePadding,
				currentIentPadding, AppUtil.dpToPx(15), dataLoader, bookId,
				downloadType, listener, false, dialog, null);
	}

	/**
	 * Returns without adding anything if any required argument is null or the list is empty.
	 * Otherwise it adds a title taken from the first chapter_sale entry and a bordered grid with
	 * two cells per row. A fixed entry with value "-1" and actionid 20004 is appended when the
	 * list does not already contain one; whether an existing entry matches depends on
	 * MulityWMLInfo.equals.
	 */
	private static void fillChapterMenuItems(Activity activity,
			LinearLayout outerContainer, Padding padding, int leftMargin,
			Padding cellPadding, int titlePadding,
			ArrayList<MulityWMLInfo> menus, android.view.View.OnClickListener listener, boolean showDiscount) {
		if (activity == null || outerContainer == null || padding == null
				|| cellPadding == null || menus == null || menus.isEmpty()
				|| listener == null) {
			return;
		}

		LinearLayout menuLayout = new LinearLayout(activity);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuLayout.setGravity(Gravity.CENTER_VERTICAL);
		menuLayout.setPadding(padding.left, padding.top, padding.right,
				padding.bottom);

		outerContainer.addView(menuLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		String[] titles = activity.getResources().getStringArray(
				R.array.chapter_sale);

		TextView titleTextView = new TextView(activity);
		titleTextView.setTextColor(activity.getResources().getColor(
				R.color.dialog_color_2));
		titleTextView.setTextSize(14.0f);
		titleTextView.setText(titles[0]);
		LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.leftMargin = AppUtil.dpToPxDensity(2);
		lp.rightMargin = AppUtil.dpToPxDensity(2);
		menuLayout.addView(titleTextView, lp);

		LinearLayout viewGroup = new LinearLayout(activity);
		viewGroup.setOrientation(LinearLayout.VERTICAL);
		viewGroup.setPadding(0, cellPadding.top, 0, cellPadding.bottom);
		// 边框
		viewGroup.setBackgroundResource(R.drawable.border);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER | Gravity.TOP;
		layoutParams.topMargin = AppUtil.dpToPx(13);

		menuLayout.addView(viewGroup, layoutParams);

		MulityWMLInfo info = ProtocolData.getInstance().new MulityWMLInfo();
		info.href = AppConstants.apiUrlHead + "?actionid=20004&"
				+ "typevalue=-1";
		info.value = "-1";
		info.name = activity.getString(R.string.chapter_menu_last);
		if (!menus.contains(info)) {
			menus.add(info);
		}
		// 先计算出放多少行，然后做循环
		int size = menus.size();
		// Rows are size/2 rounded up. For example, 5 entries give 3 rows, and slot index 5 becomes
		// an invisible placeholder.
		int rows = (size % 2 == 0) ? (size / 2) : (size / 2 + 1);
		for (int i = 0; i < rows; i++) {
			LinearLayout highLayout = new LinearLayout(activity);
			highLayout.setOrientation(LinearLayout.HORIZONTAL);

			LayoutParams highLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			highLayout.setWeightSum(2);
			viewGroup.addView(highLayout, highLayoutParams);

			// A horizontal divider goes after each row except the last one.
			if (i < rows - 1) {
				addDivider(activity, viewGroup, false);
			}

			for (int j = 0; j < 2; j++) {
				LayoutParams itemLp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				itemLp.weight = 1;

				View itemView = null;
				int index = i * 2 + j;
				// 处理一行虽然是放2个，但如果最后一行只有1个的情况
				if (index < size) {
					MulityWMLInfo info2 = menus.get(index);
					if (info2 != null) {
						itemView = createChapterMenuItem(activity, info2);
						itemView.setTag(info2);
						itemView.setOnClickListener(listener);
					}
				}
				// An invisible placeholder still takes its weight of 1, so a lone last item keeps
				// half the width instead of stretching.
				if (itemView == null) {
					MulityWMLInfo emptyInfo = ProtocolData.getInstance().new MulityWMLInfo();
					emptyInfo.name = "";
					emptyInfo.value = "0";
					emptyInfo.discount = "0";
					emptyInfo.href = "";
					itemView = createChapterMenuItem(activity, emptyInfo);
					itemView.setVisibility(View.INVISIBLE);
				}
				// index has the same parity as j, so this is true only for j == 1; the vertical
				// divider goes between the two cells, before the second one.
				if ((index + 1) % 2 == 0)
					addDivider(activity, highLayout, true);

				highLayout.addView(itemView, itemLp);
			}
		}
	}

	/**
	 * Mutable holder for four pixel values, used either as view padding or as margins depending on
	 * the caller.
	 */
	static class Padding {
		public int left;

		public int top;

		public int right;

		public int bottom;

		public Padding(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}

	/**
	 * Adds a 1px line: vertical means 1px wide and full height, otherwise full width and 1px tall.
	 * padding is applied as margins, which take effect here because every caller passes a
	 * LinearLayout.
	 */
	public static void addDividerWithPadding(Activity activity,
			ViewGroup group, boolean vertical, Padding padding) {
		View divider = new View(activity);
		divider.setBackgroundResource(R.color.uniform_line);
		LayoutParams lpView = null;
		if (vertical) {
			lpView = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
		} else {
			lpView = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		}
		if (padding != null) {
			lpView.leftMargin = padding.left;
			lpView.topMargin = padding.top;
			lpView.rightMargin = padding.right;
			lpView.bottomMargin = padding.bottom;
		}
		group.addView(divider, lpView);
	}

	public static void addDivider(Activity activity, ViewGroup group,
			boolean vertical) {
		addDividerWithPadding(activity, group, vertical, null);
	}

	/**
	 * A cell is a FrameLayout with the name centered at a fixed height taken from a dimension
	 * resource. A discount badge is added in the top-right corner only when discount is non-empty
	 * and not "0".
	 */
	private static View createChapterMenuItem(Activity activity,
			MulityWMLInfo wmlInfo) {
		FrameLayout itemView = new FrameLayout(activity);
		itemView.setBackgroundResource(R.drawable.uniform_white_gray_selector);

		TextView textView = new TextView(activity);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(activity.getResources().getColor(
				R.color.uniform_text_1));
		textView.setTextSize(14);

		String name = wmlInfo.name;
		String discount = wmlInfo.discount;

		try {
			if (!TextUtils.isEmpty(name)
					&& !TextUtils.isEmpty(wmlInfo.value)
					&& name.indexOf(wmlInfo.value) != -1
					&& TextUtils.isDigitsOnly(wmlInfo.value)
					&& Integer.parseInt(wmlInfo.value) >= 100) {
				name = wmlInfo.name;
			}
		} catch (Exception e) {
			LogUtil.error(e);
		}

		textView.setText(name);
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.CENTER;
		lp1.height = (int) activity.getResources().getDimension(
				R.dimen.chapter_menu_height);
		itemView.addView(textView, lp1);

		if (!TextUtils.isEmpty(discount) && !discount.equals("0")) {
			LeanTextView tagView = new LeanTextView(activity);
			tagView.setTextColor(activity.getResources().getColor(R.color.white));
			tagView.setTextSize(9.0f);
			tagView.setFactorWidth(0.4f);
			tagView.setBackgroundDrawable(createDiscountDrawable(activity));
			tagView.setText(discount);
			FrameLayout.LayoutParams tagLayoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tagLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
			itemView.addView(tagView, tagLayoutParams);
		}

		return itemView;
	}

	/**
	 * Resource bitmaps are immutable, so the background is copied to a mutable ARGB_8888 bitmap
	 * before a Canvas draws on it. The canvas is rotated 45 degrees and the text is drawn at half
	 * the diagonal along the rotated x axis. For a 40x40 bitmap, the radius is about 28.28, which
	 * maps to the point (20, 20), so the text centers on the middle, moved 3dp off the diagonal.
	 * Returns null when the drawable is not a BitmapDrawable.
	 */
	private static Bitmap createDiscountBadge(Activity activity,
			String discount) {
		Bitmap icon = null;
		Drawable bgDrawable = activity.getResources().getDrawable(
				R.drawable.buy_chapter_discount_bg);
		if (null != bgDrawable && bgDrawable instanceof BitmapDrawable) {
			icon = ((BitmapDrawable) bgDrawable).getBitmap().copy(
					Bitmap.Config.ARGB_8888, true);
			int iconWidth = icon.getWidth();
			int iconHeight = icon.getHeight();

			Canvas canvas = new Canvas(icon);
			canvas.save();
			// 旋转画布
			canvas.rotate(45);

			float textSize = AppUtil.applyDimensionUnit(
					TypedValue.COMPLEX_UNIT_SP, 11.0f);

			Paint mPaint = new Paint();
			mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			mPaint.setSubpixelText(true);
			mPaint.setAntiAlias(true);
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(textSize);
			mPaint.setColor(activity.getResources().getColor(
					R.color.uniform_text_6));

			float radius = (float) Math.sqrt(iconWidth * iconWidth * 1.0f
					+ iconHeight * iconHeight * 1.0f) / 2.0f;
			canvas.drawText(discount, radius, -AppUtil.dpToPxFloat(3), mPaint);

			// 恢复画布
			canvas.rotate(-45);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return icon;
	}

	private static Drawable createDiscountDrawable(Activity activity) {
		return activity.getResources().getDrawable(R.drawable.zhe);
	}

	/**
	 * The string array needs at least two entries: the title comes from index 0 and the
	 * description from index 1. Only the title view gets the tag and the click listener, so the
	 * listener receives that TextView. The description is laid over the bottom-left corner of the
	 * 57dp item, and the arrow is placed on the right.
	 */
	public static View createTextItem(Activity activity, int tagId,
			ChapterIndexTag tagIndex,
			View.OnClickListener itemClickListener) {
		String[] tempstrs = activity.getResources().getStringArray(tagId);

		FrameLayout tempLayout = new FrameLayout(activity);
		TextView mTempTxtView = new TextView(activity);
		mTempTxtView.setIncludeFontPadding(false);
		mTempTxtView.setGravity(Gravity.LEFT | Gravity.TOP);

		mTempTxtView.setBackgroundResource(R.drawable.bg_style_item_selector);

		mTempTxtView.setTextColor(activity.getResources().getColorStateList(
				R.color.uniform_black_red_selector));

		mTempTxtView.setTextSize(17);
		mTempTxtView.setText(tempstrs[0]);
		mTempTxtView.setPadding(AppUtil.dpToPx(15), AppUtil.dpToPx(7),
		0, AppUtil.dpToPx(30));
		mTempTxtView.setTag(tagIndex);
		mTempTxtView.setOnClickListener(itemClickListener);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.height = AppUtil.dpToPx(57);
		tempLayout.addView(mTempTxtView, layoutParams);

		TextView mTempDescriptionTextView = new TextView(activity);
		mTempDescriptionTextView.setIncludeFontPadding(false);
		mTempDescriptionTextView.setTextColor(activity.getResources()
				.getColor(R.color.uniform_light_gray));
		mTempDescriptionTextView.setTextSize(11);
		mTempDescriptionTextView.setText(tempstrs[1]);
		mTempDescriptionTextView.setPadding(AppUtil.dpToPx(15), 0,
				AppUtil.dpToPx(30), 0);
		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.gravity = Gravity.LEFT | Gravity.BOTTOM;
		layoutParams2.bottomMargin = AppUtil.dpToPx(8);
		tempLayout.addView(mTempDescriptionTextView, layoutParams2);

		TextView mRightImageView = new TextView(activity);
		mRightImageView.setBackgroundResource(R.drawable.right_more_selector);
		// A text size of 0 makes this TextView show only its background drawable, the arrow.
		mRightImageView.setTextSize(0);
		FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		layoutParams1.rightMargin = AppUtil.dpToPx(15);
		tempLayout.addView(mRightImageView, layoutParams1);

		return tempLayout;
	}

	/**
	 * Same layout as createTextItem, but the tag is a MulityWMLInfo with no name and the same href
	 * and value as the entry fillChapterMenuItems appends to the grid. In showBatchBuyDialog, this
	 * item and the grid cells both send their clicks to chapterClick.
	 */
	public static View createResidualItem(Activity activity, View.OnClickListener itemClickListener) {
		String[] tempstrs = activity.getResources().getStringArray(R.array.chapter_residual);

		MulityWMLInfo info = ProtocolData.getInstance().new MulityWMLInfo();
		info.href = AppConstants.apiUrlHead + "?actionid=20004&" + "typevalue=-1";
		info.value = "-1";

		FrameLayout tempLayout = new FrameLayout(activity);
		TextView mTempTxtView = new TextView(activity);
		mTempTxtView.setIncludeFontPadding(false);
		mTempTxtView.setGravity(Gravity.LEFT | Gravity.TOP);

		mTempTxtView.setBackgroundResource(R.drawable.bg_style_item_selector);

		mTempTxtView.setTextColor(activity.getResources().getColorStateList(
				R.color.uniform_black_red_selector));

		mTempTxtView.setTextSize(17);
		mTempTxtView.setText(tempstrs[0]);
		mTempTxtView.setPadding(AppUtil.dpToPx(15), AppUtil.dpToPx(7),
		0, AppUtil.dpToPx(30));
		mTempTxtView.setTag(info);
		mTempTxtView.setOnClickListener(itemClickListener);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.height = AppUtil.dpToPx(57);
		tempLayout.addView(mTempTxtView, layoutParams);

		TextView mTempDescriptionTextView = new TextView(activity);
		mTempDescriptionTextView.setIncludeFontPadding(false);
		mTempDescriptionTextView.setTextColor(activity.getResources()
				.getColor(R.color.uniform_light_gray));
		mTempDescriptionTextView.setTextSize(11);
		mTempDescriptionTextView.setText(tempstrs[1]);
		mTempDescriptionTextView.setPadding(AppUtil.dpToPx(15), 0,
				AppUtil.dpToPx(30), 0);
		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.gravity = Gravity.LEFT | Gravity.BOTTOM;
		layoutParams2.bottomMargin = AppUtil.dpToPx(8);
		tempLayout.addView(mTempDescriptionTextView, layoutParams2);

		TextView mRightImageView = new TextView(activity);
		mRightImageView.setBackgroundResource(R.drawable.right_more_selector);
		mRightImageView.setTextSize(0);
		FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		layoutParams1.rightMargin = AppUtil.dpToPx(15);
		tempLayout.addView(mRightImageView, layoutParams1);

		return tempLayout;
	}

	/**
	 * needState false and a null loadLayout mean the result only builds or hides the row; no outer
	 * layout is made visible.
	 */
	public static View createBatchBuyItem(Activity activity,
			NetDataLoader dataLoader, String bookId, int downloadBookType) {
		int height = AppUtil.dpToPx(7);
		int left1 = AppUtil.dpToPx(0);
		int bottom = AppUtil.dpToPx(8);

		Padding currentItemPadding = new Padding(left1, height, left1, bottom);

		return createAutoBuyRow(activity, null, currentItemPadding, dataLoader,
				bookId, downloadBookType, false, false);
	}

	public static View createAutoBuyItem(final Activity activity,
			LinearLayout loadLayout, NetDataLoader dataLoader, String bookId,
			int downloadBookType, boolean autoBuy) {
		int height = AppUtil.dpToPx(7);
		int left1 = AppUtil.dpToPx(0);
		int bottom = AppUtil.dpToPx(8);
		int right1 = AppUtil.dpToPx(0);

		Padding currenItemPadding = new Padding(left1, height, right1, bottom);

		return createAutoBuyRow(activity, loadLayout, currenItemPadding,
				dataLoader, bookId, downloadBookType, autoBuy, true);
	}

	/**
	 * The container carries AUTO_BUY_STATE_LISTVIEW and keeps 45dp of height while its state
	 * loads. A cached state fills it right away. Otherwise StatusPullListener gets everything
	 * needed after a 10111 fetch with ExcType set to the download type. The minimum height drops
	 * to 0 when no auto URL is configured. With a null dataLoader nothing is fetched, and the row
	 * stays empty.
	 */
	private static View createAutoBuyRow(final Activity activity,
			LinearLayout loadLayout, Padding padding,
			final NetDataLoader dataLoader, final String bookId,
			final int downloadBookType, boolean isChecked, boolean needState) {
		final LinearLayout outerContainer = new LinearLayout(activity);
		outerContainer.setId(AUTO_BUY_STATE_LISTVIEW);
		outerContainer.setOrientation(LinearLayout.VERTICAL);
		outerContainer.setOnTouchListener(new ConsumeAllTouchListener());
		outerContainer.setMinimumHeight(AppUtil.dpToPx(45));

		if (PurchaseCache.getInstance().isCached(bookId, downloadBookType)) {
			int result = PurchaseCache.getInstance().getCached(bookId,
					downloadBookType);
			handleAutoBuyResult(result, outerContainer, activity, loadLayout,
					padding, isChecked, needState);
		} else {
			String url2 = ZoneConfig.getPandaAutoUrl();
			if (TextUtils.isEmpty(url2)) {
				outerContainer.setMinimumHeight(AppUtil.dpToPx(0));
			}

			if (dataLoader != null) {
				NetWriter netWriter = new NetWriter();
				netWriter.append("BookID", bookId);
				netWriter.append("ExcType", downloadBookType);

				int cmdId = 10111;

				String url = netWriter.url(cmdId);

				String actionUrl = "ndaction:readbyte(" + url + ")";

				NdAction.ActionUrl.parse(actionUrl);

				StatusPullListener pullPandaStateListener = new StatusPullListener(
						bookId, downloadBookType, outerContainer, activity,
						loadLayout, padding, isChecked, needState);
				dataLoader.fetchAsync(NetDataLoader.DataType.ACT, cmdId, url,
						Response_10111.class, null, null,
						pullPandaStateListener, false);
			}
		}
		return outerContainer;
	}

	/**
	 * Each call adds a new row to containView, so calling it twice on one container gives two
	 * switches with the same id. The description comes from index 1 of chapter_autobuy, so that
	 * array needs at least two entries. The text takes the remaining width through weight 1, and
	 * the switch is fixed at 30x17dp on the right.
	 */
	private static void fillAutoBuyRow(Activity activity,
			LinearLayout containView, Padding parentPadding,
			boolean autoBuy, boolean newIntGroupStyle) {
		if (activity == null || containView == null || parentPadding == null) {
			return;
		}

		String[] tempstrs = activity.getResources().getStringArray(
				R.array.chapter_autobuy);

		// 先填充整个“连载自动购买”菜单项
		LinearLayout.LayoutParams allItemLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout itemLayout = new LinearLayout(activity);
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		itemLayout.setGravity(Gravity.CENTER_VERTICAL);

		itemLayout.setPadding(parentPadding.left, parentPadding.top,
				parentPadding.right, parentPadding.bottom);

		containView.addView(itemLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 左侧：说明文字
		LinearLayout leftLayout = new LinearLayout(activity);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		leftLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER;
		llp.weight = 1;
		itemLayout.addView(leftLayout, llp);

		TextView desTxtView = new TextView(activity);
		desTxtView.setIncludeFontPadding(false);
		desTxtView.setTextColor(activity.getResources().getColor(
				R.color.dialog_color_3));
		desTxtView.setTextSize(12.0f);
		String des = tempstrs[1];
		desTxtView.setText(des);
		LinearLayout.LayoutParams telp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		telp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		leftLayout.addView(desTxtView, telp);

		// 右侧：开关图标
		SwitchButton autoStateBtn = new SwitchButton(activity);
		autoStateBtn.setId(AUTO_BUY_STATE_SWITCH);
		autoStateBtn.setChecked(autoBuy);

		// The saved starting state is what onAutoBuySwitchChanged compares against to decide
		// whether to send a request.
		autoStateBtn.setTag(new AutoBuyTag(autoBuy));

		autoStateBtn
				.setOnCheckedChangeListener(new SelectedStateListener());

		itemLayout.addView(autoStateBtn, new LinearLayout.LayoutParams(
				AppUtil.dpToPxDensity(30), AppUtil.dpToPxDensity(17)));
	}

	/**
	 * Stacks the message text, an auto-pay checkbox and a full-width pay button that carries
	 * PAY_BTN_ID. The checkbox is a TextView whose selected state drives the checkbox drawable
	 * selector; isChecked sets that starting state. Clicks on the checkbox and the button go to
	 * the two listeners passed in.
	 */
	public static View createAutoPayView(Activity activity, String msg,
			boolean isChecked, final View.OnClickListener checkClickListener,
			final View.OnClickListener payClickListener) {
		LinearLayout autoPayLayout = new LinearLayout(activity);
		autoPayLayout.setOrientation(LinearLayout.VERTICAL);

		TextView passwordDescTxtView = new TextView(activity);
		passwordDescTxtView.setTextSize(14f);

		passwordDescTxtView.setTextColor(activity.getResources().getColor(
				R.color.dialog_color_2));
		passwordDescTxtView.setLineSpacing(AppUtil.dpToPxFloat(6), 1);

		passwordDescTxtView.setText(msg);

		LinearLayout.LayoutParams pwdTeamlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pwdTeamlp.leftMargin = AppUtil.dpToPx(15);// 整体左右边距
		pwdTeamlp.rightMargin = AppUtil.dpToPx(15);// 整体左右边距

		pwdTeamlp.topMargin = AppUtil.dpToPx(20);
		pwdTeamlp.bottomMargin = AppUtil.dpToPx(6);// 自动支付和预下载复选框的间距

		autoPayLayout.addView(passwordDescTxtView, pwdTeamlp);

		TextView autoFlagTextView = new TextView(activity);
		autoFlagTextView.setGravity(Gravity.CENTER_VERTICAL);
		autoFlagTextView.setCompoundDrawablesWithIntrinsicBounds(activity
				.getResources().getDrawable(R.drawable.checkbox_2_selector),
				null, null, null);
		autoFlagTextView.setTextColor(activity.getResources().getColor(
				R.color.dialog_color_3));
		autoFlagTextView.setCompoundDrawablePadding(AppUtil.dpToPx(3));
		autoFlagTextView.setTextSize(12);
		autoFlagTextView
				.setText(R.string.syn_check_autopay_and_predownload);
		boolean defselect = isChecked;
		autoFlagTextView.setSelected(defselect);
		autoFlagTextView.setOnClickListener(checkClickListener);
		LinearLayout.LayoutParams autolp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		autolp.leftMargin = AppUtil.dpToPx(15);
		autolp.bottomMargin = AppUtil.dpToPxDensity(10);
		autolp.topMargin = AppUtil.dpToPxDensity(5);
		autoPayLayout.addView(autoFlagTextView, autolp);

		LinearLayout bottomLayout = new LinearLayout(activity);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

		bottomLayout.setPadding(AppUtil.dpToPx(9), AppUtil.dpToPx(15),
				AppUtil.dpToPx(9), AppUtil.dpToPx(15));
		autoPayLayout.addView(bottomLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int margin = AppUtil.dpToPx(4.5f);
		lp.leftMargin = margin;
		lp.rightMargin = margin;

		Button cancel = new Button(activity);
		cancel.setBackgroundResource(R.drawable.uniform_blue_corner_8px_selector);
		cancel.setGravity(Gravity.CENTER);
		cancel.setEllipsize(TextUtils.TruncateAt.END);
		cancel.setSingleLine(true);
		cancel.setTextSize(17);
		cancel.setTextColor(activity.getResources().getColor(R.color.white));
		cancel.setText(R.string.common_btn_pay);
		cancel.setOnClickListener(payClickListener);
		cancel.setId(PAY_BTN_ID);
		bottomLayout.addView(cancel, lp);

		return autoPayLayout;
	}

	/**
	 * Appends raw, unencoded parameters; url must not be null. Example: appendIdAndType("", "123",
	 * 1) returns "&id=123&restype=1".
	 */
	public static String appendIdAndType(String url, String bookId,
			int downloadBookType) {
		return new StringBuilder(url).append("&id=" + bookId)
				.append("&restype=" + downloadBookType).toString();
	}

	/**
	 * Example: appendStateType("&id=123&restype=1", 0) returns "&id=123&restype=1&statetype=0".
	 */
	public static String appendStateType(String url, int checked) {
		return new StringBuilder(url).append("&statetype=" + checked)
				.toString();
	}

	/**
	 * Tag on a free text item that holds its position in collectViews' resource array; in this
	 * class it is always 0.
	 */
	public static class ChapterIndexTag {
		public int index;

		public ChapterIndexTag(int index) {
			this.index = index;
		}
	}

	/**
	 * Starting switch state saved as the switch's tag when the auto-buy row is built.
	 */
	private static class AutoBuyTag {
		public boolean checked;

		public AutoBuyTag(boolean checked) {
			this.checked = checked;
		}
	}

	/**
	 * Callback handed to ToggleSelectListener, the auto-pay checkbox's click listener.
	 */
	public static interface CheckCallback {
		public void onCheckChanged(View view, boolean isChecked);
	}

	/**
	 * Passed to the view-click, key and dismiss listeners of the dialogs.
	 */
	public static interface ViewCallback {
		void onViewSelected(View view);
	}

	/**
	 * Callback handed to the pay button's click listener.
	 */
	public static interface ActionCallback {
		void onAction();
	}
}
