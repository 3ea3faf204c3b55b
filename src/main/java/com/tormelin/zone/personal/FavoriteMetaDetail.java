/*
 * Displays the user's favorites as four paged lists. Each list is tied to a numeric flag (5, 8, 11
 * or 6), which is sent as resType and carried back in a FavoriteFlag so one shared callback knows
 * which list a response belongs to. onCreate builds the lists and adapters, inflates the panels,
 * and then resetTabPanel shows one panel and fetches its first page if it is empty. Scrolling to
 * the end fetches the next page, pull-to-refresh refetches page one, and retractListener merges
 * every result and clears the single shared future. Long-press and the options menu lead through
 * confirmation dialogs to single-item or clear-all deletes, which also remove the cached first
 * page.
 */
package com.tormelin.zone.personal;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.NetDataLoader.DataType;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.RefreshGroup.RefreshListener;
import com.tormelin.common.view.TabGroup;
import com.tormelin.common.widget.dialog.ChoiceDialog.ChoiceDialogBuilder;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.zone.personal.adapter.FavoriteAdapter;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Each list keeps its state in a parallel set of fields ending in _first, _second, _third or
 * _forth. Every listener and helper repeats the same steps for each set and picks the set by the
 * tab number or by the flag.
 */
public class FavoriteMetaDetail extends MetaDetail {
	
	/**
	 * Menu item id for the clear-all action; prepareOptionsMenu enables or disables it and
	 * optionsItemSelected handles it.
	 */
	private static final int MENU_CLEAR = 1000;

	/**
	 * Zero-based tab indexes as passed to onTabChanged. The tab field stores these plus one, so
	 * index 0 becomes 1 and matches the case labels in resetTabPanel.
	 */
	public static final int TAG_TAB_FRIST = 0;
	public static final int TAG_TAB_SECOND = 1;
	public static final int TAG_TAB_THIRD = 2;
	public static final int TAG_TAB_FORTH = 3;

	/**
	 * One-based number of the list on screen, 1 to 4. resetTabPanel, prepareOptionsMenu,
	 * forceRefreshComplete and the long-click handler read it to choose the field set and flag.
	 */
	int tab;

	protected View panelMetaDetail;
	private TabGroup tabGroup;
	private TextView rightView;
	/**
	 * Fields for the first list: its panel, an adapter bound to entryList_first, the placeholder
	 * none_first, the paging cursor, the ListView, the isOverdue flag, the RefreshGroup header and
	 * a footer shown while more pages remain. The _second, _third and _forth groups below repeat
	 * this layout.
	 */
	private View panel_first;
	FavoriteAdapter adapter_first;
	/**
	 * initData hands this same list object to adapter_first, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<ProtocolData.Favorite> entryList_first;
	View none_first;
	/**
	 * pageIndex is the last page requested and pageNum the page total copied from the server. More
	 * pages load only while pageIndex is below pageNum.
	 */
	BaseNdData.Pagination pageInfo_first;
	ListView lv_first;
	/**
	 * Set by pull-to-refresh. While it is true, the next successful response clears the list
	 * before adding rows and sets the adapter again; onPulled and refreshViewComplete reset it.
	 */
	boolean isOverdue_first;
	RefreshGroup rg_first;
	private View panel_none_first;
	LinearLayout footer_first;
	private View panel_second;
	FavoriteAdapter adapter_second;
	ArrayList<ProtocolData.Favorite> entryList_second;
	View none_second;
	BaseNdData.Pagination pageInfo_second;
	ListView lv_second;
	boolean isOverdue_second;
	RefreshGroup rg_second;
	private View panel_none_second;
	LinearLayout footer_second;
	private View panel_third;
	FavoriteAdapter adapter_third;
	ArrayList<ProtocolData.Favorite> entryList_third;
	View none_third;
	BaseNdData.Pagination pageInfo_third;
	ListView lv_third;
	boolean isOverdue_third;
	RefreshGroup rg_third;
	private View panel_none_third;
	LinearLayout footer_third;
	private View panel_forth;
	FavoriteAdapter adapter_forth;
	ArrayList<ProtocolData.Favorite> entryList_forth;
	View none_forth;
	BaseNdData.Pagination pageInfo_forth;
	ListView lv_forth;
	boolean isOverdue_forth;
	RefreshGroup rg_forth;
	private View panel_none_forth;
	LinearLayout footer_forth;

	/**
	 * Holds the last response; cleared on each tab change and overwritten in onPulled.
	 */
	ProtocolData.GetUserFavoriteResponse ndFavoriteData;
	/**
	 * The one favorites fetch in flight, shared by all four lists. While it is set and not done,
	 * no scroll load starts; tab changes and refreshes cancel it, and onPulled sets it to null.
	 */
	Future<?> future;
	
	/**
	 * Row chosen by the last long-press. requestDeleteCurrentItem reads its entry, so the
	 * long-click handler must set it before the delete dialogs run.
	 */
	FavoriteAdapter.FavoriteViewHolder holder;
	
	/**
	 * Choice made in the long-press dialog: 1 deletes the pressed item and 2 clears the whole
	 * list. showConfirmDialog reads it to pick the prompt, and reads it again when the user
	 * confirms.
	 */
	public int whichDelete;

	/**
	 * Each index becomes the one-based tab number. The cached response is dropped, and
	 * resetTabPanel swaps the panels and starts a load if one is needed.
	 */
	private TabGroup.OnTabChangeListener tabChangeListener = new TabGroup.OnTabChangeListener() {

		@Override
		public void onTabChanged(TabGroup tabGroup, int index) {
			switch (index) {
			case TAG_TAB_FRIST:
				tab = TAG_TAB_FRIST + 1;
				ndFavoriteData = null;
				resetTabPanel();
				break;
			case TAG_TAB_SECOND:
				tab = TAG_TAB_SECOND + 1;
				ndFavoriteData = null;
				resetTabPanel();
				break;
			case TAG_TAB_THIRD:
				tab = TAG_TAB_THIRD + 1;
				ndFavoriteData = null;
				resetTabPanel();
				break;
			case TAG_TAB_FORTH:
				tab = TAG_TAB_FORTH + 1;
				ndFavoriteData = null;
				resetTabPanel();
				break;
			}
		}

	};

	/**
	 * Scroll listener for the first list. It passes the scroll state to the adapter and asks for
	 * the next page once the last row comes into view.
	 */
	private AbsListView.OnScrollListener onScrollListener_first = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (adapter_first != null) {
				adapter_first.setScrollState(scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, final int firstVisibleItem,
				final int visibleItemCount, final int totalItemCount) {
			boolean isLast = false;// 是否最后一行
			if (totalItemCount > 0) {
				// A next page is requested only when no fetch is running and the server reported
				// more pages than have been loaded. For example, with pageIndex 2 and pageNum 2
				// nothing more is fetched.
				if ((future == null || future.isDone()) && null != pageInfo_first
						&& pageInfo_first.pageIndex < pageInfo_first.pageNum) {
					int total_count = getTotalCount(totalItemCount, lv_first,
							footer_first);
					// Example: with total_count 20, firstVisibleItem 13 and visibleItemCount 7,
					// the sum reaches 20, so the end of the list is in view.
					if (firstVisibleItem + visibleItemCount >= total_count) {
						isLast = true;
					}
				}
			}
			if (isLast) {
				int flag = 5;
				FavoriteFlag loadOptions = new FavoriteFlag(flag);
				// The pre-increment advances the cursor before the request, so pi is the page to
				// fetch: from pageIndex 1 the request asks for pi 2. If the load fails, onError
				// rolls the cursor back.
				int pi = ++pageInfo_first.pageIndex;
				ContentValues contentValues = getContentValues(pi, flag);
				String actionLink = MetaDetailHelper.getUrl(1003,
						contentValues);
				// No cache name is passed, so pages after the first are fetched without a cache
				// file. The FavoriteFlag carrying 5 routes the response to the first list in
				// retractListener.
				future = mMetaDetailPullover.fetchAsync(DataType.QT,
						1003, actionLink,
						ProtocolData.GetUserFavoriteResponse.class, loadOptions, null,
						retractListener, true);
			}
		}
	};

