/*
 * Screen where a logged-in user picks a gift for a book and sends it, with two tabs: a grid of
 * gifts fetched with request 40018 and a paged list fetched with 40021 for the book. onCreate
 * sends users without a session to login; otherwise it builds the views, starts both fetches and
 * prepares the count wheel. showCurrentTab renders whatever is held in giftResponse and
 * itemResponse for the tab in currentTab. Choosing a gift opens a detail panel that records
 * selectedGift and stores it in hintView's tag; the wheel's complete button reads that tag to
 * reprice the hint, and the give button posts request 40019 through sendGift. Back and the
 * navigation bar close the wheel first, then the detail panel, and only then the activity.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.TabGroup;
import com.tormelin.favorite.ndview.GiftGridAdapter;
import com.tormelin.favorite.ndview.GiftListAdapter;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.wheel.widget.WheelChangeListener;
import com.tormelin.wheel.widget.WheelView;
import com.tormelin.wheel.widget.adapter.ArrayWheelAdapter;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.util.ArrayList;

/**
 * Every click in the activity is handled by the single onClick switch on view id. The wheel
 * listener is registered in initWheel, but the chosen count is read only when the complete button
 * is pressed.
 */
public class GivePresentActivity extends BaseActivity implements
		View.OnClickListener, WheelChangeListener {
	/**
	 * Of these intent keys, this class reads only BOOK_ID_KEY, in onCreate.
	 */
	public static final int REQUEST_CODE = 777;
	public static final String BOOK_ID_KEY = "bookId";
	public static final String ND_ACTION_URL_KEY = "ndAction_url";
	public static final String PRESENT_CALLBACK_KEY = "present_callback";
	public static final String CODE_VISIT_URL_KEY = "code_visit_url";
	public static final String RES_TYPE_KEY = "resType";
	/**
	 * These tab indices match PANEL_GIFTS_INDEX and PANEL_ITEMS_INDEX, the values that currentTab
	 * is compared against.
	 */
	public static final int TAB_TYPE_INDEX = 0;
	public static final int TAB_LIST_INDEX = 1;

	/**
	 * These are the values that currentTab takes, and the index argument of finishHeaderRefresh,
	 * finishFooterRefresh, showEmptyHint and showLoadError.
	 */
	private static final int PANEL_GIFTS_INDEX = 0;
	private static final int PANEL_ITEMS_INDEX = 1;

	private NavigationBar navigationBar;
	private TabGroup tabGroup;
	private RefreshGroup giftRefreshGroup;
	private View giftPanel;
	private GridView giftGrid;
	RefreshGroup itemRefreshGroup;
	private View itemPanel; 
	ListView itemList;
	LinearLayout footerView;
	
	private TextView moneyView;
	private Button rechargeButton;
	private RelativeLayout detailPanel;
	private ScrollView detailScroll;
	private ImageView detailExitButton;
	private ImageView detailImage;
	private TextView nameView, priceView,instructView;
	EditText numberInput, messageInput;
	TextView hintView;
	private ImageView numListIcon;
	private RelativeLayout giveLayout, rechargeLayout;

	private View wheelPanel;
	private View wheelPanelContent;
	private WheelView wheel;
	private Button completeButton;

	protected ViewGroup refreshContainer;
	private FrameLayout detailContainer;

	/**
	 * Read from the intent in onCreate and sent as BookId in both the 40021 list request and the
	 * 40019 send request.
	 */
	String bookId;
	/**
	 * Starts at 0, so the gift panel is the one shown until the value changes.
	 */
	int currentTab;
	/**
	 * Stays true until showCurrentTab first builds the grid adapter. After that, new gift data is
	 * pushed into the same adapter instead of creating a new one. firstItemLoadFlag plays the same
	 * part for the list adapter.
	 */
	private boolean firstItemLoad = true;
    boolean firstItemLoadFlag = true;
    
	GiftGridAdapter giftAdapter;
	GiftListAdapter itemAdapter;
	
	/**
	 * onCreate sets this to page 1 with 10 rows before requestItemList sends it as pi and ps.
	 */
	BaseNdData.Pagination pagination;
	
	ProtocolData.Response_40018 giftResponse;
	ProtocolData.Response_40021 itemResponse;
	ArrayList<ProtocolData.GiftUserItem> giftUsers;
	/**
	 * Set by showGiftDetail. Its id is sent on give, and its msg is used when the message field is
	 * left empty.
	 */
	ProtocolData.BookGiftInfo selectedGift;

	
	/**
	 * Counts offered on the wheel. getSelectedCount maps the wheel index straight into this array,
	 * so index 2 means 18 gifts. wheelLabels has the same length of six.
	 */
	private Integer[] coinOptions = new Integer[] { 1, 3, 18, 36, 66, 99 };
	/**
	 * initWheel binds this array before any label is written. updateWheelLabels fills all six
	 * entries and then binds a new adapter.
	 */
	private String[] wheelLabels = new String[6];
	private ArrayWheelAdapter<String> wheelAdapter;
	private int giveCount = 1;
	private String giveMessage = "";
	private final int maxOptions = coinOptions.length;
	int maxMessageLength = 140;
	// 本次打开后是否送出过礼物
	boolean hasSentPresent = false;
	
	/**
	 * Nulled in onDestroy. requestGiftList and requestItemList check for null, so they send
	 * nothing once the activity is torn down.
	 */
	NetDataLoader requestManager;

	private IDrawablePullover imagePuller;
	private Bitmap cachedBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.give_present_layout);
		
		// Without a session the login screen opens and this activity finishes before any view,
		// loader or request is set up. That is why onDestroy null-checks every resource.
		if(!UserSessionManager.isLoggedIn()){
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		requestManager = new NetDataLoader();
		imagePuller = DrawablePullerProvider.getInstance(); 

		initViews();
		
		// refreshContainer is created by initViews, so this must come after it. The container is
		// added to fill the whole panel_meta_detail frame.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		detailContainer = (FrameLayout) findViewById(R.id.panel_meta_detail);
		detailContainer.addView(refreshContainer, p);

		// The starting intent must carry extras. If the key is absent, getString returns null and
		// bookId stays null.
		bookId = getIntent().getExtras()
				.getString(BOOK_ID_KEY);

		// The pagination must exist before requestItemList, which reads pageIndex and pageSize
		// from it.
		pagination = new BaseNdData.Pagination();
		pagination.pageIndex = 1;
		pagination.pageSize = 10;
		
		// Both fetches start together and complete asynchronously through giftCallback and
		// itemCallback.
		requestGiftList();
		requestItemList();

		// wheel is looked up in initViews, so the wheel setup has to follow it.
		initWheel();
		if (tabGroup != null) {
			tabGroup.setSelectedTabIndex(0);
		}
	}

	@Override
	protected void onDestroy() {
		// Removal is tried only when the footer is a laid-out child of the list past position 0.
		// Any exception from the removal is printed, and teardown continues.
		if(itemList!=null && footerView!=null && itemList.indexOfChild(footerView)>0){
			try {
				itemList.removeView(footerView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			footerView = null;
		}
		if (requestManager != null) {
			requestManager.destroy();
			requestManager = null;
		}

		// The image puller is released in three steps and then nulled, which makes loadImage skip
		// any later calls.
		if (imagePuller != null) {
			imagePuller.releaseHolderCache();
			imagePuller.releaseResource();
			imagePuller.destroy();
			imagePuller = null;
		}

		// 主动释放掉底图的内存占用
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}

		if (giftAdapter != null) {
			giftAdapter.reset();
		}
		if (itemAdapter != null) {
			itemAdapter.reset();
		}

		// The superclass teardown runs only after this class's own resources have been released.
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// A navigation bar tap closes the topmost layer in the same order as the back key: the
		// wheel, then the detail panel, then the activity.
		if (navigationBar != null && navigationBar.containsView(v)) {
			// 主Activity导航栏点击
			if (wheelPanel.getVisibility() == View.VISIBLE) {
				hideNumWheel();
			} else if (detailPanel.getVisibility() == View.VISIBLE) {
				hideGiftDetail();
			} else {
				finish();
			}
		} else {
			switch (v.getId()) {
			// Both the exit icon and a tap on the panel background close the wheel and the detail
			// panel together.
			case R.id.p_detail_exit:
			case R.id.present_detail_panel:
				hideNumWheel();
				hideGiftDetail();
				break;
			case R.id.p_num_list:
				showNumWheel();
				break;
			// An empty or non-positive count only shows a toast. Otherwise an empty message falls
			// back to the gift's default msg, which is also the field's hint, and the count is
			// parsed again for the request.
			case R.id.to_give:
				if(TextUtils.isEmpty(numberInput.getText().toString()) 
						|| Integer.valueOf(numberInput.getText().toString())<=0){
					ToastUtils.showResShort(R.string.present_num_null);
				}else{
					giveMessage = messageInput.getText().toString();
					giveMessage = TextUtils.isEmpty(giveMessage) ? selectedGift.msg
							: giveMessage;
					giveCount = Integer.valueOf(numberInput.getText()
							.toString());
					sendGift(bookId, selectedGift.id, giveCount, giveMessage);
				}
				break;
			// Both the recharge row and the recharge button start the router's login flow.
			case R.id.to_recharge:
			case R.id.recharge:
				NdActionRouter.create(this).startLogin();
				break;
			// The wheel's count is copied into the count field, and the price hint is rebuilt from
			// the gift that showGiftDetail stored in hintView's tag. For example, choosing 3 with
			// leftCount 5 gives 3 - 5 = -2, which is shown as free.
			case R.id.btn_complete:
				int count = getSelectedCount();
				numberInput.setText(String.valueOf(count));
				ProtocolData.BookGiftInfo g = (ProtocolData.BookGiftInfo) hintView.getTag();
				int UnitPrice = g.coin;
				int Free = g.leftCount;
				count = count - g.leftCount;
				String res="";
				if (count <= 0 )
				{
					res =  getResources().getString(R.string.free);
				}
				else
				{
					// Only the units beyond the free allowance are charged, and discount is scaled
					// by 0.1, so 18 chosen, 5 free, 10 coins each and a discount of 8 give
					// (int)(13 * 10 * 0.8) = 104. The cast truncates toward zero. A discount outside 1
					// to 9 means no discount.
					int priceY = g.discount > 0 && g.discount < 10 ? (int) (count*UnitPrice*(float)(g.discount*0.1)) : count*UnitPrice; 
					res = priceY + getResources().getString(R.string.present_yuebi);
					// The free-allowance note is appended only when leftCount is positive, and
					// only to a paid price.
					if(Free>0){
						res+= String.format(getResources().getString(R.string.givepresent_free), Free);
					}
				}
				hintView.setText(res);
				hideNumWheel();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. It closes the wheel first, then the detail panel, and only
		// then finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 优先通知Panel把自己隐藏
			if (wheelPanel.getVisibility() == View.VISIBLE) {
				hideNumWheel();
			} else if (detailPanel.getVisibility() == View.VISIBLE) {
				hideGiftDetail();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The gift catalogue URL is built for code 40018 with no parameters. The parsed Response_40018
	 * goes to giftCallback.
	 */
	final void requestGiftList() {
		if (requestManager != null) {
			String url = MetaDetailHelper.getUrl(
					40018, null);
			requestManager.fetchAsync(NetDataLoader.DataType.ACT,
					40018, url,
					ProtocolData.Response_40018.class, null, null,
					giftCallback, true);
		}
	}

	/**
	 * The list page is chosen by bookId and the current pagination values. The parsed
	 * Response_40021 goes to itemCallback.
	 */
	final void requestItemList() {
		if (requestManager != null) {
			NetWriter netWriter = new NetWriter();
			netWriter.append("BookId", bookId);
			netWriter.append("pi", pagination.pageIndex);
			netWriter.append("ps", pagination.pageSize);
			String url = netWriter.url(40021);
			requestManager.fetchAsync(NetDataLoader.DataType.ACT,
					40021, url, 
					ProtocolData.Response_40021.class, null, null,
                    itemCallback, true);
		}
	}

	/**
	 * Must run after setContentView. refreshContainer is inflated without a parent here and
	 * attached in onCreate.
	 */
	private void initViews() {
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getString(R.string.present_title));
		navigationBar.setUpLeftListener(this);

		refreshContainer = (ViewGroup) View.inflate(this,
				R.layout.present_refresh_layout, null);

		tabGroup = (TabGroup) refreshContainer.findViewById(R.id.tabGroup);
		tabGroup.setTabs(
				new TabGroup.Tab(ApplicationInit.appContext.getString(R.string.give_present_type)),
				new TabGroup.Tab(ApplicationInit.appContext.getString(R.string.give_present_list)));
		tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
		tabGroup.setTabTitleColorStateListResource(R.color.title_text_selector);
		tabGroup.setTabBackgroundResource(R.drawable.title_selector);
		tabGroup.setOnTabChangeListener(tabChangeListener);

		// Both panels start invisible, and only showCurrentTab makes one of them visible.
		giftPanel = refreshContainer.findViewById(R.id.panel_first);
		giftPanel.setVisibility(View.INVISIBLE);

		giftGrid = (GridView) refreshContainer.findViewById(R.id.lv_first);
		giftGrid.setSelector(getResources().getDrawable(
				R.color.transparent));
		giftGrid.setOnItemClickListener(gridClickListener);

		giftRefreshGroup = (RefreshGroup) refreshContainer
				.findViewById(R.id.rg_first);
		giftRefreshGroup.setMode(3);
		giftRefreshGroup.hideErrorView();
		// The gift group gets only a header refresh listener. The item group below also gets a
		// footer listener.
		giftRefreshGroup
				.setOnHeaderViewRefreshListener(new GivePresentResetRefreshListener(this));

		itemPanel = refreshContainer.findViewById(R.id.panel_forth);
		itemPanel.setVisibility(View.INVISIBLE);
		
		itemList = (ListView) refreshContainer.findViewById(R.id.lv_forth);
		itemList.setSelector(getResources().getDrawable(
				R.color.transparent));
        itemList.setDivider(getResources().getDrawable(
				R.color.transparent));
        itemList.setDividerHeight(0);
        itemList.setFadingEdgeLength(0);
        itemList.setCacheColorHint(0);
        itemList.setFastScrollEnabled(true);
		itemList.setOnScrollListener(scrollListener);
        itemList.setOnItemClickListener(listClickListener);
		itemList.setFooterDividersEnabled(true);
        
		// The footer is inflated here but not attached to the list.
		footerView = (LinearLayout) View.inflate(this, R.layout.meta_footer, null);

		itemRefreshGroup = (RefreshGroup) refreshContainer
				.findViewById(R.id.rg_forth);
		itemRefreshGroup.setMode(1);
		itemRefreshGroup.hideErrorView();
		itemRefreshGroup
				.setOnHeaderViewRefreshListener(new GivePresentPullRefreshListener(this));
		itemRefreshGroup.setOnFooterViewRefreshListener(new GivePresentLoadMoreListener(this));

		
		moneyView = (TextView) refreshContainer.findViewById(R.id.money_2);
		rechargeButton = (Button) refreshContainer.findViewById(R.id.recharge);
		rechargeButton.setOnClickListener(this);
		
		// From here on, views are found in the activity layout, not in refreshContainer.
		detailPanel = (RelativeLayout) findViewById(R.id.present_detail_panel);
		detailPanel.setOnClickListener(this);
		detailPanel.setVisibility(View.GONE);

		detailScroll = (ScrollView)findViewById(R.id.scView);
		detailExitButton = (ImageView) findViewById(R.id.p_detail_exit);
		detailExitButton.setOnClickListener(this);

		detailImage = (ImageView) findViewById(R.id.p_detail_img);

		nameView = (TextView) findViewById(R.id.present_name);
		priceView = (TextView) findViewById(R.id.present_price);
		instructView = (TextView) findViewById(R.id.present_instruct);
		numberInput = (EditText) findViewById(R.id.present_num);//礼物数量
		// The count and message fields share one focus listener, but each has its own text
		// watcher.
		numberInput.addTextChangedListener(numberWatcher);
		numberInput.setOnFocusChangeListener(focusListener);
		hintView = (TextView) findViewById(R.id.present_hint);//提示：需要消费*********月币
		numListIcon = (ImageView) findViewById(R.id.p_num_list);
		numListIcon.setOnClickListener(this);

		messageInput = (EditText) findViewById(R.id.edit_say);//说段话吧。。。。。
		messageInput.addTextChangedListener(messageWatcher);
		messageInput.setOnFocusChangeListener(focusListener);

		rechargeLayout = (RelativeLayout) findViewById(R.id.to_recharge);
		rechargeLayout.setOnClickListener(this);

		giveLayout = (RelativeLayout) findViewById(R.id.to_give);
		giveLayout.setOnClickListener(this);

		wheelPanel = findViewById(R.id.wheel_present_panel);
		wheelPanelContent = wheelPanel.findViewById(R.id.presentWheelPanel);

		wheel = (WheelView) wheelPanel.findViewById(R.id.present_wheel);
		completeButton = (Button) wheelPanel.findViewById(R.id.btn_complete);
		completeButton.setOnClickListener(this);
	}

	/**
	 * Hides the parent's waiting indicator, hides both panels and then shows the one for
	 * currentTab. With data, the first call creates and binds the adapter and later calls refresh
	 * it. Without data, showEmptyHint runs.
	 */
	final void showCurrentTab() {
		hideWaitingDialog();
		if (giftPanel == null || itemPanel == null) {
			return;
		}
		giftPanel.setVisibility(View.INVISIBLE);
		itemPanel.setVisibility(View.INVISIBLE);

		switch (currentTab) {
		case PANEL_GIFTS_INDEX:
			giftPanel.setVisibility(View.VISIBLE);

			if (giftResponse != null
					&& giftResponse.gifts != null
					&& giftResponse.gifts.size() > 0) {
				if(firstItemLoad){
					giftGrid.setVisibility(View.VISIBLE);
					giftAdapter = new GiftGridAdapter(this, imagePuller);
					giftAdapter.setItems(giftResponse.gifts);
					giftAdapter.notifyDataSetChanged();
					giftGrid.setAdapter(giftAdapter);
					firstItemLoad = false;
				}else{
					giftAdapter.setItems(giftResponse.gifts);
					giftAdapter.notifyDataSetChanged();
				}
				giftRefreshGroup.hideErrorView();
			} else {
				showEmptyHint(currentTab);
			}
			break;

		case PANEL_ITEMS_INDEX:
			itemPanel.setVisibility(View.VISIBLE);
			if (itemResponse != null
					&& itemResponse.items != null
					&& itemResponse.items.size() > 0) {
				if(firstItemLoadFlag){
					itemList.setVisibility(View.VISIBLE);
					itemAdapter = new GiftListAdapter(this, imagePuller);
					itemAdapter.setItems(itemResponse.items);
					itemAdapter.notifyDataSetChanged();
					itemList.setAdapter(itemAdapter);
					firstItemLoadFlag = false;
				}else{
					itemAdapter.setItems(itemResponse.items);
					itemAdapter.notifyDataSetChanged();
				}
				itemRefreshGroup.hideErrorView();
			} else {
				showEmptyHint(currentTab);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * This acts only when the activity is embedded in a parent activity that is a BaseActivity,
	 * since getParent returns null otherwise. With no such parent it does nothing.
	 */
	protected void showWaitingDialog() {
		Activity parent = getParent();
		if (parent != null && parent instanceof BaseActivity) {
			((BaseActivity) parent).showWaiting(false,
					1);
		}

	}

	protected void hideWaitingDialog() {
		Activity parent = getParent();
		if (parent != null && parent instanceof BaseActivity) {
			((BaseActivity) parent).hideWaiting();
		}
	}

	/**
	 * Collapses a running header refresh on whichever tab is not current. The current tab's
	 * refresh is left alone.
	 */
	private void finishInactiveRefresh() {
		if (giftRefreshGroup != null
				&& giftRefreshGroup.isHeaderRefreshing()
				&& currentTab != PANEL_GIFTS_INDEX) {
			giftRefreshGroup.collapseHeader();
		}

		if (itemRefreshGroup != null
				&& itemRefreshGroup.isHeaderRefreshing()
				&& currentTab != PANEL_ITEMS_INDEX) {
			itemRefreshGroup.collapseHeader();
		}
	}

	final void finishHeaderRefresh(int index) {
		switch (index) {
		case PANEL_GIFTS_INDEX:
			if (giftRefreshGroup != null
					&& giftRefreshGroup.isHeaderRefreshing()) {
				giftRefreshGroup.collapseHeader();
			}
			break;

		case PANEL_ITEMS_INDEX:
			if (itemRefreshGroup != null
					&& itemRefreshGroup.isHeaderRefreshing()) {
				itemRefreshGroup.collapseHeader();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * There is no default case, so any other index is ignored.
	 */
	private void finishFooterRefresh(int index) {
		switch (index) {
		case PANEL_GIFTS_INDEX:
			if (giftRefreshGroup != null
					&& giftRefreshGroup.isFooterRefreshing()) {
				giftRefreshGroup.collapseFooter();
			}
			break;

		case PANEL_ITEMS_INDEX:
			if (itemRefreshGroup != null
					&& itemRefreshGroup.isFooterRefreshing()) {
				itemRefreshGroup.collapseFooter();
			}
			break;
		}
	}

	/**
	 * The grid or list is hidden and an empty-state message shown only when the response is
	 * missing or its list is empty.
	 */
	final void showEmptyHint(int index) {
		switch (index) {
		case PANEL_GIFTS_INDEX:
			if (giftResponse == null
					|| (giftResponse.gifts != null && giftResponse.gifts.size() == 0)) {
				if (giftGrid != null) {
					giftGrid.setVisibility(View.GONE);
				}
				if (giftRefreshGroup != null) {
					giftRefreshGroup.setErrorMessage(getString(R.string.present_no_gift));
					giftRefreshGroup.showErrorView();
				}
			}
			break;

		case PANEL_ITEMS_INDEX:
			if (itemResponse == null 
					|| (itemResponse.items != null && itemResponse.items.size() == 0)) {
				if (itemList != null) {
					itemList.setVisibility(View.GONE);
				}
				if (itemRefreshGroup != null) {
					itemRefreshGroup.setErrorMessage(getString(R.string.present_no_gift_ban));
					itemRefreshGroup.showErrorView();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * For gifts, the error view replaces the grid when there is no usable data. For items, it does
	 * so only when no response has arrived at all, so rows already loaded stay visible. The
	 * network toast shows in every case.
	 */
	final void showLoadError(int index) {
		switch (index) {
		case PANEL_GIFTS_INDEX:
			if (giftResponse == null || (giftResponse.gifts != null && giftResponse.gifts.size() <=0)) {
				if (giftGrid != null) {
					giftGrid.setVisibility(View.GONE);
				}
				if (giftRefreshGroup != null) {
					giftRefreshGroup.resetErrorMessage();
					giftRefreshGroup.showErrorView();
				}
			} 
			ToastUtils.showResShort(R.string.meta_network_error);
			break;

		case PANEL_ITEMS_INDEX:
			if (itemResponse == null) {
				if (itemList != null) {
					itemList.setVisibility(View.GONE);
				}
				if (itemRefreshGroup != null) {
					itemRefreshGroup.resetErrorMessage();
					itemRefreshGroup.showErrorView();
				}
			} 
			ToastUtils.showResShort(R.string.meta_network_error);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs only while the panel is hidden, so further taps on the grid are ignored while a detail
	 * is open. index must be a valid position in giftResponse.gifts.
	 */
	final void showGiftDetail(int index) {
		if (detailPanel != null && detailPanel.getVisibility() == View.GONE) {
			detailPanel.setVisibility(View.VISIBLE);
			detailScroll.setVisibility(View.VISIBLE);
			selectedGift = giftResponse.gifts.get(index);
			// The complete button later reads the selected gift back from this tag to reprice the
			// hint.
			hintView.setTag(selectedGift);
			loadImage(detailImage, selectedGift.imgSrc);
			nameView.setText(selectedGift.name);
			priceView.setText(String.valueOf(selectedGift.coin));
			messageInput.setHint(selectedGift.msg);
			instructView.setText(getResources().getString(R.string.present_instruction) + selectedGift.desc);
			
			// updateWheelLabels also resets the wheel to index 0, which is a count of 1, matching
			// the field reset on the next line.
			updateWheelLabels(selectedGift.coin, giftResponse.sendGiftBase, selectedGift.noTicket);
			numberInput.setText("1");
			int UnitPrice = selectedGift.coin;
			int Free = selectedGift.leftCount;
			int count = 1;
			// The hint is for one gift. Any leftCount of 1 or more makes it free. With leftCount
			// 0, coin 10 and discount 8 it shows (int)(1 * 10 * 0.8) = 8. With discount 0 it shows
			// 10.
			count = count - selectedGift.leftCount;
			String res="";
			if (count <= 0 )
			{
				res =  getResources().getString(R.string.free);
			}
			else
			{
				int priceY = selectedGift.discount > 0 && selectedGift.discount < 10 ? (int) (count*UnitPrice*(float)(selectedGift.discount*0.1)) : count*UnitPrice; 
				res = priceY + getResources().getString(R.string.present_yuebi);
				if(Free>0){
					res+= String.format(getResources().getString(R.string.givepresent_free), Free);
				}
			}
			hintView.setText(res);
			messageInput.setText("");
		}
	}

	/**
	 * An empty or non-positive count goes back to 1 when the count field changes focus.
	 */
	final void checkPresentNum() {
		String text = numberInput.getText().toString();
		if (TextUtils.isEmpty(text) || Integer.parseInt(text) <= 0) {
			numberInput.setText("1");
		}
	}

	/**
	 * Clearing the image drops the detail bitmap from the view, and the keyboard is hidden along
	 * with the panel.
	 */
	final void hideGiftDetail() {
		if (detailPanel != null && detailPanel.getVisibility() == View.VISIBLE) {
			detailPanel.setVisibility(View.GONE);
			detailScroll.setVisibility(View.GONE);
			detailImage.setImageBitmap(null);
			AppUtil.hideKeyboard(this);
		}
	}

	/**
	 * The keyboard is hidden first. The 300 ms show animation plays only on the change from GONE
	 * to VISIBLE.
	 */
	private void showNumWheel() {
		AppUtil.hideKeyboard(this);

		if (wheelPanel != null && wheelPanel.getVisibility() == View.GONE) {
			wheelPanel.setVisibility(View.VISIBLE);
			Animation a = AnimationUtils.loadAnimation(this, R.anim.show_anim);
			a.setDuration(300);
			wheelPanelContent.startAnimation(a);
		}
	}

	final void hideNumWheel() {
		if (wheelPanel != null && wheelPanel.getVisibility() == View.VISIBLE) {
			wheelPanel.setVisibility(View.GONE);
			Animation a = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
			a.setDuration(300);
			wheelPanelContent.startAnimation(a);
			AppUtil.hideKeyboard(this);
		}
	}

	private void initWheel() {
		// The first adapter wraps wheelLabels before any label is written. updateWheelLabels
		// replaces it with one holding real labels.
		wheel.setVisibleItems(7);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(this, wheelLabels));
		wheel.setCurrentItem(0);
		wheel.addChangingListener(this);
		wheel.setWheelForeground(R.drawable.present_wheel_bg);
	}

	/**
	 * Builds a label for each option. When baseNum is positive and noTikcet is false, coins is
	 * computed with integer division. For example, price 10 and baseNum 100 give 3 * 10 / 100 = 0,
	 * so the plain label is used, while 18 gives 1, so the label with the amount is used.
	 */
	private void updateWheelLabels(int price, int baseNum, boolean noTikcet) {
		for (int i = 0; i < coinOptions.length; i++) {
			// 可能需要更新面值描述
			if (baseNum > 0) {
				int coins = coinOptions[i].intValue() * price / baseNum;
				if (noTikcet) {
					wheelLabels[i] = coinOptions[i]
							+ getResources().getString(R.string.present_num);
				} else {
					if (coins > 0) {
						wheelLabels[i] = coinOptions[i]
								+ getResources().getString(R.string.present_num2)
								+ String.valueOf(coins) + ")";
					} else {
						wheelLabels[i] = coinOptions[i]
								+ getResources().getString(R.string.present_num);
					}
				}
			} else {
				wheelLabels[i] = coinOptions[i]
						+ getResources().getString(R.string.present_num);
			}
		}

		// A new adapter is bound and the wheel reset to index 0, so getSelectedCount returns 1
		// until the user scrolls.
		wheelAdapter = new ArrayWheelAdapter<String>(this, wheelLabels);
		wheel.setViewAdapter(wheelAdapter);
		wheel.setCurrentItem(0);
	}

	@Override
	public void onWheelChanged(WheelView wheelView, int oldValue, int newValue) {
		if (wheelView == wheel) {
			// 礼物选中数量变更
		}
	}

	/**
	 * The present_ticket drawable is the placeholder. Nothing loads once the image puller has been
	 * released.
	 */
	public void loadImage(ImageView iv, String url) {
		if (iv != null && imagePuller != null) {
			imagePuller.pullForImageView(url, R.drawable.present_ticket, iv);
		}
	}

	/**
	 * Returns 0 when there is no wheel. Otherwise the current wheel index selects the count from
	 * coinOptions.
	 */
	private int getSelectedCount() {
		return wheel != null ? coinOptions[wheel.getCurrentItem()] : 0;
	}

	final void setMoneyText(int coins) {
		if (moneyView != null) {
			moneyView.setText(String.valueOf(coins));
		}
	}

	/**
	 * Posts request 40019 with the book, gift, count and message. The reply is parsed as
	 * Response_40006 for GivePresentSendCallback. If the request throws synchronously, handler
	 * receives an empty message with what set to 1.
	 */
	private void sendGift(String bookId, int giftId, int num, String message) {
		 NetWriter writer = new NetWriter();
		 writer.append("BookId", bookId);	//书籍ID
		 writer.append("GiftId", giftId);	//礼物ID
		 writer.append("Num", num);			//礼物数量
		 writer.append("Msg", message);		//留言
		 String url = writer.url(40019);
		 try {
			 requestManager.fetchAsync( NetDataLoader.DataType.ACT, 
			 40019, url.toString(),
			 ProtocolData.Response_40006.class, null, null, 
			 new GivePresentSendCallback(this), true);
		 } catch (Exception e) { 
			 if (handler != null) {
				 handler.sendEmptyMessage(1);
			 } 
		 }
	}
	
	/**
	 * The footer is removed only if the adapter still lists it. The footer refresh for the current
	 * tab is collapsed either way.
	 */
	protected void removeFooter(ListView lv, View footer) {
		if (hasFooterView(lv, footer)) {
			lv.removeFooterView(footer);
		}
		finishFooterRefresh(currentTab);
	}

	/**
	 * The footer counts as shown while it is among the adapter's footers, laid out on screen or not.
	 */
	protected boolean hasFooterView(ListView lv, View footer) {
		if (lv != null && footer != null && lv.getAdapter() instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) lv.getAdapter();
			// Footers occupy the last getFootersCount positions. With 12 entries and one footer,
			// only position 11 is checked, and HeaderViewListAdapter returns the footer view
			// itself there.
			for (int i = adapter.getCount() - adapter.getFootersCount(); i < adapter.getCount(); i++) {
				if (adapter.getView(i, null, lv) == footer) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * These are field initializers, so they run when the activity is constructed, before onCreate
	 * and initViews attach them to views.
	 */
	private PullListener<ProtocolData.Response_40018> giftCallback = new GivePresentInfoCallback(this);
	private PullListener<ProtocolData.Response_40021> itemCallback = new GivePresentListCallback(this);
	private View.OnFocusChangeListener focusListener = new GivePresentFocusListener(this);
	private TextWatcher numberWatcher = new GivePresentCoinTextWatcher(this);
	private TextWatcher messageWatcher = new GivePresentLengthTextWatcher(this);
	private TabGroup.OnTabChangeListener tabChangeListener = new GivePresentTabListener(this);
	private AbsListView.OnScrollListener scrollListener = new GivePresentScrollListener(this);
	private AdapterView.OnItemClickListener gridClickListener = new GivePresentItemClickListener(this);
	private AdapterView.OnItemClickListener listClickListener = new GivePresentCommentClickListener(this);
	/**
	 * Created without an explicit looper, so it uses the looper of the thread that constructs the
	 * activity.
	 */
	Handler handler = new GivePresentHandler(this);

}
