/*
 * Shows the end-of-book recommendation screen: onCreate reads the book key and store flag, passes
 * the mode to the presenter, builds the views and starts the load. The presenter's callbacks then
 * drive the screen through showLoading, showRecommend, showBooks, showPeopleNumber, showAd and
 * showNone, while the listeners created here send taps back to the presenter. Books appear in a
 * PagerLayout inside an inflated page view that showRecommend attaches to pagedView. Going to the
 * store or shelf closes other activities and leaves a flag in shared preferences before finishing.
 */
package com.tormelin.mvp.endrecommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.Annotations;
import com.tormelin.bookread.text.BookCoverPagerAdapter;
import com.tormelin.bookread.text.RecommendBook;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.Presenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.share.ShareApiProvider;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.util.ArrayList;

public class EndRecommenActivity extends BaseMvpActivity implements EndRecommendContract.EndRecommendView {

	@Override
	protected Presenter createPresenter() {
		return newPresenter();
	}

	public static final String EXTRA_BOOK_KEY = "book_key";

	public static final String EXTRA_IS_STORE = "is_store";

	/**
	 * Package-private so ButtonClickListener can format action URLs with it; it is null if the
	 * starting intent lacks the extra.
	 */
	String bookKey = "";

	private boolean isStore;

	/**
	 * 1 in store mode and 3 otherwise, set in onCreate and passed to every BookCoverPagerAdapter
	 * built by initAdapter.
	 */
	private int style = 1;
	private ViewGroup pagedView;

	private View newLayout;

	private View recommendLayout;

	private View shareUmengView;

	private View sendAuthorView;

	private View commentView;

	private View toBookshelfView;

	private View toBookstoreView;

	private View containerLayout;

	private View toStoreView;

	private View loadingLayout;

	private View noneLayout;
	private TextView noneTextView;

	/**
	 * shareTipView, pagerLayout and adImageView are package-private because the click listeners
	 * and AdImageCallback read them directly.
	 */
	View shareTipView;

	PagerLayout pagerLayout;

	/**
	 * These views live in the inflated page item rather than the activity layout and are looked up
	 * there once in initViews.
	 */
	private View pageView;
	private TextView noneText;
	private View loadingView;
	private View emptyLayout;
	private BookCoverPagerAdapter adapter;
	ImageView adImageView;
	private View adImgLayout;

	View.OnClickListener buttonClickListener = new ButtonClickListener(this);

	View.OnClickListener adClickListener = new AdClickListener(this);

	protected EndRecommendContract.EndRecommendPresenter newPresenter() {
		return new EndRecommendPresenterImpl(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textbrowser_recommend);
		this.bookKey = getIntent().getStringExtra(EXTRA_BOOK_KEY);
		this.isStore = getIntent().getBooleanExtra(EXTRA_IS_STORE, false);
		// Store mode must reach the presenter before loadRecommend, because loadRecommend reads it
		// to choose which task to run.
		style = isStore ? 1 : 3;
		((EndRecommendContract.EndRecommendPresenter) getPresenter()).setStoreMode(isStore);

		// The views are built before the load starts because the load's callbacks write into them.
		initViews();

		((EndRecommendContract.EndRecommendPresenter) getPresenter()).loadRecommend(bookKey);
	}