	/**
	 * Same steps as the first list's listener, using flag 8 and the _second fields.
	 */
	private AbsListView.OnScrollListener onScrollListener_second = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (adapter_second != null) {
				adapter_second.setScrollState(scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, final int firstVisibleItem,
				final int visibleItemCount, final int totalItemCount) {
			boolean isLast = false;// 是否最后一行
			if (totalItemCount > 0) {
				if ((future == null || future.isDone()) && null != pageInfo_second
						&& pageInfo_second.pageIndex < pageInfo_second.pageNum) {
					int total_count = getTotalCount(totalItemCount, lv_second,
							footer_second);
					if (firstVisibleItem + visibleItemCount >= total_count) {
						isLast = true;
					}
				}
			}
			if (isLast) {
				int flag = 8;
				FavoriteFlag loadOptions = new FavoriteFlag(flag);
				int pi = ++pageInfo_second.pageIndex;
				ContentValues contentValues = getContentValues(pi, flag);
				String actionLink = MetaDetailHelper.getUrl(1003,
						contentValues);
				future = mMetaDetailPullover.fetchAsync(DataType.QT,
						1003, actionLink,
						ProtocolData.GetUserFavoriteResponse.class, loadOptions, null,
						retractListener, true);
			}
		}
	};

	/**
	 * Same steps as the first list's listener, using flag 11 and the _third fields.
	 */
	private AbsListView.OnScrollListener onScrollListener_third = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (adapter_third != null) {
				adapter_third.setScrollState(scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, final int firstVisibleItem,
				final int visibleItemCount, final int totalItemCount) {
			boolean isLast = false;// 是否最后一行
			if (totalItemCount > 0) {
				if ((future == null || future.isDone()) && null != pageInfo_third
						&& pageInfo_third.pageIndex < pageInfo_third.pageNum) {
					int total_count = getTotalCount(totalItemCount, lv_third,
							footer_third);
					if (firstVisibleItem + visibleItemCount >= total_count) {
						isLast = true;
					}
				}
			}
			if (isLast) {
				int flag = 11;
				FavoriteFlag loadOptions = new FavoriteFlag(flag);
				int pi = ++pageInfo_third.pageIndex;
				ContentValues contentValues = getContentValues(pi, flag);
				String actionLink = MetaDetailHelper.getUrl(1003,
						contentValues);
				future = mMetaDetailPullover.fetchAsync(DataType.QT,
						1003, actionLink,
						ProtocolData.GetUserFavoriteResponse.class, loadOptions, null,
						retractListener, true);
			}
		}
	};

	/**
	 * Same steps as the first list's listener, using flag 6 and the _forth fields.
	 */
	private AbsListView.OnScrollListener onScrollListener_forth = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (adapter_forth != null) {
				adapter_forth.setScrollState(scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, final int firstVisibleItem,
				final int visibleItemCount, final int totalItemCount) {
			boolean isLast = false;// 是否最后一行
			if (totalItemCount > 0) {
				if ((future == null || future.isDone()) && null != pageInfo_forth
						&& pageInfo_forth.pageIndex < pageInfo_forth.pageNum) {
					int total_count = getTotalCount(totalItemCount, lv_forth,
							footer_forth);
					if (firstVisibleItem + visibleItemCount >= total_count) {
						isLast = true;
					}
				}
			}
			if (isLast) {
				int flag = 6;
				FavoriteFlag loadOptions = new FavoriteFlag(flag);
				int pi = ++pageInfo_forth.pageIndex;
				ContentValues contentValues = getContentValues(pi, flag);
				String actionLink = MetaDetailHelper.getUrl(1003,
						contentValues);
				future = mMetaDetailPullover.fetchAsync(DataType.QT,
						1003, actionLink,
						ProtocolData.GetUserFavoriteResponse.class, loadOptions, null,
						retractListener, true);
			}
		}
	};

