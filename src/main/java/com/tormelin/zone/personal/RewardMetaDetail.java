/*
 * Shows a reward detail screen with two panels. One panel renders a single protocol 40015 response
 * into a title, a link text and two WebViews. The other is a paged list built from protocol 40017
 * responses. resetTabPanel first hands any cached file copy to the shared listener, then fetches
 * when the cache is missing or expired. Pull-to-refresh and scrolling near the list end start
 * further fetches. Every response goes through TicketPullDataListener to updateTabPanel and then
 * refreshViewComplete. One shared future holds the request in flight, so each new load cancels the
 * previous one, and the isOverdue flags mark refreshes so new data replaces the list instead of
 * being appended.
 */
package com.tormelin.zone.personal;

import android.content.ContentValues;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.data.NetDataLoader.DataType;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.NdMonthTicketData;
import com.tormelin.netprotocol.NdRewardData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_40015;
import com.tormelin.netprotocol.ProtocolData.Response_40017;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.personal.adapter.RewardAdapter;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class RewardMetaDetail extends MetaDetail {

	public static final int TAG_TAB_FRIST = 0;
	public static final int TAG_TAB_SECOND = 1;
	/**
	 * Selects which panel resetTabPanel shows; 4 picks the list panel and 1 picks the first panel,
	 * and only this initializer assigns it in the code shown here.
	 */
	private int tab = 4;
	protected ViewGroup panelMetaDetail;

	/****** First panel ******/
	private View panel_first;
	private TextView tv_title;
	private TextView tv_url;
	private WebView webContent;
	private WebView webFooter;
	private RefreshGroup rg_first;
	private ScrollView sv_more;
	private ProtocolData.Response_40015 ndMyTicketData;
	/**
	 * Becomes true after the first successful 40015 response; while it is true, a later error only
	 * shows a toast and keeps the rendered content visible.
	 */
	private boolean hasContent;
	/**
	 * True while a pull-to-refresh of the first panel is pending; updateTabPanel and
	 * refreshViewComplete clear it once a response or error arrives.
	 */
	boolean isOverdue_first;
	
	/****** Forth panel ******/
	private View panel_forth;
	private RefreshGroup rg_forth;
	ListView lv_forth;
	LinearLayout footer_forth;
	/**
	 * Tracks the list's current page (pageIndex, starting at 1) against the server's page count
	 * (pageNum); the scroll listener advances it and onError steps it back.
	 */
	BaseNdData.Pagination pageInfo_forth;
	private ArrayList<NdMonthTicketData.Entry> entryList_forth;
	RewardAdapter adapter_forth;
	private ProtocolData.Response_40017 ndMonthTicketData;
	/**
	 * When true, the next 40017 response clears entryList_forth and re-attaches the adapter, so a
	 * refresh replaces the list instead of appending to it.
	 */
	boolean isOverdue_forth;

	/****** Variable ******/
	Future<?> future;
	TicketPullDataListener<Response_40015> mMyTicketPullDataListener;
	TicketPullDataListener<Response_40017> mMonthTicketPullDataListener;

	@Override
	public Meta getMeta() {
		return Meta.reward;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before resetTabPanel, which reads pageInfo_forth and the listeners it
		// creates; initView must also run first, since resetTabPanel changes the panels it
		// inflates.
		initData();
		initView();

		/** 重置加载状态 */
		ndMonthTicketData = null;
		/** 重置界面状态 */
		resetTabPanel();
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
	public void destroy() {
		super.destroy();

		// The footer is detached only while it is attached, then dropped, so a second destroy call
		// skips this block.
		if (lv_forth != null && footer_forth != null && lv_forth.indexOfChild(footer_forth) > 0) {
			lv_forth.removeFooterView(footer_forth);
			footer_forth = null;
		}

		if (this.panelMetaDetail != null && (this.webContent != null && this.panelMetaDetail.indexOfChild(this.webContent) > -1)) {
			this.panelMetaDetail.removeView(this.webContent);
			this.webContent = null;
		}

		if (this.panelMetaDetail != null && (this.webFooter != null && this.panelMetaDetail.indexOfChild(this.webFooter) > -1)) {
			this.panelMetaDetail.removeView(this.webFooter);
			this.webFooter = null;
		}

		// Cancelling with interrupt stops a pending fetch so that its listener does not update
		// views after teardown.
		if (this.future != null && !this.future.isDone())
			this.future.cancel(true);

		/** 释放网络对象 */
		if (this.mMetaDetailPullover != null) {
			// The loader is destroyed but its field is kept, unlike mDrawablePullover,
			// which is set to null.
			this.mMetaDetailPullover.destroy();
		}

		/** 释放图片对象 */
		if (this.mDrawablePullover != null) {
			// The image loader's caches and resources are released before the loader is destroyed,
			// and the field is then nulled so no later call reuses it.
			this.mDrawablePullover.releaseHolderCache();
			this.mDrawablePullover.releaseResource();
			this.mDrawablePullover.destroy();
			this.mDrawablePullover = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public View getView() {
		return panelMetaDetail;
	}

	private void initData() {
		ndMyTicketData = null;
		ndMonthTicketData = null;

		
		mDrawablePullover = DrawablePullerProvider.getInstance();
		mMyTicketPullDataListener = new TicketPullDataListener<Response_40015>();
		mMonthTicketPullDataListener = new TicketPullDataListener<Response_40017>();
		
		/****** First panel ******/
		isOverdue_first = false;
		hasContent = false;
		
		/****** Forth panel ******/
		pageInfo_forth = new BaseNdData.Pagination();
		// Pages are 1-based: the first request asks for page 1, and only page 1 is written to the
		// cache file.
		pageInfo_forth.pageIndex = 1;

		entryList_forth = new ArrayList<NdMonthTicketData.Entry>();
		adapter_forth = new RewardAdapter(activity);
		adapter_forth.setDrawablePullover(mDrawablePullover);
		// The adapter holds this list object itself, so updateTabPanel changes it in place and
		// then calls notifyDataSetChanged.
		adapter_forth.setEntryList(entryList_forth);
		isOverdue_forth = false;
	}

	private void initView() {
		panelMetaDetail = (ViewGroup) View.inflate(activity, R.layout.usergrade_type_7, null);
		{
			panel_first = panelMetaDetail.findViewById(R.id.panel_first);
			panel_first.setVisibility(View.INVISIBLE);
			{
				tv_title = (TextView) panelMetaDetail.findViewById(R.id.tv_title);
				tv_url = (TextView) panelMetaDetail.findViewById(R.id.url);
				rg_first = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_first);
				rg_first.setMode(3);
				rg_first.hideErrorView();
				// Refreshing the first panel cancels any other fetch and requests 40015 again
				// under its cache name, so a good response also updates the cached file.
				rg_first.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshListener() {
					@Override
					public void onRefresh() {
						if (future != null && !future.isDone()) {
							future.cancel(true);
							future = null;
						}

						if (mMetaDetailPullover != null) {
							mMetaDetailPullover.cancelRequests();

							String url = MetaDetailHelper.getUrl(40015, null);
							String cacheName = mMetaDetailPullover.buildCacheName(DataType.QT, 40015, null, null,
									Response_40015.class);
							future = mMetaDetailPullover.fetchAsync(DataType.QT, 40015, url, Response_40015.class, null,
									cacheName, mMyTicketPullDataListener, true);
						}
						// Marks the refresh as pending so refreshViewComplete knows to collapse
						// the header when the response arrives.
						isOverdue_first = true;
					}

					@Override
					public void onScrollChanged(int topMargin) {

					}
				});

				// One LayoutParams object is shared by both WebViews: full width, height sized to
				// the HTML content.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				webContent = new WebView(ApplicationInit.appContext);
				((LinearLayout) panelMetaDetail.findViewById(R.id.panel_content)).addView(webContent, layoutParams);
				setWebView(webContent);

				webFooter = new WebView(ApplicationInit.appContext);
				((LinearLayout) panelMetaDetail.findViewById(R.id.panel_footer)).addView(webFooter, layoutParams);
				setWebView(webFooter);
			}

			sv_more = (ScrollView) panelMetaDetail.findViewById(R.id.sv_more);
			sv_more.setVisibility(View.GONE);
			
			panel_forth = panelMetaDetail.findViewById(R.id.panel_forth);
			panel_forth.setVisibility(View.INVISIBLE);
			{
				lv_forth = (ListView) panelMetaDetail.findViewById(R.id.lv_forth);

				lv_forth.setSelector(activity.getResources().getDrawable(R.color.transparent));
				lv_forth.setDivider(activity.getResources().getDrawable(R.color.transparent));
				lv_forth.setDividerHeight(0);
				lv_forth.setFadingEdgeLength(0);
				lv_forth.setCacheColorHint(0);
				lv_forth.setFastScrollEnabled(true);
				lv_forth.setOnScrollListener(onScrollListener_forth);
				lv_forth.setOnItemClickListener(onItemClickListener);
				lv_forth.setFooterDividersEnabled(true);
				lv_forth.setVisibility(View.GONE);
				// The footer is only inflated here; showFooterView and hideFooterView attach or
				// detach it based on the remaining pages.
				footer_forth = (LinearLayout) View.inflate(activity, R.layout.meta_footer, null);

				rg_forth = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_forth);
				rg_forth.setMode(3);
				rg_forth.hideErrorView();
				rg_forth.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshListener() {
					@Override
					public void onRefresh() {
						if (future != null && !future.isDone()) {
							future.cancel(true);
							future = null;
						}

						if (mMetaDetailPullover != null) {
							mMetaDetailPullover.cancelRequests();
						}
						// A refresh restarts paging from page 1, and setting isOverdue_forth makes
						// the response replace the entries already shown instead of adding to
						// them.
						pageInfo_forth = new BaseNdData.Pagination();
						pageInfo_forth.pageIndex = 1;
						isOverdue_forth = true;

						// 加载数据
						ContentValues contentValues = getContentValues(pageInfo_forth.pageIndex);
						String url = MetaDetailHelper.getUrl(40017, contentValues);
						String cacheName = mMetaDetailPullover.buildCacheName(DataType.QT, 40017, null, contentValues,
								NdMonthTicketData.class);
						future = mMetaDetailPullover.fetchAsync(DataType.QT, 40017, url, Response_40017.class, null,
								pageInfo_forth.pageIndex == 1 ? cacheName : null, mMonthTicketPullDataListener, true);
					}

					@Override
					public void onScrollChanged(int topMargin) {

					}
				});
			}
		}
	}

	private void setWebView(WebView webView) {
		if (null != webView) {
			// Draws the WebView with a software layer and the common background colour, and
			// enables JavaScript for the HTML that updateTabPanel loads.
			AppUtil.setLayerTypeDefault(webView, View.LAYER_TYPE_SOFTWARE);
			webView.setBackgroundColor(ApplicationInit.appContext.getResources().getColor(R.color.common_background));
			webView.setHorizontalScrollBarEnabled(false);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setFocusable(true);
			webView.requestFocus();
			
			WebSettings webSettings = webView.getSettings();
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setJavaScriptEnabled(true);
		}
	}

	/****** Forth panel ******/
	private OnScrollListener onScrollListener_forth = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Passes the scroll state to the adapter, which can use it to hold back work such as
			// image loading during a fling.
			if (adapter_forth != null)
				adapter_forth.setScrollState(scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Loads the next page only when no fetch is in flight, more pages remain and the last
			// visible row reaches the total from getTotalCount. With pageIndex 2 and pageNum 3,
			// reaching the end requests page 3; at page 3 of 3 nothing is requested.
			if (totalItemCount > 0 //
					&& (future == null || future.isDone()) //
					&& pageInfo_forth != null //
					&& pageInfo_forth.pageIndex < pageInfo_forth.pageNum //
					&& (firstVisibleItem + visibleItemCount >= getTotalCount(totalItemCount, lv_forth, footer_forth))) {
				// The index moves forward before the request, so a second scroll event cannot ask
				// for the same page; onError moves it back if the fetch fails.
				pageInfo_forth.pageIndex++;

				// 加载数据
				ContentValues contentValues = getContentValues(pageInfo_forth.pageIndex);
				String url = MetaDetailHelper.getUrl(40017, contentValues);
				// Later pages pass no cache name, so only page 1 is ever cached.
				future = mMetaDetailPullover.fetchAsync(DataType.QT, 40017, url, Response_40017.class, null, null,
						mMonthTicketPullDataListener, true);
			}
		}
	};

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Gets the clicked entry from the row's view holder tag instead of the adapter
			// position, so header or footer rows without that holder are ignored.
			Object tag = view.getTag();

			if (tag != null && tag instanceof RewardAdapter.TicketViewHolder) {
				RewardAdapter.TicketViewHolder viewHolder = (RewardAdapter.TicketViewHolder) tag;

				if (viewHolder != null && viewHolder.entry != null) {
					MetaDetail.metaAction(activity, viewHolder.entry.actionUrl, true);
				}
			}
		}
	};

	/**
	 * 强制取消其他选项卡的刷新状态
	 */
	private void forceRefreshComplete() {
		// Collapses a stuck refresh header on the panel that is not selected; the first panel's
		// header is left alone only when tab is 1, and the list's header only when tab is 4.
		if (rg_first != null && rg_first.isHeaderRefreshing() && tab != TAG_TAB_SECOND) {
			rg_first.collapseHeader();
		}

		if (rg_forth != null && rg_forth.isHeaderRefreshing() && tab != 4) {
			rg_forth.collapseHeader();
		}
	}

	private void resetTabPanel() {
		/****** 强制取消对话框 ******/
		hideWaitting();
		// Cancels requests only while the waiting dialog is shown; hideWaitting was called just
		// before, so this relies on isWaitting still reporting that state.
		if (mMetaDetailPullover != null && isWaitting()) {
			mMetaDetailPullover.cancelRequests();
		}
		/****** 强制取消网络请求 ******/
		if (future != null) {
			future.cancel(true);
			future = null;
		}
		/****** 重置界面显示 ******/
		panel_first.setVisibility(View.INVISIBLE);
		panel_forth.setVisibility(View.INVISIBLE);

		String url = null;
		String cacheName = null;
		switch (tab) {
		case 4:// 金额
		{
			forceRefreshComplete();
			panel_forth.setVisibility(View.VISIBLE);

			// This condition is true only when the list is null or empty, so switching back to a
			// list that already has rows does not reload it.
			if (!(entryList_forth != null && (entryList_forth == null || !entryList_forth.isEmpty()))) {
				ContentValues contentValues = getContentValues(pageInfo_forth.pageIndex);
				cacheName = mMetaDetailPullover.buildCacheName(DataType.QT, 40017, null, contentValues, NdRewardData.class);
				// The cached page is delivered through the same listener as network data, so it
				// fills the list before any fetch is made.
				Response_40017 response_40017 = mMetaDetailPullover.loadFromFile(DataType.QT, Response_40017.class, cacheName);
				if (mMonthTicketPullDataListener != null && response_40017 != null) {
					mMonthTicketPullDataListener.onPulled(40017, response_40017, null);
				}
				isOverdue_forth = mMetaDetailPullover.isCacheExpired(cacheName);

				// A fetch with a waiting dialog starts only when there is no cache file or it has
				// expired; a fresh cache is shown without a request.
				if (response_40017 == null || isOverdue_forth) {
					url = MetaDetailHelper.getUrl(40017, contentValues);
					future = mMetaDetailPullover.fetchAsync(DataType.QT, 40017, url, Response_40017.class, null,
							pageInfo_forth.pageIndex == 1 ? cacheName : null, mMonthTicketPullDataListener, true);
					showWaitting();
				}
			}
			break;
		}
		case 1:// 我的月票显示
		{
			forceRefreshComplete();
			panel_first.setVisibility(View.VISIBLE);

			// The first panel loads only until a 40015 response has been stored; after that,
			// switching to it shows the existing content.
			if (ndMyTicketData == null) {
				cacheName = mMetaDetailPullover.buildCacheName(DataType.QT, 40015, null, null, Response_40015.class);
				Response_40015 response_40015 = mMetaDetailPullover.loadFromFile(DataType.QT, Response_40015.class, cacheName);
				if (mMyTicketPullDataListener != null && response_40015 != null) {
					mMyTicketPullDataListener.onPulled(40015, response_40015, null);
				}
				isOverdue_first = mMetaDetailPullover.isCacheExpired(cacheName);
				
				
				if (response_40015 == null || isOverdue_first) {
					url = MetaDetailHelper.getUrl(40015, null);
					future = mMetaDetailPullover.fetchAsync(DataType.QT, 40015, url, Response_40015.class, null, cacheName,
							mMyTicketPullDataListener, true);
					showWaitting();
				}
			}
			break;
		}
		default:
			break;
		}
	}

	private void updateTabPanel(int protocol, BaseNdData ndData) {
		switch (protocol) {
		case 40015:// 我的月票显示
		{
			if (ndData != null && ndData instanceof ProtocolData.Response_40015) {
				ndMyTicketData = (ProtocolData.Response_40015) ndData;

				// Only a resultState of 10000 is treated as success; any other value goes to
				// showErrorView.
				if (ndMyTicketData.resultState == 10000) {
					if (rg_first != null && rg_first.isErrorViewShown()) {
						rg_first.hideErrorView();
					}

					if (sv_more != null) {
						sv_more.setVisibility(View.VISIBLE);
					}
					
					hasContent = true;
					if (tv_title != null) {
						tv_title.setText(ndMyTicketData.title);
					}

					// On that one device model, the link text is allowed to wrap over several
					// lines.
					if ("MI 1SC".equals(Build.MODEL))
						tv_url.setSingleLine(false);
					ViewHelper.setHtmlText(activity, tv_url, ndMyTicketData.url);

					if (webContent != null) {
						// The HTML strings are loaded with empty base and history URLs and decoded
						// as UTF-8.
						webContent.loadDataWithBaseURL("", ndMyTicketData.content, "text/html", "utf-8", "");
					}

					if (webFooter != null) {
						webFooter.loadDataWithBaseURL("", ndMyTicketData.footer, "text/html", "utf-8", "");
					}

				} else {
					showErrorView(protocol);
				}
			} else {
				showErrorView(protocol);
			}

			isOverdue_first = false;
			future = null;
			break;
		}
		case 40017:// 金额 月票
		{
			if (ndData != null && ndData instanceof ProtocolData.Response_40017) {
				ndMonthTicketData = (ProtocolData.Response_40017) ndData;

				if (ndMonthTicketData.resultState == 10000) {
					// A success with no entries goes to showEmptyView, which keeps any rows
					// already loaded from earlier pages.
					if (ndMonthTicketData.content != null && !ndMonthTicketData.content.isEmpty()) {
						if (rg_forth != null && rg_forth.isErrorViewShown()) {
							rg_forth.hideErrorView();
						}

						// Copies the server's page data so that the scroll listener and the footer
						// check below compare against the latest pageNum.
						pageInfo_forth.setPageInfo(ndMonthTicketData.pageinfo);

						if (lv_forth != null) {
							lv_forth.setVisibility(View.VISIBLE);
						}

						if (entryList_forth != null) {
							if (isOverdue_forth) {
								entryList_forth.clear();
							}

							ArrayList<NdMonthTicketData.Entry> arrayList = new ArrayList<NdMonthTicketData.Entry>();
							NdMonthTicketData.Entry entry;
							for (int i = 0; i < ndMonthTicketData.content.size(); i++) {
								// Each server item is copied into a new list entry; rewardNum goes
								// through Integer.valueOf to become ticketCount.
								entry = new NdMonthTicketData().new Entry();
								entry.resName = ndMonthTicketData.content.get(i).resName;
								entry.resImg = ndMonthTicketData.content.get(i).resImg;
								entry.addTime = ndMonthTicketData.content.get(i).addTime;
								entry.actionUrl = ndMonthTicketData.content.get(i).actionUrl;
								entry.ticketCount = Integer.valueOf(ndMonthTicketData.content.get(i).rewardNum);
								entry.author = ndMonthTicketData.content.get(i).authorName;
								arrayList.add(entry);
							}

							entryList_forth.addAll(arrayList);
						}

						if (pageInfo_forth != null) {
							// The footer stays while more pages exist: with pageIndex 1 of pageNum
							// 2 it is shown, and at 2 of 2 it is removed.
							if (pageInfo_forth.pageIndex < pageInfo_forth.pageNum) {
								showFooterView(lv_forth, footer_forth);
							} else {
								hideFooterView(lv_forth, footer_forth);
							}
						}

						// After a refresh the adapter is set again so the list resets its
						// position; otherwise it is attached only the first time it has data.
						if (isOverdue_forth && lv_forth != null && adapter_forth != null) {
							lv_forth.setAdapter(adapter_forth);
						}

						if (lv_forth != null && lv_forth.getAdapter() == null && adapter_forth != null && !adapter_forth.isEmpty()) {
							lv_forth.setAdapter(adapter_forth);
						}

						if (adapter_forth != null) {
							adapter_forth.notifyDataSetChanged();
						}
					} else {
						showEmptyView(protocol);
					}
				} else {
					showErrorView(protocol);
				}
			} else {
				showEmptyView(protocol);
			}

			// Both the refresh flag and the future are cleared for every 40017 outcome, so the
			// next scroll may load again.
			isOverdue_forth = false;
			future = null;
			break;
		}
		default:
			break;
		}
	}

	private void refreshViewComplete(int protocol) {
		switch (protocol) {
		case 40015:// 我的月票显示
			// Collapses the pull-to-refresh header once a response or error ends the refresh, and
			// clears the matching pending flag.
			if (rg_first != null && rg_first.isHeaderRefreshing()) {
				rg_first.collapseHeader();
			}
			isOverdue_first = false;
			break;
		case 40017:// 金额
			if (rg_forth != null && rg_forth.isHeaderRefreshing()) {
				rg_forth.collapseHeader();
			}
			isOverdue_forth = false;
			break;
		default:
			break;
		}
	}

	private void showEmptyView(int protocol) {
		switch (protocol) {
		case 40017:// 金额
		{
			// The empty message replaces the list only when no entries are loaded; an empty later
			// page leaves the existing rows visible.
			if (!(entryList_forth != null && !entryList_forth.isEmpty())) {
				if (lv_forth != null) {
					lv_forth.setVisibility(View.GONE);
				}

				if (rg_forth != null) {
					rg_forth.setErrorMessage(activity.getString(R.string.meta_reward_none));
					rg_forth.showErrorView();
				}
			}

			break;
		}
		default:
			break;
		}
	}

	private void showErrorView(int protocol) {
		switch (protocol) {
		case 40015:// 我的月票显示
		{
			// Without earlier content the scroll area is hidden and the error view is shown; with
			// content, only the network toast appears.
			if (!hasContent) {
				
				if (sv_more != null) {
					sv_more.setVisibility(View.GONE);
				}
				
				if (rg_first != null) {
					rg_first.resetErrorMessage();
					rg_first.showErrorView();
				}
			}
			ToastUtils.showResShort(R.string.meta_network_error);
			break;
		}
		case 40017:// 金额
		{
			if (!(entryList_forth != null && !entryList_forth.isEmpty())) {
				if (lv_forth != null) {
					lv_forth.setVisibility(View.GONE);
				}

				if (rg_forth != null) {
					rg_forth.resetErrorMessage();
					rg_forth.showErrorView();
				}
			}
			ToastUtils.showResShort(R.string.meta_network_error);
			break;
		}
		default:
			break;
		}
	}

	final ContentValues getContentValues(int pageIndex) {
		// Builds the paging parameters for 40017: the requested page under "pi" and a fixed 20
		// under "ps".
		ContentValues contentValues = new ContentValues();
		contentValues.put("pi", pageIndex);
		contentValues.put("ps", 20);
		return contentValues;
	}

	/**
	 * One listener class serves both protocols; the protocol number passed to each callback picks
	 * the panel to update.
	 */
	class TicketPullDataListener<T extends BaseNdData> implements PullListener<T> {

		@Override
		public void onError(int protocol, int offset, LoadOptions option) {
			hideWaitting();
			// Undoes the pageIndex++ from the scroll listener when a later page fails, so the same
			// page is requested again on the next scroll. Page 1 is never decremented.
			if (protocol == 40017 && pageInfo_forth != null && pageInfo_forth.pageIndex > 1) {
				pageInfo_forth.pageIndex--;
			}
			refreshViewComplete(protocol);
			showErrorView(protocol);
		}

		@Override
		public void onPulled(int protocol, T ndData, LoadOptions option) {
			hideWaitting();
			updateTabPanel(protocol, ndData);
			refreshViewComplete(protocol);
		}
	}
}
