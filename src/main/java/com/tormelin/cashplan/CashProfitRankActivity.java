/*
 * Shows two profit rankings, weekly and all-time, in one list that switches between them through
 * two tab views. onCreate requests the first page of both rankings. RankPullListener writes each
 * reply back into the profit lists, pagination and loaded flags here and calls showWeekRank or
 * showAllRank. LoadMoreScrollListener requests the next page of whichever ranking currentType
 * names once the list is scrolled to its end, and uses the loading flag to avoid overlapping
 * requests. Tab clicks either request a ranking that is not yet loaded or just swap the adapter's
 * items.
 */
package com.tormelin.cashplan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.ListAdapter2;

import java.util.List;

public class CashProfitRankActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Page size used for the first request; later requests reuse the pageSize stored in the
	 * pagination.
	 */
	private static final int PAGE_SIZE= 20;
	/**
	 * RankPullListener tests its type against the literal 1, so TYPE_WEEK must stay 1.
	 */
	private static final int TYPE_WEEK = 1;
	public static final int TYPE_ALL = 2;
    private RankViews views;
	private NetDataLoader netPuller;
	private NavigationBar navigationBar;
	private IDrawablePullover imagePuller;
	/**
	 * Set by RankPullListener after a successful reply; onClick uses them to choose between
	 * requesting a ranking and only showing it.
	 */
	boolean weekLoaded = false;
	boolean allLoaded = false;
	
	private int currentType = TYPE_WEEK;
	RankAdapter adapter;
	List<ProtocolData.Response_50040_ProfitItem> weekProfits,
											allProfits;
	/**
	 * Null until the first page of that ranking arrives; a null pagination makes loadPage ask for
	 * page 1 and makes RankPullListener replace the list instead of appending to it.
	 */
	BaseNdData.Pagination weekPagination;
	BaseNdData.Pagination allPagination;
	/**
	 * Set by the scroll listener before a follow-up page request and cleared by RankPullListener
	 * only for follow-up pages, so a second load-more is not started while one is pending.
	 */
	boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_profit_rank);
        this.views = new RankViews(getWindow().getDecorView());
		netPuller = new NetDataLoader();
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		
		initViews();
		// The weekly page is requested with the waiting indicator so that its reply switches the
		// list to the weekly tab; the all-time page loads quietly and is only cached until its tab
		// is tapped.
		loadPage(netPuller,TYPE_WEEK,true,weekPagination);
		loadPage(netPuller,TYPE_ALL,false,allPagination);
	}

	private void initViews() {
		imagePuller = DrawablePullerProvider.getInstance();
		
		//点击事件
		views.weekRankView.setOnClickListener(this);
		views.allRankView.setOnClickListener(this);
		navigationBar.setTitle(getString(R.string.coming_rank));

		views.rankList.addHeaderView(View.inflate(mContext, R.layout.list_view_head, null));
		adapter = new RankAdapter(this, imagePuller);
		views.rankList.setAdapter(adapter);
		views.rankList.setItemsCanFocus(false);//使得listview中的button与Item的其它组件之间的click事件互不冲突
		
		//指定默认选中
		views.weekRankView.setSelected(true);
		
		final LoadMoreScrollListener scrollListener = new LoadMoreScrollListener();
		views.rankList.setOnScrollListener(scrollListener);
	}

	/**
	 * 按钮响应
	 * @param v View视图
	 */
	@Override
	public void onClick(View v) {
		int flags = v.getId();
		// The click is acted on only when AppUtil.hasDelegateFlags accepts the view id together
		// with 1000.
		if (AppUtil.hasDelegateFlags(flags, 1000)) {
			switch (v.getId()) {
				case R.id.common_back://返回
					finish();
					break;
				case R.id.week_rank://本周收益排行
					// Requesting with showLoading true makes RankPullListener call showWeekRank
					// itself when the page arrives.
					if (!weekLoaded) {
						loadPage(netPuller,TYPE_WEEK,true,weekPagination);
					} else {
						showWeekRank();
					}
					break;
				case R.id.all_rank://总收益排行
					if (!allLoaded) {
						loadPage(netPuller,TYPE_ALL,true,allPagination);
					} else {
						showAllRank();
					}
					break;
			}
		}
	}
	
	/**
	 * 显示本周收益排行
	 */
	public void showWeekRank(){
		views.allRankView.setSelected(false);
		views.weekRankView.setSelected(true);
		adapter.setItems(weekProfits);
		scrollToTop();
		views.rankList.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		views.noDataView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		// The scroll listener reads currentType to decide which ranking to extend.
		currentType = TYPE_WEEK;
	}
	
	/**
	 * 显示总收益排行
	 */
	public void showAllRank(){
		views.weekRankView.setSelected(false);
		views.allRankView.setSelected(true);
		adapter.setItems(allProfits);
		scrollToTop();
		views.rankList.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		views.noDataView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		currentType = TYPE_ALL;
	}

	
	/**
	 * 加载数据
	 */
	private void loadPage(NetDataLoader netPuller,int type,boolean showLoading, BaseNdData.Pagination pagination) {
		if (showLoading) {
			showWaiting(0);
		}
		
		// The listener keeps the pagination passed here, which describes the last page already
		// loaded, and derives the next pagination from it.
		PullListener listener = new RankPullListener(this,pagination,type,showLoading);
		
		NetWriter netWriter = new NetWriter();
        // The server type differs from the local constants: TYPE_WEEK sends 0 and TYPE_ALL sends
        // the value of TYPE_WEEK, which is 1.
        netWriter.append("Type", type == TYPE_WEEK ? 0 : TYPE_WEEK);
		// The page index is one past the last loaded page, so pageIndex 2 asks for pi 3; with no
		// pagination it asks for page 1.
		netWriter.append("pi", pagination == null ? 1 : (pagination.pageIndex + 1));
		netWriter.append("ps", pagination == null ? PAGE_SIZE : pagination.pageSize);
		String url = netWriter.url(50041);
		netPuller.fetchAsync(NetDataLoader.DataType.ACT, 50041, 
				url, ProtocolData.Response_50041.class, null, null, listener, true);
	}
	
    
	/**
	 * 滚动监听
	 */
	class LoadMoreScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			//当滚动到最后一个Item的时候
			if (!loading && firstVisibleItem + visibleItemCount >= totalItemCount) {
				// More records remain while recordNum exceeds pageIndex times pageSize: with 45
				// records and size 20, pageIndex 2 gives 40 and page 3 is requested, while
				// pageIndex 3 gives 60 and paging stops.
				if (currentType == TYPE_WEEK && weekPagination != null && weekPagination.recordNum > (weekPagination.pageIndex * (weekPagination.pageSize))) {
					// Set before the request because onScroll fires repeatedly while the end of
					// the list stays visible.
					loading = true;
					loadPage(netPuller,TYPE_WEEK,false,weekPagination);
				} else if (currentType == TYPE_ALL && allPagination != null && allPagination.recordNum > (allPagination.pageIndex * (allPagination.pageSize))) {
					loading = true;
					loadPage(netPuller,TYPE_ALL,false,allPagination);
				}
			}
		}
	}
	
	public void scrollToTop() {
		// A zero-distance smooth scroll interrupts any running scroll, so setSelection(0) is not
		// overridden by it.
		views.rankList.smoothScrollBy(0, 0);
		views.rankList.setSelection(0);
	}

	private static final class RankViews {
        private TextView weekRankView;
        private TextView allRankView;
        private ListView rankList;
        public View noDataView;
        private View rootView;

        public RankViews(View view) {
            this.rootView = view;
            this.weekRankView = (TextView)rootView.findViewById(R.id.week_rank);
            this.allRankView = (TextView)rootView.findViewById(R.id.all_rank);
            this.rankList = (ListView)rootView.findViewById(R.id.rank_list);
            this.noDataView = rootView.findViewById(R.id.noData);
        }
	}
	
	/**
	 * 排行RankAdapter
	 */
	public static class RankAdapter extends ListAdapter2<ProtocolData.Response_50040_ProfitItem> {
		private IDrawablePullover imagePuller;
		/**
		 * Five rank backgrounds: positions 0 to 3 use their own entry and every later position
		 * uses the last one.
		 */
		private int[] rankDrawables = { R.drawable.cashprofitrank1, R.drawable.cashprofitrank2, R.drawable.cashprofitrank3,
				R.drawable.cashprofitrank4,R.drawable.cashprofitrank5, };

		public RankAdapter(Context context, IDrawablePullover imagePuller) {
			super(context);
			this.imagePuller = imagePuller;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			// A new row and holder are inflated and tagged only when no recycled view is offered;
			// recycled rows reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = View.inflate(this.context, R.layout.cash_rank_item, null);
				itemHolder = new ItemHolder();
				itemHolder.bindViews(convertView);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			
		    // Position 2 gets cashprofitrank3 and the text 3, and position 7 gets cashprofitrank5
		    // and the text 8; the text is always position plus one.
		    if (position < 4) {
		    	ViewBackgrounds.setBackground(itemHolder.rankView, this.context.getResources().getDrawable(rankDrawables[position]));
		    	itemHolder.rankView.setText("" + (position + 1));
			} else {
				ViewBackgrounds.setBackground(itemHolder.rankView, this.context.getResources().getDrawable(rankDrawables[rankDrawables.length - 1]));
				itemHolder.rankView.setText("" + (position + 1));
			}
			
			ProtocolData.Response_50040_ProfitItem item = getItem(position);
			itemHolder.headImg.setTag(item.header);
			imagePuller.pullForImageView(item.header, R.drawable.default_avatar,
					AppUtil.dpToPxDensity(50.0f), AppUtil.dpToPxDensity(50.0f), AppUtil.dpToPxDensity(9.0f), itemHolder.headImg);
			itemHolder.nameView.setText(item.name);
			itemHolder.profitView.setText("" + item.profit);
			
			return convertView;
		}
		
		class ItemHolder {
			public ImageView headImg;
			public TextView nameView;
			public TextView profitView;
			public TextView rankView;
			
			public void bindViews(View root) {
				headImg = (ImageView) root.findViewById(R.id.head_img);
				nameView = (TextView) root.findViewById(R.id.tv_name);
				profitView = (TextView) root.findViewById(R.id.tv_num);
				rankView = (TextView) root.findViewById(R.id.rank_num);
			}
		}
	}
}