	/**
	 * Single callback for every favorites fetch (command 1003). The FavoriteFlag in loadOptions
	 * selects the list a response updates, so each new flag needs its own case here and in the
	 * helpers below.
	 */
	PullListener<ProtocolData.GetUserFavoriteResponse> retractListener = new PullListener<ProtocolData.GetUserFavoriteResponse>() {

		@Override
		public void onPulled(int cmd, ProtocolData.GetUserFavoriteResponse response,
				LoadOptions loadOptions) {
			// The waiting indicator is hidden on every outcome, because resetTabPanel shows it
			// before each first-page fetch.
			hideWaitting();
			if (cmd == 1003 && null != response
					&& null != loadOptions
					&& loadOptions instanceof FavoriteFlag) {
				ndFavoriteData = response;
				Logger.debug("$$  " + ndFavoriteData);
				FavoriteFlag favoriteFlag = (FavoriteFlag) loadOptions;
				// resultState 10000 takes the data path, 10003 opens the login screen, and any
				// other state shows the error view for the flag's list.
				if (ndFavoriteData.resultState == 10000) {
					// A non-empty content list is merged into the list. An empty one goes to the
					// branch below, which may clear the list and then shows the empty view.
					if (ndFavoriteData.content != null
							&& !ndFavoriteData.content.isEmpty()) {
						switch (favoriteFlag.flag) {
						case 5:
							if (rg_first != null && rg_first.isErrorViewShown()) {
								rg_first.hideErrorView();
							}
							if (none_first != null) {
								none_first.setVisibility(View.GONE);
							}
							if (lv_first != null) {
								lv_first.setVisibility(View.VISIBLE);
							}

							// Paging info is copied first, so the footer check further down uses
							// the fresh pageNum.
							pageInfo_first.setPageInfo(ndFavoriteData.pageinfo);
							if (entryList_first != null) {
								// After a pull-to-refresh the old rows are dropped, so page one
								// replaces them instead of being appended.
								if (isOverdue_first) {
									entryList_first.clear();
								}

								// Rows the list already holds (compared by equals) are removed
								// from the response before appending. Example: the list holds A
								// and B and the response brings A and C; newList becomes [A],
								// content becomes [C], and the list ends as A, B, C.
								if (!entryList_first.isEmpty()) {
									ArrayList<ProtocolData.Favorite> newList = new ArrayList<ProtocolData.Favorite>();
									for (ProtocolData.Favorite item : ndFavoriteData.content) {
										if (item != null && entryList_first.contains(item)) {
											newList.add(item);
										}
									}
									ndFavoriteData.content.removeAll(newList);
								}

								entryList_first.addAll(ndFavoriteData.content);
							}

							// The footer stays while more pages remain. At pageIndex 3 of pageNum
							// 3 it is removed.
							if (pageInfo_first != null) {
								if (pageInfo_first.pageIndex < pageInfo_first.pageNum) {
									showFooterView(lv_first, footer_first);
								} else {
									hideFooterView(lv_first, footer_first);
								}
							}

							// The adapter is attached to the list only once there is data: again
							// after a refresh, or for the first time when the list has no adapter
							// and the adapter holds rows.
							if (isOverdue_first && lv_first != null
									&& adapter_first != null) {
								lv_first.setAdapter(adapter_first);
							}

							if (lv_first != null
									&& lv_first.getAdapter() == null
									&& adapter_first != null
									&& !adapter_first.isEmpty()) {
								lv_first.setAdapter(adapter_first);
							}
							if (null != adapter_first) {
								// The adapter reads the shared entryList_first, so this redraws
								// the merged rows.
								adapter_first.notifyDataSetChanged();
							}

							// Cleared so that later scroll pages append instead of replacing.
							isOverdue_first = false;
							break;
						// Flag 8 repeats the steps above for the second list's fields.
						case 8:
							if (rg_second != null
									&& rg_second.isErrorViewShown()) {
								rg_second.hideErrorView();
							}
							if (none_second != null) {
								none_second.setVisibility(View.GONE);
							}
							if (lv_second != null) {
								lv_second.setVisibility(View.VISIBLE);
							}

							pageInfo_second
									.setPageInfo(ndFavoriteData.pageinfo);
							if (entryList_second != null) {
								if (isOverdue_second) {
									entryList_second.clear();
								}

								if (!entryList_second.isEmpty()) {
									ArrayList<ProtocolData.Favorite> newList = new ArrayList<ProtocolData.Favorite>();
									for (ProtocolData.Favorite item : ndFavoriteData.content) {
										if (item != null && entryList_second.contains(item)) {
											newList.add(item);
										}
									}
									ndFavoriteData.content.removeAll(newList);
								}
								entryList_second.addAll(ndFavoriteData.content);
							}

							if (pageInfo_second != null) {
								if (pageInfo_second.pageIndex < pageInfo_second.pageNum) {
									showFooterView(lv_second, footer_second);
								} else {
									hideFooterView(lv_second, footer_second);
								}
							}

							if (isOverdue_second && lv_second != null
									&& adapter_second != null) {
								lv_second.setAdapter(adapter_second);
							}

							if (lv_second != null
									&& lv_second.getAdapter() == null
									&& adapter_second != null
									&& !adapter_second.isEmpty()) {
								lv_second.setAdapter(adapter_second);
							}
							if (null != adapter_second) {
								adapter_second.notifyDataSetChanged();
							}
							isOverdue_second = false;
							break;
						// Flag 11 repeats the same steps for the third list's fields.
						case 11:
							if (rg_third != null
									&& rg_third.isErrorViewShown()) {
								rg_third.hideErrorView();
							}
							if (none_third != null) {
								none_third.setVisibility(View.GONE);
							}
							if (lv_third != null) {
								lv_third.setVisibility(View.VISIBLE);
							}

							pageInfo_third
									.setPageInfo(ndFavoriteData.pageinfo);
							if (entryList_third != null) {
								if (isOverdue_third) {
									entryList_third.clear();
								}

								if (!entryList_third.isEmpty()) {
									ArrayList<ProtocolData.Favorite> newList = new ArrayList<ProtocolData.Favorite>();
									for (ProtocolData.Favorite item : ndFavoriteData.content) {
										if (item != null && entryList_third.contains(item)) {
											newList.add(item);
										}
									}
									ndFavoriteData.content.removeAll(newList);
								}
								entryList_third.addAll(ndFavoriteData.content);
							}

							if (pageInfo_third != null) {
								if (pageInfo_third.pageIndex < pageInfo_third.pageNum) {
									showFooterView(lv_third, footer_third);
								} else {
									hideFooterView(lv_third, footer_third);
								}
							}

							if (isOverdue_third && lv_third != null
									&& adapter_third != null) {
								lv_third.setAdapter(adapter_third);
							}

							if (lv_third != null
									&& lv_third.getAdapter() == null
									&& adapter_third != null
									&& !adapter_third.isEmpty()) {
								lv_third.setAdapter(adapter_third);
							}
							if (null != adapter_third) {
								adapter_third.notifyDataSetChanged();
							}
							isOverdue_third = false;
							break;
						// Flag 6 repeats the same steps for the fourth list's fields.
						case 6:
							if (rg_forth != null
									&& rg_forth.isErrorViewShown()) {
								rg_forth.hideErrorView();
							}
							if (none_forth != null) {
								none_forth.setVisibility(View.GONE);
							}
							if (lv_forth != null) {
								lv_forth.setVisibility(View.VISIBLE);
							}

							pageInfo_forth
									.setPageInfo(ndFavoriteData.pageinfo);
							if (entryList_forth != null) {
								if (isOverdue_forth) {
									entryList_forth.clear();
								}

								if (!entryList_forth.isEmpty()) {
									ArrayList<ProtocolData.Favorite> newList = new ArrayList<ProtocolData.Favorite>();
									for (ProtocolData.Favorite item : ndFavoriteData.content) {
										if (item != null && entryList_forth.contains(item)) {
											newList.add(item);
										}
									}
									ndFavoriteData.content.removeAll(newList);
								}
								entryList_forth.addAll(ndFavoriteData.content);
							}

							if (pageInfo_forth != null) {
								if (pageInfo_forth.pageIndex < pageInfo_forth.pageNum) {
									showFooterView(lv_forth, footer_forth);
								} else {
									hideFooterView(lv_forth, footer_forth);
								}
							}

							if (isOverdue_forth && lv_forth != null
									&& adapter_forth != null) {
								lv_forth.setAdapter(adapter_forth);
							}

							if (lv_forth != null
									&& lv_forth.getAdapter() == null
									&& adapter_forth != null
									&& !adapter_forth.isEmpty()) {
								lv_forth.setAdapter(adapter_forth);
							}
							if (null != adapter_forth) {
								adapter_forth.notifyDataSetChanged();
							}
							isOverdue_forth = false;
							break;

						default:
							break;
						}
					} else {
						// With no content, a pending refresh still clears the old rows, so a list
						// emptied on the server shows as empty. The footer is removed because no
						// further pages follow.
						switch (favoriteFlag.flag) {
						case 5:
							if (isOverdue_first && entryList_first != null) {
								entryList_first.clear();
							}
							hideFooterView(lv_first, footer_first);
							if (null != adapter_first) {
								adapter_first.notifyDataSetChanged();
							}
							isOverdue_first = false;
							break;
						case 8:
							if (isOverdue_second && entryList_second != null) {
								entryList_second.clear();
							}
							hideFooterView(lv_second, footer_second);
							if (null != adapter_second) {
								adapter_second.notifyDataSetChanged();
							}
							isOverdue_second = false;
							break;
						case 11:
							if (isOverdue_third && entryList_third != null) {
								entryList_third.clear();
							}
							hideFooterView(lv_third, footer_third);
							if (null != adapter_third) {
								adapter_third.notifyDataSetChanged();
							}
							isOverdue_third = false;
							break;
						case 6:
							if (isOverdue_forth && entryList_forth != null) {
								entryList_forth.clear();
							}
							hideFooterView(lv_forth, footer_forth);
							if (null != adapter_forth) {
								adapter_forth.notifyDataSetChanged();
							}
							isOverdue_forth = false;
							break;
						default:
							break;
						}

						// This switches to the placeholder only when the list ended up empty; rows
						// kept from earlier pages stay on screen.
						showEmptyView(favoriteFlag.flag);
					}
				} else if (ndFavoriteData.resultState == 10003) {
					// The login screen is started and the list is left unchanged.
					Intent intent = new Intent(activity,
							UserLoginActivity.class);
					activity.startActivity(intent);
				} else if (null != loadOptions
						&& loadOptions instanceof FavoriteFlag) {
					FavoriteFlag failedFlag = (FavoriteFlag) loadOptions;
					showErrorView(failedFlag.flag);
				}
			} else {
				// A null response, another command or missing options lands here; the error view
				// is shown only when a FavoriteFlag tells which list failed.
				if (null != loadOptions
						&& loadOptions instanceof FavoriteFlag) {
					FavoriteFlag favoriteFlag = (FavoriteFlag) loadOptions;
					showErrorView(favoriteFlag.flag);
				}
			}

			// For every outcome that carries a FavoriteFlag, the refresh header collapses and
			// isOverdue is reset.
			if (null != loadOptions && loadOptions instanceof FavoriteFlag) {
				FavoriteFlag favoriteFlag = (FavoriteFlag) loadOptions;
				refreshViewComplete(favoriteFlag.flag);
			}
			// Clearing the future lets the scroll listeners request the next page.
			future = null;
		}

		@Override
		public void onError(int cmd, int resultCode, LoadOptions loadOptions) {
			hideWaitting();
			if (null != loadOptions
					&& loadOptions instanceof FavoriteFlag) {
				FavoriteFlag favoriteFlag = (FavoriteFlag) loadOptions;
				// The failed page is asked for again by the next scroll.
				BaseNdData.Pagination pageInfo = favoriteFlag.flag == 5 ? pageInfo_first
						: favoriteFlag.flag == 8 ? pageInfo_second : favoriteFlag.flag == 11 ? pageInfo_third : pageInfo_forth;
				// Flags other than 5, 8 and 11 select pageInfo_forth. The guard keeps the cursor
				// at 1 or above: a failed page 3 sets it back to 2, while a failed page 1 leaves
				// it at 1.
				if (pageInfo != null && pageInfo.pageIndex > 1) {
					pageInfo.pageIndex--;
				}

				// Collapses the header first, then shows the placeholder if the list is empty, and
				// toasts the network error in either case.
				refreshViewComplete(favoriteFlag.flag);
				showErrorView(favoriteFlag.flag);
			}
		}

	};