	@Override
	public boolean onFlingExitExcute()
	{
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The menu key closes this screen instead of being passed on.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	private void initViews()
	{
		NavigationBar navigationBar = ((NavigationBar) findViewById(R.id.navigationBar));
		if(!SkinManager.getInstance().isSkinWork()){
			navigationBar.setPadding(0,  SmartBarUtils.getNavigationBarPaddingTop(this), 0, 0);
		}
		// Only store mode gets the share button in the navigation bar.
		if(isStore){
			Drawable umengDrawable = getResources().getDrawable(R.drawable.end_recommend_share_umeng_selector);
			navigationBar.setUpRightViewBg(umengDrawable);
			navigationBar.setUpRightListener(new ShareClickListener(this));
		}
		
		adImageView = ((ImageView)findViewById(R.id.end_ad_img));
		adImgLayout = findViewById(R.id.rl_end_ad_img);
		
		newLayout = findViewById(R.id.layout_recommend_new);
		newLayout.setVisibility(isStore ? View.VISIBLE : View.GONE);
		recommendLayout = findViewById(R.id.layout_recommend);

		ViewGroup.LayoutParams layoutParams = recommendLayout.getLayoutParams();
		if (layoutParams != null) {
			// Landscape screens and store mode both use the landscape height for the
			// recommendation area.
			if(ScreenSize.fromDisplay().landscape || isStore){
				layoutParams.height  = (int) getResources().getDimension(R.dimen.end_recommend_height_landscape);
			}else{
				layoutParams.height  = (int) getResources().getDimension(R.dimen.end_recommend_height);
			}
			recommendLayout.requestLayout();
		}

		toBookshelfView = findViewById(R.id.to_bookshelf);
		toBookshelfView.setOnClickListener(new ToBookshelfClickListener(this));

		toBookstoreView = findViewById(R.id.to_bookstore);
		toBookstoreView.setOnClickListener(new ToBookstoreClickListener(this));

		navigationBar.setTitle(getResources().getString(R.string.show_end_title));

		pagedView = ((ViewGroup) findViewById(R.id.paged_view));

		shareTipView = findViewById(R.id.share_tip);

		shareUmengView = findViewById(R.id.share_umeng);
		sendAuthorView = findViewById(R.id.send_author);
		commentView = findViewById(R.id.comment);

		shareUmengView.setOnClickListener(buttonClickListener);
		sendAuthorView.setOnClickListener(buttonClickListener);
		commentView.setOnClickListener(buttonClickListener);

		noneLayout = findViewById(R.id.layout_recommend_none);
		toStoreView = findViewById(R.id.end_to_store);

		containerLayout = findViewById(R.id.layout_recommend_container);
		loadingLayout = findViewById(R.id.layout_recommend_loading);
		noneTextView = (TextView) noneLayout.findViewById(R.id.tv_recommend_none);

		// Inflated with pagedView only for its layout params and left unattached; showRecommend
		// adds it to pagedView.
		pageView = getLayoutInflater().inflate(R.layout.text_endrecommend_pageview_item, pagedView, false);
		noneText = (TextView) pageView.findViewById(R.id.tv_none);
		pagerLayout = (PagerLayout) pageView.findViewById(R.id.pager_layout);
		loadingView = pageView.findViewById(R.id.loading);
		emptyLayout = pageView.findViewById(R.id.layout_none);

		// The adapter starts without books; showBooks fills it once data arrives.
		initAdapter(null);
	}

	public void initAdapter(ArrayList<RecommendBook> beans)
	{
		// Each call builds a new adapter with the current style, so any earlier adapter and its
		// books are dropped.
		adapter = new BookCoverPagerAdapter(this, DrawablePullerProvider.getInstance(), style);
		if (beans != null)
			adapter.setBooks(beans);
		adapter.setItemClickListener(new ItemClickListener(this));
	}

	public View getNewView()
	{
		// Both empty-state texts are set to the network failure message, so whichever empty view
		// appears later shows it.
		noneTextView.setText(R.string.common_message_netConnectFail);
		noneText.setText(R.string.common_message_netConnectFail);
		
		// With books present, the loading views are hidden, restoreBooks sends the model's list
		// back through showBooks into the adapter, and initPager binds the pager to that adapter.
		if (!((EndRecommendContract.EndRecommendPresenter) getPresenter()).isListEmpty())
		{
			loadingLayout.setVisibility(View.GONE);
			noneLayout.setVisibility(View.GONE);

			loadingView.setVisibility(View.GONE);
			containerLayout.setVisibility(View.VISIBLE);
			toStoreView.setVisibility(View.VISIBLE);

			((EndRecommendContract.EndRecommendPresenter) getPresenter()).restoreBooks();
			initPager();
		}

		// The page view is returned even when the list is empty, so the caller can always attach
		// it.
		return pageView;
	}

	public void closeOtherActivities()
	{
		int size = ActivityStack.getInstance().getActivityCount();
		// Starts at index 1, so index 0 stays open; with 4 activities, indices 1 to 3 are checked
		// and null entries or classes annotated with Annotations.Marker are skipped.
		for (int i = 1; i < size; i++)
		{
			BaseActivity act = ActivityStack.getInstance().getActivityAt(i);
			if (act == null)
				continue;

			if (act.getClass().isAnnotationPresent(Annotations.Marker.class))
				continue;

			act.finish();
		}
	}

	@Override
	public void goToStore()
	{
		// Does nothing when AppUtil.hasDelegateFlags rejects the key's hash.
		if (!AppUtil.hasDelegateFlags("book_store".hashCode(), 1000))
			return;

		closeOtherActivities();

		// The showshop flag is written to the needshop preferences before finishing; apply saves
		// it asynchronously.
		SharedPreferences src = ApplicationInit.appContext.getSharedPreferences("needshop", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = src.edit();
		editor.putBoolean("showshop", true);
		editor.apply();
		finish();
	}

	@Override
	public void goToShelf()
	{
		if (!AppUtil.hasDelegateFlags("book_shelf".hashCode(), 1000))
			return;

		closeOtherActivities();
		// Same steps as goToStore, but the flag written is showshelf.
		SharedPreferences src = ApplicationInit.appContext.getSharedPreferences("needshop", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = src.edit();
		editor.putBoolean("showshelf", true);
		editor.apply();

		finish();
	}

	@Override
	public void showLoading() {
		// Loading hides the container, the store link, the empty layout and the share tip.
		loadingLayout.setVisibility(View.VISIBLE);
		containerLayout.setVisibility(View.INVISIBLE);
		toStoreView.setVisibility(View.INVISIBLE);
		noneLayout.setVisibility(View.GONE);
		shareTipView.setVisibility(View.GONE);
	}

	@Override
	public void showNone(boolean hasAction) {
		// true shows the activity-level empty layout and hides its loading layout; false shows the
		// page-level empty layout and hides the page's loading view.
		if(hasAction){
			loadingLayout.setVisibility(View.GONE);
			noneLayout.setVisibility(View.VISIBLE);
		}else{
			emptyLayout.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);

		}
	}

	@Override
	public void showRecommend(ProtocolData.Response_40026 data) {
		// The list path passes null, which skips the action tags and share tip setup.
		if(data != null){
			sendAuthorView.setTag(data.giftAction);
			commentView.setTag(data.commentAction);
			// The tip is shown once: disableShareTip runs right after showing it, and it needs
			// firstShare, tips enabled and an available share API.
			if(data.firstShare && AppUtil.isShareTipEnabled() && ShareApiProvider.isShareApiAvailable())
			{
				findViewById(R.id.share_tip).setVisibility(View.VISIBLE);
				AppUtil.disableShareTip();				
			}
			else
			{
				findViewById(R.id.share_tip).setVisibility(View.GONE);
			}
		}
		
		// getNewView already binds the pager when books exist; this block then sets the loading
		// views and turns on damping.
		pagedView.addView(getNewView());
		if (!((EndRecommendContract.EndRecommendPresenter) getPresenter()).isListEmpty()) {
			loadingLayout.setVisibility(View.GONE);

			loadingView.setVisibility(View.GONE);
			containerLayout.setVisibility(View.VISIBLE);
			toStoreView.setVisibility(View.VISIBLE);
			pagerLayout.setVisibility(View.INVISIBLE);

			PagerLayout pager = initPager();
			if (null != pager) {
				pager.setDampingSupport(true);
			}
		} else {
			// An empty list shows the activity-level empty layout.
			noneLayout.setVisibility(View.VISIBLE);
		}
		if(null != pagerLayout)
			pagerLayout.requestLayout();

	}
	

	@Override
	public void showAd(ProtocolData.Response_40026_AdInfo adinfo) {
		
		ViewGroup adlayout = (ViewGroup) findViewById(R.id.ads_wrapper);
		final View recomendAdView =  adlayout.findViewById(R.id.rl_end_ad_img);
		// Nothing happens for an empty image URL; otherwise the tag and click listener are
		// attached now, while the ad rows stay hidden until AdImageCallback receives a bitmap.
		if(!TextUtils.isEmpty(adinfo.imgUrl))
		{
			DrawablePullerProvider.getInstance().pullDrawable(this, adinfo.imgUrl, R.drawable.about_logo, 0, 0, new AdImageCallback(this, recomendAdView, adlayout));
			adImageView.setTag(adinfo);
			adImageView.setOnClickListener(adClickListener);
		}
	}

	/**
	 * Launches this screen with the book key and store flag that onCreate reads back.
	 */
	public static void start(Context context, String bookId, boolean isStore) {
		Intent intent = new Intent(context, EndRecommenActivity.class);
		intent.putExtra(EndRecommenActivity.EXTRA_BOOK_KEY, bookId);
		intent.putExtra(EXTRA_IS_STORE, isStore);
		context.startActivity(intent);
	}

	private PagerLayout initPager() {
		pagerLayout.setStyleType(PagerLayout.StyleType.NORMAL);
		pagerLayout.setAdapter(adapter);
		pagerLayout.setVisibility(View.VISIBLE);
		pagerLayout.setFadingEdgeLength(0);
		pagerLayout.setIndicatorStyle(PagerLayout.IndicatorMode.FLOAT);
		// The floating indicator gets a negative bottom margin of 3 dp.
		pagerLayout.setFloatBottomMargin(0 - AppUtil.dpToPx(3.0F));
		return pagerLayout;
	}

	@Override
	public void showPeopleNumber(String numb) {
		((TextView) findViewById(R.id.people_number)).setText(numb);
	}

	@Override
	public void showBooks(ArrayList<RecommendBook> books) {

		// The adapter is normally non-null because initViews creates it; the else branch builds
		// one holding the given books.
		if (adapter != null) {
			adapter.setBooks(books);
			adapter.notifyDataSetChanged();
		} else {
			initAdapter(books);
		}

	}
	
	@Override
	public void openUrl(String url) {
		// The parent activity is used when this screen is hosted in one, otherwise mContext.
		Activity activity = (Activity) (getParent() != null ? getParent() : mContext);
		NdActionRouter.readUserDo(activity, url, "", null, null);
	}

	public void openLink(String url) {
		// An index of 0 means the URL starts with "ndaction:", so it goes to NdActionRouter;
		// anything else opens in ShowInfoBrowserActivity under the code_visit_url extra.
		if(url.indexOf("ndaction:") == 0){
			NdActionRouter router = NdActionRouter.create((Activity) mContext);
			router.navigate(null, url, null, null, true);
		}else{
			Intent i = new Intent(this, ShowInfoBrowserActivity.class);
			i.putExtra("code_visit_url", url);
			startActivity(i);
		}		
	}



}
