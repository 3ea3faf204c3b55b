/*
 * Displays gift-money details: onCreate fetches response 10005 through loadGiftDetail, then
 * showGiftContent builds the screen from it, so the fetch must come first. With one or more gifts
 * it shows the total and builds a three-column grid: a header row, then one row per gift giving
 * source, amount and end time. Otherwise it hides the list and shows the no-gift panel. When no
 * user is logged in, the activity finishes without any request, and at the end a
 * GiftMoneyLayoutAdjuster is posted on the tip view.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.UserSessionManager;

/**
 * 礼金详情
 */
public class GiftMoneyDetailsActivity extends BaseActivity{	
	private View giftMainView;//查看整个界面
	private LinearLayout giftListLayout;
	private RelativeLayout noGiftLayout;//判断如果礼金数量为0,显示文字
	private LinearLayout hasGiftLayout;  
	private TextView totalNumView;
	/**
	 * Filled by loadGiftDetail, and may be null when the fetch returns nothing; showGiftContent
	 * treats that like an empty list.
	 */
	private ProtocolData.GiftCoinDetailResponse giftDetail;
	private String[]headerTitles;
	/**
	 * Must match the three headerTitles entries, because the first columnCount cells come from
	 * headerTitles and each later column maps to source, amount or end time.
	 */
	private int columnCount = 3;
	NavigationBar navigationBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.gift_money_details);
		headerTitles = new String[]{getResources().getString(R.string.item_gift_money_source),
				getResources().getString(R.string.item_gift_money_num),
				getResources().getString(R.string.item_gift_money_time)};
		if(UserSessionManager.isLoggedIn()){//用户登录后，正常显示界面内容
			loadGiftDetail();
			showGiftContent();
		}else{//没有登录时，直接结束当前界面
			this.finish();
		}		
	}

	private void loadGiftDetail(){		
		NetWriter netWriter = new NetWriter();	
		String url=netWriter.url(10005);
		giftDetail = new NetDataLoader(Looper.getMainLooper()).fetch(NetDataLoader.DataType.ACT, 10005, url.toString(),ProtocolData.GiftCoinDetailResponse.class);
		
		// A null response or null list gives no toast here, and only a present but empty list
		// does; showGiftContent shows the no-gift panel in all three cases.
		if(giftDetail != null && giftDetail.gifts != null && giftDetail.gifts.size() == 0){//如果礼金列表为0，则toast提示用户
			ToastUtils.showResAt(R.string.no_gift_money_details, Gravity.CENTER, 0);	
		}
	}
	
	/**
	 * 显示内容
	 */
	private void showGiftContent(){
		giftMainView = findViewById(R.id.giftMain);
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getString(R.string.usergrade_edit_gift_money));
		if(giftDetail != null && giftDetail.gifts != null && giftDetail.gifts.size() > 0){//礼金列表数量大于0时，显示内容；否则显示下面提示内容
			hasGiftLayout = (LinearLayout) findViewById(R.id.has_gift_money);
			hasGiftLayout.setVisibility(View.VISIBLE);
			totalNumView = (TextView) findViewById(R.id.gift_money_num);			
			if(giftDetail != null){				
				totalNumView.setText(String.valueOf(giftDetail.total));//礼金余额
			}
			
			//显示列表
			int density = getResources().getDisplayMetrics().densityDpi;
			// Above DENSITY_HIGH (240 dpi), each cell's selector panel loses its right padding
			// below.
			boolean isHander = density > DisplayMetrics.DENSITY_HIGH;
			
			// One extra row holds the header: with 2 gifts, totalItem = (2+1)*3 = 9 cells, lastRow
			// = 9/3 - 1 = 2 and lastColumn = 2.
			int totalItem = (giftDetail.gifts.size()+1)*columnCount;//item总数
			int lastRow = totalItem/columnCount - 1;
			int lastColumn = columnCount - 1;
			
			LinearLayout giftList = (LinearLayout)(giftMainView.findViewById(R.id.layout_gift_coin_item));			
			giftList.setVisibility(View.VISIBLE);
			
			LinearLayout row = null;//线性布局
			for(int i = 0 ;i < totalItem ; i++){
				int columeItem = i%columnCount;
				int rowItem = i/columnCount;
				// A new horizontal row starts at every multiple of columnCount, so row is non-null
				// before the first addView.
				if(columeItem == 0){
					row = new LinearLayout(this);
					giftList.addView(row,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				
				LinearLayout gitfItem = (LinearLayout)View.inflate(this, R.layout.gift_money_item, null);//将每一个Item加入布局文件中
				// Every cell draws its right and bottom lines, while left and top lines come only
				// from the first column and first row.
				gitfItem.findViewById(R.id.line_right).setVisibility(columeItem <= lastColumn ? View.VISIBLE : View.GONE);
				gitfItem.findViewById(R.id.line_bottom).setVisibility(rowItem <= lastRow?View.VISIBLE : View.GONE);
				gitfItem.findViewById(R.id.line_left).setVisibility(columeItem ==0 ? View.VISIBLE : View.GONE);//只有第一列显示左边线
				gitfItem.findViewById(R.id.line_top).setVisibility(rowItem == 0?View.VISIBLE : View.GONE);//屏幕最上面的一行
				
				if(isHander){
					View selectView = gitfItem.findViewById(R.id.panel_selector);
					selectView.setPadding(selectView.getPaddingLeft(), selectView.getPaddingTop(), 0, selectView.getPaddingBottom());
				}
				
				TextView tvGiftItem = (TextView)gitfItem.findViewById(R.id.scale);//礼金信息
				// Cells after the header map to gift index i/columnCount - 1 and field
				// i%columnCount: with i = 7, gift 1 shows its amount because 7%3 = 1.
				if(i < headerTitles.length) {//第一行显示列表头
					tvGiftItem.setText(headerTitles[i]);
				}else  if(i%columnCount==0){
					int colume = i/columnCount -1;	
				    tvGiftItem.setText(giftDetail.gifts.get(colume).source);
				}else if(i%columnCount==1){
					int colume = i/columnCount -1;	
				    tvGiftItem.setText(String.valueOf(giftDetail.gifts.get(colume).num));
				}else{
					int colume = i/columnCount -1;	
				    tvGiftItem.setText(giftDetail.gifts.get(colume).endTime);
				}
				// Weight 1 gives each of the three cells an equal share of the row width.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				params.weight = 1;
				row.addView(gitfItem,params);
			}
		}else{			
			hasGiftLayout = (LinearLayout) findViewById(R.id.has_gift_money);
			hasGiftLayout.setVisibility(View.GONE);
			
			LinearLayout layout = (LinearLayout)(giftMainView.findViewById(R.id.layout_gift_coin_item));
			layout.setVisibility(View.GONE);
			
			noGiftLayout = (RelativeLayout) findViewById(R.id.no_gift_money);//设置显示提示内容
			noGiftLayout.setVisibility(View.VISIBLE);
		}
		showTip();
	}
	
	//提示内容
	private void showTip() {
		View tipView = find(R.id.tipView);
		// Posting to the view queues the adjuster to run later on the UI thread rather than during
		// onCreate.
		tipView.post(new GiftMoneyLayoutAdjuster(this, tipView));
	}
}