	/**
	 * A tap opens the row's actionUrl through MetaDetail.metaAction. Rows whose view tag is not a
	 * FavoriteViewHolder, or whose entry is null, are ignored.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Object tag = view.getTag();
			if (null != tag
					&& tag instanceof FavoriteAdapter.FavoriteViewHolder) {
				FavoriteAdapter.FavoriteViewHolder holder = (FavoriteAdapter.FavoriteViewHolder) tag;
				if (null != holder && null != holder.entry) {
					MetaDetail.metaAction(activity, holder.entry.actionUrl, true);
				}
			}
		}
	};

	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The holder is stored in the field so requestDeleteCurrentItem can find the entry
			// after the dialogs close.
			Object tag = view.getTag();
			if (null != tag
					&& tag instanceof FavoriteAdapter.FavoriteViewHolder) {
				holder = (FavoriteAdapter.FavoriteViewHolder) tag;
			}
			int flagTab;
			// The one-based tab number is mapped to the list's flag, with 5 as the fallback, and
			// the flag is passed down the dialog chain so the delete targets the list on screen.
			switch (tab) {
			case TAG_TAB_FRIST + 1:
				flagTab = 5;
				break;
			case TAG_TAB_SECOND + 1:
				flagTab = 8;
				break;
			case TAG_TAB_THIRD + 1:
				flagTab = 11;
				break;
			case TAG_TAB_FORTH + 1:
				flagTab = 6;
				break;
			default:
				flagTab = 5;
			}
			if (null != holder && null != holder.entry) {
				showDialog(view,flagTab);
			}
			// Returning true consumes the long-press, so the tap listener does not also open the
			// entry.
			return true;
		}
	};
	

	@Override
	public Meta getMeta() {
		return Meta.favorite;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: resetTabPanel, called from showFirstTab, reads the lists, cursors and
		// adapters created in initData and the panels and RefreshGroups created in initView.
		super.onCreate(savedInstanceState);
		initData();
		initView();
		showFirstTab();
	}

	@Override
	public void remuse() {
		super.remuse();
	}

	@Override
	public void skinChanged() {
        super.skinChanged();
	}

	@Override
	public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void destroy() {
		super.destroy();
		// An unfinished fetch is cancelled before the pullover is destroyed.
		if (future != null && !future.isDone()) {
			future.cancel(true);
		}
		if (mMetaDetailPullover != null) {
			mMetaDetailPullover.destroy();
		}

		// mDrawablePullover is set to null after release, so a second call skips this block.
		if (mDrawablePullover != null) {
			mDrawablePullover.releaseHolderCache();
			mDrawablePullover.releaseResource();
			mDrawablePullover.destroy();
			mDrawablePullover = null;
		}
	}

	@Override
	public boolean prepareOptionsMenu(Menu menu) {
		// The clear item is enabled only when the list on screen has rows. If the menu lacks the
		// item, the superclass decides the result.
		MenuItem item = menu.findItem(MENU_CLEAR);
		boolean isHandled = true;
		if (item != null) {
			switch (tab) {
			case TAG_TAB_FRIST + 1:
				item.setEnabled(entryList_first != null && !entryList_first.isEmpty());
				break;
			case TAG_TAB_SECOND + 1:
				item.setEnabled(entryList_second != null && !entryList_second.isEmpty());
				break;
			case TAG_TAB_THIRD + 1:
				item.setEnabled(entryList_third != null && !entryList_third.isEmpty());
				break;
			case TAG_TAB_FORTH + 1:
				item.setEnabled(entryList_forth != null && !entryList_forth.isEmpty());
				break;
			}
		} else {
			isHandled = super.prepareOptionsMenu(menu);
		}
		return isHandled;
	}

	@Override
	public boolean optionsItemSelected(MenuItem item) {
		boolean islHandled = false;
		switch (item.getItemId()) {
		case MENU_CLEAR:
			// Confirming with the second button deletes all favorites of flag 5, the flag used by
			// the first list. The first button only dismisses the dialog.
			final ConfirmDialog confirmDialog = new ConfirmDialog(activity, 0,
			R.string.clear_favorite_hint,R.string.cancel, R.string.common_btn_confirm);
			confirmDialog.show();  
			confirmDialog.setListener(new ConfirmDialog.Listener() {

				@Override
				public void doButton1() {
					confirmDialog.dismiss();
				}

				@Override
				public void doButton2() {
					confirmDialog.dismiss();
					requestDeleteAllFavorite(5);  
				}
			});
			confirmDialog.setCanceledOnTouchOutside(true);
			break;
		}
		// islHandled stays false, so the result is the superclass's answer.
		return super.optionsItemSelected(item) ? true : islHandled;
	}

	@Override
	public View getView() {
		return panelMetaDetail;
	}

	/**
	 * Each list starts with a paging cursor at page 1, an empty entry list, and an adapter that
	 * shares that list and the common drawable puller.
	 */
	private void initData() {
		ndFavoriteData = null;

		// One drawable puller is shared by all four adapters; destroy releases it.
		mDrawablePullover = DrawablePullerProvider.getInstance();

		pageInfo_first = new BaseNdData.Pagination();
		pageInfo_first.pageIndex = 1;
		entryList_first = new ArrayList<ProtocolData.Favorite>();
		adapter_first = new FavoriteAdapter(activity);
		adapter_first.setDrawablePullover(mDrawablePullover);
		adapter_first.setEntryList(entryList_first);
		isOverdue_first = false;

		pageInfo_second = new BaseNdData.Pagination();
		pageInfo_second.pageIndex = 1;
		entryList_second = new ArrayList<ProtocolData.Favorite>();
		adapter_second = new FavoriteAdapter(activity);
		adapter_second.setDrawablePullover(mDrawablePullover);
		adapter_second.setEntryList(entryList_second);
		isOverdue_second = false;

		pageInfo_third = new BaseNdData.Pagination();
		pageInfo_third.pageIndex = 1;
		entryList_third = new ArrayList<ProtocolData.Favorite>();
		adapter_third = new FavoriteAdapter(activity);
		adapter_third.setDrawablePullover(mDrawablePullover);
		adapter_third.setEntryList(entryList_third);
		isOverdue_third = false;

		pageInfo_forth = new BaseNdData.Pagination();
		pageInfo_forth.pageIndex = 1;
		entryList_forth = new ArrayList<ProtocolData.Favorite>();
		adapter_forth = new FavoriteAdapter(activity);
		adapter_forth.setDrawablePullover(mDrawablePullover);
		adapter_forth.setEntryList(entryList_forth);
		isOverdue_forth = false;
		
		holder =null;
	}

	/**
	 * Inflates the layout and configures the four lists, footers, placeholders and refresh headers
	 * the same way. Only the first panel starts visible, and every list stays hidden until a
	 * response brings rows.
	 */
	private void initView() {
		panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_5,
				null);

		tabGroup = (TabGroup) panelMetaDetail.findViewById(R.id.tabGroup);
		tabGroup.setVisibility(View.GONE);

		panel_first = panelMetaDetail.findViewById(R.id.panel_first);
		panel_first.setVisibility(View.VISIBLE);
		lv_first = (ListView) panelMetaDetail.findViewById(R.id.lv_first);
		lv_first.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		lv_first.setDivider(activity.getResources().getDrawable(
				R.color.transparent));
		lv_first.setDividerHeight(0);
		lv_first.setFadingEdgeLength(0);
		lv_first.setCacheColorHint(0);
		lv_first.setFastScrollEnabled(true);
		lv_first.setOnScrollListener(onScrollListener_first);
		lv_first.setOnItemClickListener(onItemClickListener);
		lv_first.setFooterDividersEnabled(true);
		lv_first.setOnItemLongClickListener(onItemLongClickListener);
		// The list stays hidden until onPulled has rows. Until then none_first and the
		// RefreshGroup error view cover the empty and failed states.
		lv_first.setVisibility(View.GONE);

		// The footer is inflated detached; showFooterView and hideFooterView add it to or remove
		// it from the list.
		footer_first = (LinearLayout) View.inflate(activity,
				R.layout.meta_footer, null);
		panel_none_first = panelMetaDetail.findViewById(R.id.panel_none_first);
		panel_none_first.setVisibility(View.INVISIBLE);
		none_first = panelMetaDetail.findViewById(R.id.none_first);
		none_first.setVisibility(View.GONE);
		rg_first = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_first);
		// The error view is prepared with a blank image and an empty message; showEmptyView and
		// showErrorView reveal it later.
		rg_first.setMode(3);
		rg_first.setErrorImage(R.drawable.blank);
		rg_first.setErrorMessage("");
		rg_first.hideErrorView();
		rg_first.setOnHeaderViewRefreshListener(new RefreshListener() {

			@Override
			public void onRefresh() {
				// Cancels every request and the shared future, restarts the cursor at page 1, and
				// sets isOverdue_first so the response replaces the list. The cache name is passed
				// so page one uses the same cache file that resetTabPanel and the delete code
				// build.
				if (null != mMetaDetailPullover) {
					mMetaDetailPullover.cancelRequests();

					if (future != null) {
						future.cancel(true);
						future = null;
					}
					pageInfo_first = new BaseNdData.Pagination();
					pageInfo_first.pageIndex = 1;
					isOverdue_first = true;

					int flag = 5;
					FavoriteFlag loadOptions = new FavoriteFlag(flag);
					ContentValues contentValues_forgets = getContentValues(
							pageInfo_first.pageIndex, flag);
					String actionLink = MetaDetailHelper.getUrl(1003,
							contentValues_forgets);
					String cacheName = mMetaDetailPullover.buildCacheName(
							DataType.QT,
							1003, loadOptions,
							contentValues_forgets,
							ProtocolData.GetUserFavoriteResponse.class);
					future = mMetaDetailPullover.fetchAsync(DataType.QT,
							1003, actionLink,
							ProtocolData.GetUserFavoriteResponse.class, loadOptions,
							cacheName, retractListener, true);

				}
			}

			@Override
			public void onScrollChanged(final int y) {
				// The placeholder moves with the header's drag offset y, so the empty view follows
				// the pull.
				if (null != none_first) {
					none_first.scrollTo(0, y);
				}
			}
		});

		// The second list is set up like the first, with flag 8 in its refresh listener, and its
		// panel starts invisible.
		panel_second = panelMetaDetail.findViewById(R.id.panel_second);
		panel_second.setVisibility(View.INVISIBLE);
		lv_second = (ListView) panelMetaDetail.findViewById(R.id.lv_second);
		lv_second.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		lv_second.setDivider(activity.getResources().getDrawable(
				R.color.transparent));
		lv_second.setDividerHeight(0);
		lv_second.setFadingEdgeLength(0);
		lv_second.setCacheColorHint(0);
		lv_second.setFastScrollEnabled(true);
		lv_second.setOnScrollListener(onScrollListener_second);
		lv_second.setOnItemClickListener(onItemClickListener);
		lv_second.setFooterDividersEnabled(true);
		lv_second.setOnItemLongClickListener(onItemLongClickListener);
		lv_second.setVisibility(View.GONE);

		footer_second = (LinearLayout) View.inflate(activity,
				R.layout.meta_footer, null);
		panel_none_second = panelMetaDetail.findViewById(R.id.panel_none_second);
		panel_none_second.setVisibility(View.INVISIBLE);
		none_second = panelMetaDetail.findViewById(R.id.none_second);
		none_second.setVisibility(View.GONE);
		rg_second = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_second);
		rg_second.setMode(3);
		rg_second.setErrorImage(R.drawable.blank);
		rg_second.setErrorMessage("");
		rg_second.hideErrorView();
		rg_second.setOnHeaderViewRefreshListener(new RefreshListener() {

			@Override
			public void onRefresh() {
				// Same refresh steps as the first list, using flag 8 and the _second fields.
				if (null != mMetaDetailPullover) {
					mMetaDetailPullover.cancelRequests();

					if (future != null) {
						future.cancel(true);
						future = null;
					}
					pageInfo_second = new BaseNdData.Pagination();
					pageInfo_second.pageIndex = 1;
					isOverdue_second = true;

					int flag = 8;
					FavoriteFlag loadOptions = new FavoriteFlag(flag);
					ContentValues contentValues_forgets = getContentValues(
							pageInfo_second.pageIndex, flag);
					String actionLink = MetaDetailHelper.getUrl(1003,
							contentValues_forgets);
					String cacheName = mMetaDetailPullover.buildCacheName(
							DataType.QT,
							1003, loadOptions,
							contentValues_forgets,
							ProtocolData.GetUserFavoriteResponse.class);
					future = mMetaDetailPullover.fetchAsync(DataType.QT,
							1003, actionLink,
							ProtocolData.GetUserFavoriteResponse.class, loadOptions,
							cacheName, retractListener, true);

				}
			}

			@Override
			public void onScrollChanged(final int y) {
				if (null != none_second) {
					none_second.scrollTo(0, y);
				}
			}
		});

		// The third list is set up like the first, with flag 11 in its refresh listener.
		panel_third = panelMetaDetail.findViewById(R.id.panel_third);
		panel_third.setVisibility(View.INVISIBLE);
		lv_third = (ListView) panelMetaDetail.findViewById(R.id.lv_third);
		lv_third.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		lv_third.setDivider(activity.getResources().getDrawable(
				R.color.transparent));
		lv_third.setDividerHeight(0);
		lv_third.setFadingEdgeLength(0);
		lv_third.setCacheColorHint(0);
		lv_third.setFastScrollEnabled(true);
		lv_third.setOnScrollListener(onScrollListener_third);
		lv_third.setOnItemClickListener(onItemClickListener);
		lv_third.setFooterDividersEnabled(true);
		lv_third.setOnItemLongClickListener(onItemLongClickListener);
		lv_third.setVisibility(View.GONE);

		footer_third = (LinearLayout) View.inflate(activity,
				R.layout.meta_footer, null);
		panel_none_third = panelMetaDetail.findViewById(R.id.panel_none_third);
		panel_none_third.setVisibility(View.INVISIBLE);
		none_third = panelMetaDetail.findViewById(R.id.none_third);
		none_third.setVisibility(View.GONE);
		rg_third = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_third);
		rg_third.setMode(3);
		rg_third.setErrorImage(R.drawable.blank);
		rg_third.setErrorMessage("");
		rg_third.hideErrorView();
		rg_third.setOnHeaderViewRefreshListener(new RefreshListener() {

			@Override
			public void onRefresh() {
				// Same refresh steps as the first list, using flag 11 and the _third fields.
				if (null != mMetaDetailPullover) {
					mMetaDetailPullover.cancelRequests();

					if (future != null) {
						future.cancel(true);
						future = null;
					}
					pageInfo_third = new BaseNdData.Pagination();
					pageInfo_third.pageIndex = 1;
					isOverdue_third = true;

					int flag = 11;
					FavoriteFlag loadOptions = new FavoriteFlag(flag);
					ContentValues contentValues_forgets = getContentValues(
							pageInfo_third.pageIndex, flag);
					String actionLink = MetaDetailHelper.getUrl(1003,
							contentValues_forgets);
					String cacheName = mMetaDetailPullover.buildCacheName(
							DataType.QT,
							1003, loadOptions,
							contentValues_forgets,
							ProtocolData.GetUserFavoriteResponse.class);
					future = mMetaDetailPullover.fetchAsync(DataType.QT,
							1003, actionLink,
							ProtocolData.GetUserFavoriteResponse.class, loadOptions,
							cacheName, retractListener, true);

				}
			}

			@Override
			public void onScrollChanged(final int y) {
				if (null != none_third) {
					none_third.scrollTo(0, y);
				}
			}
		});

		// The fourth list is set up like the first, with flag 6 in its refresh listener.
		panel_forth = panelMetaDetail.findViewById(R.id.panel_forth);
		panel_forth.setVisibility(View.INVISIBLE);
		lv_forth = (ListView) panelMetaDetail.findViewById(R.id.lv_forth);
		lv_forth.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		lv_forth.setDivider(activity.getResources().getDrawable(
				R.color.transparent));
		lv_forth.setDividerHeight(0);
		lv_forth.setFadingEdgeLength(0);
		lv_forth.setCacheColorHint(0);
		lv_forth.setFastScrollEnabled(true);
		lv_forth.setOnScrollListener(onScrollListener_forth);
		lv_forth.setOnItemClickListener(onItemClickListener);
		lv_forth.setFooterDividersEnabled(true);
		lv_forth.setOnItemLongClickListener(onItemLongClickListener);
		lv_forth.setVisibility(View.GONE);

		footer_forth = (LinearLayout) View.inflate(activity,
				R.layout.meta_footer, null);
		panel_none_forth = panelMetaDetail.findViewById(R.id.panel_none_forth);
		panel_none_forth.setVisibility(View.INVISIBLE);
		none_forth = panelMetaDetail.findViewById(R.id.none_forth);
		none_forth.setVisibility(View.GONE);
		rg_forth = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_forth);
		rg_forth.setMode(3);
		rg_forth.setErrorImage(R.drawable.blank);
		rg_forth.setErrorMessage("");
		rg_forth.hideErrorView();
		rg_forth.setOnHeaderViewRefreshListener(new RefreshListener() {

			@Override
			public void onRefresh() {
				// Same refresh steps as the first list, using flag 6 and the _forth fields.
				if (null != mMetaDetailPullover) {
					mMetaDetailPullover.cancelRequests();

					if (future != null) {
						future.cancel(true);
						future = null;
					}
					pageInfo_forth = new BaseNdData.Pagination();
					pageInfo_forth.pageIndex = 1;
					isOverdue_forth = true;

					int flag = 6;
					FavoriteFlag loadOptions = new FavoriteFlag(flag);
					ContentValues contentValues_forgets = getContentValues(
							pageInfo_forth.pageIndex, flag);
					String actionLink = MetaDetailHelper.getUrl(1003,
							contentValues_forgets);
					String cacheName = mMetaDetailPullover.buildCacheName(
							DataType.QT,
							1003, loadOptions,
							contentValues_forgets,
							ProtocolData.GetUserFavoriteResponse.class);
					future = mMetaDetailPullover.fetchAsync(DataType.QT,
							1003, actionLink,
							ProtocolData.GetUserFavoriteResponse.class, loadOptions,
							cacheName, retractListener, true);

				}
			}

			@Override
			public void onScrollChanged(final int y) {
				if (null != none_forth) {
					none_forth.scrollTo(0, y);
				}
			}
		});

	}

	/**
	 * Collapses refresh headers still spinning on lists other than the one on screen.
	 * resetTabPanel cancels their requests, so no response would arrive to collapse them.
	 */
	private void forceRefreshComplete() {
		if (rg_first != null && rg_first.isHeaderRefreshing()
				&& tab != TAG_TAB_FRIST + 1) {
			rg_first.collapseHeader();
		}

		if (rg_second != null && rg_second.isHeaderRefreshing()
				&& tab != TAG_TAB_SECOND + 1) {
			rg_second.collapseHeader();
		}

		if (rg_third != null && rg_third.isHeaderRefreshing()
				&& tab != TAG_TAB_THIRD + 1) {
			rg_third.collapseHeader();
		}

		if (rg_forth != null && rg_forth.isHeaderRefreshing()
				&& tab != TAG_TAB_FORTH + 1) {
			rg_forth.collapseHeader();
		}
	}

	/**
	 * Selects list 1 and lets resetTabPanel show it and load its first page.
	 */
	public void showFirstTab() {
		tab = TAG_TAB_FRIST + 1;
		resetTabPanel();
	}

	final void resetTabPanel() {
		// Cancels outstanding requests and the shared future first, so a late response for the
		// previous list cannot arrive after the switch.
		hideWaitting();
		if(this.mMetaDetailPullover != null) {
	        this.mMetaDetailPullover.cancelRequests();
	    }
	    if (this.future != null) {
	        this.future.cancel(true);
	        this.future = null;
	    }
	    
	    // All panels and placeholders are hidden before the selected pair is made visible.
	    panel_first.setVisibility(View.INVISIBLE);
	    panel_none_first.setVisibility(View.INVISIBLE);
	    panel_second.setVisibility(View.INVISIBLE);
	    panel_none_second.setVisibility(View.INVISIBLE);
	    panel_third.setVisibility(View.INVISIBLE);
	    panel_none_third.setVisibility(View.INVISIBLE);
	    panel_forth.setVisibility(View.INVISIBLE);
	    panel_none_forth.setVisibility(View.INVISIBLE);
	    
	    forceRefreshComplete();

	    switch (this.tab) {
	        case 1: {
	        	panel_first.setVisibility(View.VISIBLE);
	        	panel_none_first.setVisibility(View.VISIBLE);
	            // Loads only when the list is empty and no error view is showing, so returning to
	            // a filled or failed list does not refetch; a failed list reloads through
	            // pull-to-refresh.
	            if (this.entryList_first != null && (this.entryList_first.isEmpty() && !this.rg_first.isErrorViewShown())) {
	                ContentValues contentValues = this.getContentValues(this.pageInfo_first.pageIndex, 5);
	                
	                FavoriteFlag flag = new FavoriteFlag(5);
	                
	                // The cache name is built from the same values as the request. The delete code
	                // rebuilds it with getContentValues(1, flag) to remove the file.
	                String path = this.mMetaDetailPullover.buildCacheName(DataType.QT, 1003, flag, 
	                		contentValues, ProtocolData.GetUserFavoriteResponse.class);
	                this.future = this.mMetaDetailPullover.fetchAsync(DataType.QT, 1003,
	                        MetaDetailHelper.getUrl(1003, contentValues),
	                        ProtocolData.GetUserFavoriteResponse.class,
	                        flag, pageInfo_second.pageIndex == 1 ? path : null, 
	                        this.retractListener,
	                        true);
	                this.showWaitting();
	            }
	            break;
	        }
	        // Same steps for the second list with flag 8.
	        case 2: {
	        	panel_second.setVisibility(View.VISIBLE);
	        	panel_none_second.setVisibility(View.VISIBLE);
	            if (this.entryList_second != null && (this.entryList_second.isEmpty() && !this.rg_second.isErrorViewShown())) {
	                ContentValues contentValues = this.getContentValues(this.pageInfo_second.pageIndex, 8);

	                FavoriteFlag flag = new FavoriteFlag(8);
	                
	                String path = this.mMetaDetailPullover.buildCacheName(DataType.QT, 1003, flag, 
	                		contentValues, ProtocolData.GetUserFavoriteResponse.class);
	                this.future = this.mMetaDetailPullover.fetchAsync(DataType.QT, 1003,
	                        MetaDetailHelper.getUrl(1003, contentValues),
	                        ProtocolData.GetUserFavoriteResponse.class,
	                        flag, pageInfo_second.pageIndex == 1 ? path : null, 
	                        this.retractListener,
	                        true);
	                this.showWaitting();
	            }
	            break;
	        }
	        // Same steps for the third list with flag 11.
	        case 3: {
	        	panel_third.setVisibility(View.VISIBLE);
	        	panel_none_third.setVisibility(View.VISIBLE);
	            if (this.entryList_third != null && (this.entryList_third.isEmpty() && !this.rg_third.isErrorViewShown())) {
	            	 ContentValues contentValues = this.getContentValues(this.pageInfo_third.pageIndex, 11);
	            	 
	            	 FavoriteFlag flag = new FavoriteFlag(11);
	            
	                String path = this.mMetaDetailPullover.buildCacheName(DataType.QT, 1003, flag,
	                		contentValues, ProtocolData.GetUserFavoriteResponse.class);
	                this.future = this.mMetaDetailPullover.fetchAsync(DataType.QT, 1003,
	                        MetaDetailHelper.getUrl(1003, contentValues),
	                        ProtocolData.GetUserFavoriteResponse.class,
	                        flag, pageInfo_third.pageIndex == 1 ? path : null, 
	                        this.retractListener,
	                        true);
	                this.showWaitting();
	            }
	            break;
	        }
	        // Same steps for the fourth list with flag 6.
	        case 4: {
	        	panel_forth.setVisibility(View.VISIBLE);
	        	panel_none_forth.setVisibility(View.VISIBLE);
	            if (this.entryList_forth != null && (this.entryList_forth.isEmpty() && !this.rg_forth.isErrorViewShown())) {
	                ContentValues contentValues = this.getContentValues(this.pageInfo_forth.pageIndex, 6);

	                FavoriteFlag flag = new FavoriteFlag(6);
	                
	                String path = this.mMetaDetailPullover.buildCacheName(DataType.QT, 1003, flag,
	                		contentValues, ProtocolData.GetUserFavoriteResponse.class);
	                this.future = this.mMetaDetailPullover.fetchAsync(DataType.QT, 1003,
	                        MetaDetailHelper.getUrl(1003, contentValues),
	                        ProtocolData.GetUserFavoriteResponse.class,
	                        flag, pageInfo_forth.pageIndex == 1 ? path : null, 
	                        this.retractListener,
	                        true);
	                this.showWaitting();
	            }
	            break;
	        }
	    }
	}

	/**
	 * Collapses the refresh header of the list matching the flag and clears that list's isOverdue.
	 * onPulled and onError call it once a fetch ends.
	 */
	final void refreshViewComplete(int flag) {
		switch (flag) {
		case 5:

			if (null != rg_first && rg_first.isHeaderRefreshing()) {
				rg_first.collapseHeader();
			}
			isOverdue_first = false;
			break;
		case 8:

			if (null != rg_second && rg_second.isHeaderRefreshing()) {
				rg_second.collapseHeader();
			}
			isOverdue_second = false;
			break;
		case 11:

			if (null != rg_third && rg_third.isHeaderRefreshing()) {
				rg_third.collapseHeader();
			}
			isOverdue_third = false;
		case 6:

			if (null != rg_forth && rg_forth.isHeaderRefreshing()) {
				rg_forth.collapseHeader();
			}
			isOverdue_forth = false;
			break;
		}
	}

	/**
	 * Acts only when the flag's list is null or empty: it hides the list, shows the none_
	 * placeholder and reveals the RefreshGroup error view. A list with rows is left unchanged.
	 */
	final void showEmptyView(int flag) {
		switch (flag) {
		case 5:
			if (null == entryList_first || entryList_first.isEmpty()) {
				if (lv_first != null) {
					lv_first.setVisibility(View.GONE);
				}
				if (none_first != null) {
					none_first.setVisibility(View.VISIBLE);
				}
				if (rg_first != null) {
					rg_first.showErrorView();
				}
			}
			break;
		case 8:
			if (null == entryList_second || entryList_second.isEmpty()) {
				if (lv_second != null) {
					lv_second.setVisibility(View.GONE);
				}
				if (none_second != null) {
					none_second.setVisibility(View.VISIBLE);
				}
				if (rg_second != null) {
					rg_second.showErrorView();
				}
			}
			break;
		case 11:
			if (null == entryList_third
					|| entryList_third.isEmpty()) {
				if (lv_third != null) {
					lv_third.setVisibility(View.GONE);
				}
				if (none_third != null) {
					none_third.setVisibility(View.VISIBLE);
				}
				if (rg_third != null) {
					rg_third.showErrorView();
				}
			}
			break;
		case 6:
			if (null == entryList_forth
					|| entryList_forth.isEmpty()) {
				if (lv_forth != null) {
					lv_forth.setVisibility(View.GONE);
				}
				if (none_forth != null) {
					none_forth.setVisibility(View.VISIBLE);
				}
				if (rg_forth != null) {
					rg_forth.showErrorView();
				}
			}
			break;
		}
	}

	/**
	 * Swaps the view the same way as showEmptyView, but always toasts the network error. A failed
	 * page load on a list that already has rows therefore only shows the toast.
	 */
	final void showErrorView(int flag) {
		switch (flag) {
		case 5:
			if (null == entryList_first || entryList_first.isEmpty()) {
				if (lv_first != null) {
					lv_first.setVisibility(View.GONE);
				}
				if (none_first != null) {
					none_first.setVisibility(View.VISIBLE);
				}
				if (rg_first != null) {
					rg_first.showErrorView();
				}
			}
			ToastUtils.showResShort(R.string.meta_network_error);
			break;
		case 8:
			if (null == entryList_second || entryList_second.isEmpty()) {
				if (lv_second != null) {
					lv_second.setVisibility(View.GONE);
				}
				if (none_second != null) {
					none_second.setVisibility(View.VISIBLE);
				}
				if (rg_second != null) {
					rg_second.showErrorView();
				}
			}
			ToastUtils.showResShort(R.string.meta_network_error);
			break;
		case 11:
			if (null == entryList_third ||(entryList_third.isEmpty())) {
				if (lv_third != null) {
					lv_third.setVisibility(View.GONE);
				}
				if (none_third != null) {
					none_third.setVisibility(View.VISIBLE);
				}
				if (rg_third != null) {
					rg_third.showErrorView();
				}
			}
			ToastUtils.showResShort(R.string.meta_network_error);
			break;
		case 6:
			if (null == entryList_forth||(entryList_forth.isEmpty())) {
				if (lv_forth != null) {
					lv_forth.setVisibility(View.GONE);
				}
				if (none_forth != null) {
					none_forth.setVisibility(View.VISIBLE);
				}
				if (rg_forth != null) {
					rg_forth.showErrorView();
				}
			}
			ToastUtils.showResShort(R.string.meta_network_error);
			break;
		}
	}
	
	final void showDialog(final View itemView ,final int flag) {
		ChoiceDialogBuilder dialog = new ChoiceDialogBuilder(activity, R.style.new_dialog, true);
        // The dialog rows come from R.array.history_operation_2; itemView is captured so its tag
        // can be read when a row is picked.
        String[] operations = ApplicationInit.appContext.getResources().getStringArray(R.array.history_operation_2);
        dialog.setItems(operations, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The picked row index is shifted by one: the first row sets whichDelete to 1 and
				// the second to 2.
				switch (which+1) {
					case 0:
						whichDelete = 0;
						Object tag = itemView.getTag();
						if (tag != null && tag instanceof FavoriteAdapter.FavoriteViewHolder) {
							FavoriteAdapter.FavoriteViewHolder item = (FavoriteAdapter.FavoriteViewHolder) tag;
							if (item != null && item.entry != null) {
								if (!TextUtils.isEmpty(item.entry.actionUrl)) {
									MetaDetail.metaAction(activity, item.entry.actionUrl, true);
								}
							}
						}
	
						break;
					case 1:
						
						whichDelete =1;
						break;

					case 2:
						
						whichDelete =2;
						break;
						
				}
				if(activity != null){
					// Only the delete-one and clear-all choices go on to a confirmation.
					if(whichDelete==1||whichDelete==2){
						showConfirmDialog(flag);
					}
				}
			}
		});
		dialog.create().show();
	}
	
	final void showConfirmDialog(final int flag){
		int tip;
	    // The prompt text is chosen by whichDelete; any value other than 2 uses the single-delete
	    // message.
	    if(whichDelete==1){
	    	tip = R.string.common_dialog_delMsg;
	    }else if(whichDelete==2){
	    	tip = R.string.clear_favorite_hint;
	    }else{
	    	tip = R.string.common_dialog_delMsg;
	    }
	   
		final ConfirmDialog confirmDialog = new ConfirmDialog(activity, 0,
				tip, R.string.cancel, R.string.common_btn_confirm);
		confirmDialog.show();
		confirmDialog.setListener(new ConfirmDialog.Listener() {

			@Override
			public void doButton1() {
				confirmDialog.dismiss();
			}

			@Override
			public void doButton2() {
				// whichDelete is read at the moment of the click, not when the dialog was built.
				switch(whichDelete){
				case 1:
					requestDeleteCurrentItem(flag);
					break;
				case 2:
					requestDeleteAllFavorite(flag);
					break;
				}
			}
		});
		confirmDialog.setCanceledOnTouchOutside(true);
	}
	
	final void requestDeleteCurrentItem(final int flag) {
		 // The entry is captured now, so a later long-press that replaces holder does not change
		 // what the response handler removes. The request sends the entry's bookID with the list's
		 // flag.
		 final ProtocolData.Favorite entry = holder.entry;
	        FavoriteFlag loadOptions = new FavoriteFlag(flag);
	        MetaDetailHelper.removeFavorite(mMetaDetailPullover, entry.bookID, flag,
	        		loadOptions, new PullListener<ProtocolData.BaseResponse>() {

						@Override
						public void onPulled(int cmd,ProtocolData.BaseResponse response,LoadOptions loadOptions) {
							onDeleteItemResponse(cmd, response,loadOptions,entry, flag);
						}

						@Override
						public void onError(int cmd, int resultCode,LoadOptions loadOptions) {
							// A failed request only shows a toast; the list is unchanged.
							ToastUtils.showResShort(R.string.network_error);
						}
			});
	}
	
	final void onDeleteItemResponse(int cmd,ProtocolData.BaseResponse response, LoadOptions loadOptions,final ProtocolData.Favorite entry,final int flag) {
        // A response is handled only for command 3004 with a FavoriteFlag; anything else shows the
        // network error.
        if (cmd == 3004 && null != mMetaDetailPullover && null != response && null != loadOptions
        		&& loadOptions instanceof FavoriteFlag) {
        	Logger.debug(response);
        	FavoriteFlag favoriteFlag = (FavoriteFlag)loadOptions;
            if (response.resultState == 10000) {
                switch (favoriteFlag.flag) {
                	case 5:
            		if(entryList_first != null) {
                        // Page one is the only page fetched with a cache name, and each page holds
                        // 20 rows (ps), so an item at index 0 to 19 lies in the cached file, which
                        // is removed. An item at index 25 leaves the file in place.
                        int index = entryList_first.indexOf(entry);
                        //删除缓存
                        if(index > -1 && index < 20) {
                        	ContentValues contentValues = this.getContentValues(1, 5);
                            String forgetPath = this.mMetaDetailPullover.buildCacheName(DataType.QT, 1003,
                            		favoriteFlag, contentValues, ProtocolData.GetUserFavoriteResponse.class);
                            
                            File dstFile = new File(forgetPath);
                            if (dstFile.exists() && dstFile.isFile()) {
                                FileUtils2.deleteByRename(dstFile);
                            }
                        }
                        // The row is removed and the list redrawn only when the entry was found;
                        // showEmptyView below switches to the placeholder if the last row is gone.
                        if (index > -1) {
                            entryList_first.remove(entry);
                            //刷新相关界面
                            if(adapter_first != null) {
                                adapter_first.notifyDataSetChanged();
                            }
                        }
                    }
            		showEmptyView(5);
                	break;
                    case 8:
                    	// Flag 8 repeats the same cache and list handling for the second list.
                    	if(entryList_second != null) {
	                        int index = entryList_second.indexOf(entry);
	                        //删除缓存
	                        if(index > -1 && index < 20) {
	                        	ContentValues contentValues = this.getContentValues(1, 8);
	                            String forgetPath = this.mMetaDetailPullover.buildCacheName(DataType.QT, 1003,
	                            		favoriteFlag, contentValues, ProtocolData.GetUserFavoriteResponse.class);
	                            
	                            File dstFile = new File(forgetPath);
	                            if (dstFile.exists() && dstFile.isFile()) {
	                                FileUtils2.deleteByRename(dstFile);
	                            }
	                        }
	                        if (index > -1) {
	                            entryList_second.remove(entry);
	                            //刷新相关界面
	                            if(adapter_second != null) {
	                                adapter_second.notifyDataSetChanged();
	                            }
	                        }
                    	}
                    	showEmptyView(8);
                    	break;
					case 11:
						// Flag 11 repeats the same cache and list handling for the third list.
						if(entryList_third != null) {
	                        int index = entryList_third.indexOf(entry);
	                        //删除缓存
	                        if(index > -1 && index < 20) {
	                        	ContentValues contentValues = this.getContentValues(1, 11);
	                            String forgetPath = this.mMetaDetailPullover.buildCacheName(DataType.QT, 1003,
	                            		favoriteFlag, contentValues, ProtocolData.GetUserFavoriteResponse.class);
	                            
	                            File dstFile = new File(forgetPath);
	                            if (dstFile.exists() && dstFile.isFile()) {
	                                FileUtils2.deleteByRename(dstFile);
	                            }
	                        }
	                        if (index > -1) {
	                            entryList_third.remove(entry);
	                            //刷新相关界面
	                            if(adapter_third != null) {
	                                adapter_third.notifyDataSetChanged();
	                            }
	                        }
                    	}
                    	showEmptyView(11);
                    	break;
					case 6:
						// Flag 6 repeats the same cache and list handling for the fourth list.
						if(entryList_forth != null) {
	                        int index = entryList_forth.indexOf(entry);
	                        //删除缓存
	                        if(index > -1 && index < 20) {
	                        	ContentValues contentValues = this.getContentValues(1, 6);
	                            String forgetPath = this.mMetaDetailPullover.buildCacheName(DataType.QT, 1003,
	                            		favoriteFlag, contentValues, ProtocolData.GetUserFavoriteResponse.class);
	                            
	                            File dstFile = new File(forgetPath);
	                            if (dstFile.exists() && dstFile.isFile()) {
	                                FileUtils2.deleteByRename(dstFile);
	                            }
	                        }
	                        if (index > -1) {
	                            entryList_forth.remove(entry);
	                            //刷新相关界面
	                            if(adapter_forth != null) {
	                                adapter_forth.notifyDataSetChanged();
	                            }
	                        }
                    	}
                    	showEmptyView(6);                    	
                    	break;
                    default:
                    	break;
                }
                //提示
                if (!TextUtils.isEmpty(response.errMsg)) {
                    // An errMsg equal to "true", or an empty one, is replaced by the success
                    // string before the toast. Any other text is shown as the server sent it.
                    if (response.errMsg.equals(Boolean.toString(true))) {
                        response.errMsg = ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_success);
                    }
                } else {
                    response.errMsg = ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_success);
                }
                ToastUtils.showShort(response.errMsg);
            } else {
                //提示
                ToastUtils.showShort(!TextUtils.isEmpty(response.errMsg) ? response.errMsg : ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_fail));
            }
        } else {
            ToastUtils.showResShort(R.string.network_error);
        }
    }
	
	
	/**
	 * Sends the clear-all request for the flag's list; onDeleteAllResponse handles the reply.
	 */
	final void requestDeleteAllFavorite(final int flag){
			FavoriteFlag loadOptions = new FavoriteFlag(flag);
			MetaDetailHelper.removeAllFavorite(mMetaDetailPullover, flag, loadOptions,
					new PullListener<ProtocolData.BaseResponse>() {

						@Override
						public void onError(int cmd, int resultCode,LoadOptions loadOptions) {
							// A failed request only shows a toast; the list is unchanged.
							ToastUtils.showResShort(R.string.network_error);
						}

						@Override
						public void onPulled(int cmd,ProtocolData.BaseResponse response,LoadOptions loadOptions) {
							onDeleteAllResponse(cmd, response, loadOptions,flag);
						}
					});
	}
	
	final void onDeleteAllResponse(int cmd,ProtocolData.BaseResponse response, LoadOptions loadOptions,final int flag) {
        // A response is handled only for command 3005 with a FavoriteFlag; anything else shows the
        // network error.
        if (cmd == 3005 && null != mMetaDetailPullover && null != response && null != loadOptions
        		&& loadOptions instanceof FavoriteFlag) {
        	FavoriteFlag favoriteFlag = (FavoriteFlag)loadOptions;
            // The flag echoed in the options must match the flag requested, so a reply is never
            // applied to another list.
            if (response.resultState == 10000 && favoriteFlag.flag == flag) {
                excuteDeleteAllFavorite(favoriteFlag);
                if (!TextUtils.isEmpty(response.errMsg)) {
                    if (response.errMsg.equals(Boolean.toString(true))) {
                        response.errMsg = ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_success);
                    }
                } else {
                    response.errMsg = ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_success);
                }
                // As with single deletes, an errMsg of "true" or an empty errMsg is shown as the
                // success string.
                ToastUtils.showShort(response.errMsg);
            } else {
                //提示
                ToastUtils.showShort(!TextUtils.isEmpty(response.errMsg) ? response.errMsg : ApplicationInit.appContext.getString(R.string.usergrade_favorite_del_fail));
            }
        } else {
            ToastUtils.showResShort(R.string.network_error);
        }

    }

	/**
	 * For the flag's list: removes the cached page-one file, clears the rows, removes the footer,
	 * redraws the list and switches to the empty view.
	 */
	private void excuteDeleteAllFavorite(FavoriteFlag favoriteFlag) {
		switch (favoriteFlag.flag) {
		case 5:
			//删除缓存
	        ContentValues contentValues = this.getContentValues(1, 5);
	        String forgetPath = this.mMetaDetailPullover.buildCacheName(DataType.QT, 1003,
	        		favoriteFlag, contentValues, ProtocolData.GetUserFavoriteResponse.class);
	        
	        File dstFile = new File(forgetPath);
	        if (dstFile.exists() && dstFile.isFile()) {
	            FileUtils2.deleteByRename(dstFile);
	        }
	        
			if (null != entryList_first) {
				entryList_first.clear();
			}
			//ui刷新
	        hideFooterView(this.lv_first, this.footer_first);
	        if(this.adapter_first != null) {
	            this.adapter_first.notifyDataSetChanged();
	        }
	        showEmptyView(5);
			break;
		case 8:
			//删除缓存
	        ContentValues contentValues1 = this.getContentValues(1, 8);
	        String forgetPath1 = this.mMetaDetailPullover.buildCacheName(DataType.QT, 1003,
	        		favoriteFlag, contentValues1, ProtocolData.GetUserFavoriteResponse.class);
	        
	        File dstFile1 = new File(forgetPath1);
	        if (dstFile1.exists() && dstFile1.isFile()) {
	            FileUtils2.deleteByRename(dstFile1);
	        }
	        
			if (null != entryList_second) {
				entryList_second.clear();
			}
			//ui刷新
	        hideFooterView(this.lv_second, this.footer_second);
	        if(this.adapter_second != null) {
	            this.adapter_second.notifyDataSetChanged();
	        }
	        showEmptyView(8);
			break;
		case 11:
			//删除缓存
	        ContentValues contentValues2 = this.getContentValues(1, 11);
	        String forgetPath2 = this.mMetaDetailPullover.buildCacheName(DataType.QT, 1003,
	        		favoriteFlag, contentValues2, ProtocolData.GetUserFavoriteResponse.class);
	        
	        File dstFile2 = new File(forgetPath2);
	        if (dstFile2.exists() && dstFile2.isFile()) {
	            FileUtils2.deleteByRename(dstFile2);
	        }
	        
			if (null != entryList_third) {
				entryList_third.clear();
			}
			//ui刷新
	        hideFooterView(this.lv_third, this.footer_third);
	        if(this.adapter_third != null) {
	            this.adapter_third.notifyDataSetChanged();
	        }
	        showEmptyView(11);
			break;
		case 6:
			//删除缓存
	        ContentValues contentValues3 = this.getContentValues(1, 6);
	        String forgetPath3 = this.mMetaDetailPullover.buildCacheName(DataType.QT, 1003,
	        		favoriteFlag, contentValues3, ProtocolData.GetUserFavoriteResponse.class);
	        
	        File dstFile3 = new File(forgetPath3);
	        if (dstFile3.exists() && dstFile3.isFile()) {
	            FileUtils2.deleteByRename(dstFile3);
	        }
	        
			if (null != entryList_forth) {
				entryList_forth.clear();
			}
			//ui刷新
	        hideFooterView(this.lv_forth, this.footer_forth);
	        if(this.adapter_forth != null) {
	            this.adapter_forth.notifyDataSetChanged();
	        }
	        showEmptyView(6);
			break;
		}

	}


	/**
	 * Builds the query for command 1003. For example, getContentValues(2, 8) gives resType 8, pi 2
	 * and ps 20; the fixed page size of 20 is also the bound the delete code uses for cached rows.
	 */
	final ContentValues getContentValues(int pageIndex, int flag) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("resType", flag);
		contentValues.put("pi", pageIndex);
		contentValues.put("ps",
				20);
		return contentValues;
	}

	/**
	 * Load options that carry the list flag through each request, so the callbacks can check
	 * instanceof FavoriteFlag and read flag to choose the list.
	 */
	class FavoriteFlag extends LoadOptions {

		public FavoriteFlag(int flag) {
			super(flag);
		}

	}

}
