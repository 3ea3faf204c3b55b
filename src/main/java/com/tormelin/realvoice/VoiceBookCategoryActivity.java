/*
 * Shows a book's voice chapters in a list that slides up from the bottom, with page navigation, a
 * page picker, a chapter hint panel, and purchase and network prompts. onCreate picks one of two
 * VoiceController and adapter pairs from the intent, binds the views, and then hands the intent to
 * the controller. The public methods refreshChapters, showPagination, updateItem, showWifiDialog
 * and onBuyFailed update the screen from outside, and list changes are posted to the ListView so
 * they run on the UI thread. Lifecycle calls are forwarded to the controller. The screen closes
 * through finishWithResult or finish, and both play the exit animation.
 */
package com.tormelin.realvoice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.realvoice.ximalaya.XimalayaTrackPresenter;
import com.tormelin.wheel.widget.PickerView;
import com.tormelin.zone.batchbuy.RechargePopup;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class VoiceBookCategoryActivity extends BaseActivity {
    /**
     * When this flag is true in the intent, onCreate takes the first branch, which has its own
     * presenter and adapter. launchWithPlayback always sets it to true.
     */
    public static String EXTRA_FROM_XIMALAYA = "REAL_VOICE_FROM_XIMALAYA";
	public static final String EXTRA_SELECT_CHAPTER = "selectChapter";
	ListView chapterList;
	VoiceItemAdapter adapter;
	com.tormelin.widgets.PageNavigateView pageNavigator;
	View changeChapterHint;
	private Dialog loadingDialog = null;
	private Dialog wifiDialog = null;
	private VoiceDialogs.DialogCallback wifiCallback = null;
	
	/**
	 * Created in onCreate and used by onResume, onPause and onDestroy. Its bookId also keys the
	 * network prompt in showWifiDialog.
	 */
	VoiceController controller;
	protected PickerView picker;
	boolean created = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_book_category);
		created = true;
		boolean fromXimalaya = getIntent().getBooleanExtra(EXTRA_FROM_XIMALAYA, false);
		if(fromXimalaya) {
			controller = new XimalayaTrackPresenter(this);
			adapter = new com.tormelin.realvoice.ximalaya.ChapterAdapter(VoiceBookCategoryActivity.this);
		}else {
			controller = new VoiceBookController(this);
			// This path reads a second boolean set by launchForResult. It configures
			// ChapterAdapter and decides whether initBatchBuyTitle runs.
			boolean isXimalaya = getIntent().getBooleanExtra(RealVoiceActivity.KEY_XIMALAYA, false);
			adapter = new ChapterAdapter(VoiceBookCategoryActivity.this, isXimalaya);
			//非喜马拉雅时才显示批量购买标题
			if(!isXimalaya) {
				initBatchBuyTitle();
			}
		}
		// The views are bound before handleIntent, so anything the controller triggers finds
		// chapterList, pageNavigator and picker already set. showPagination and showPageChapters
		// use them without null checks.
		initViews();
		controller.handleIntent(getIntent());
	}

    /**
     * 隐藏旧标题，显示批量购买的新标题
     */
    public void initBatchBuyTitle() {
        // Both title views must exist in activity_sound_book_category. The right-hand text becomes
        // the batch-buy button, handled by BuyResultClickListener.
        findViewById(R.id.jiu_title).setVisibility(View.GONE);
        //显示新标题
        View newTitle = findViewById(R.id.new_title);
        newTitle.setVisibility(View.VISIBLE);
        TextView tvContent = (TextView) newTitle.findViewById(R.id.tv_content);
        TextView tvTitle = (TextView) newTitle.findViewById(R.id.title);
        // 设置标题
        tvTitle.setText(R.string.dao_ban_bottom_text3);
        // 设置右侧按钮
        tvContent.setText(R.string.batch_buy);
        tvContent.setOnClickListener(new BuyResultClickListener(this));
    }

    private void initViews() {
        // 列表
		chapterList = (ListView) findViewById(R.id.chapterList);
		chapterList.setAdapter(adapter);
		adapter.setOnItemClickListener(new TagClickListener(this));
		chapterList.setDivider(ThemeResources.getDrawable5("blank", R.drawable.blank, true));
		// A blank drawable with a divider height of 1 leaves a one-pixel gap between rows.
		chapterList.setDividerHeight(1);
		chapterList.setOnItemClickListener(new ItemClickListener(this));

		// 底部条
		pageNavigator = (com.tormelin.widgets.PageNavigateView) findViewById(R.id.layout_floor);
		pageNavigator.setPageController(new PageNavigateListener(this));
		changeChapterHint = findViewById(R.id.change_chapter_hint);
		picker = (PickerView)findViewById(R.id.picker);
		//隐藏底部条
		pageNavigator.setVisibility(View.GONE);
		// 布局
		findViewById(R.id.root).setOnClickListener(new RootClickListener(this));
		// The in_from_bottom animation on main_group is the visible entrance, while enterAnimation
		// passes hold for both window transitions.
		View mainGroup = findViewById(R.id.main_group);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
		mainGroup.setAnimation(animation);
		animation.start();
	}
	
	/**
	 * 找到选中项的位置，没有则返回-1
	 */
	int findCheckedIndex(List list) {
		int index = -1;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			VoiceItem voice = (VoiceItem) list.get(i);
			if(voice != null && voice.current) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void refreshChapters(List<? extends VoiceItem> chapters) {
		if(chapterList != null) {
			// View.post queues the refresh on the UI thread, so callers on other threads can use
			// it. Before initViews has run, the chapters are dropped.
			chapterList.post(new ListRefreshRunnable(this, chapters));
		}
	}

	public static void launch(Activity context, String bookId, int chapterIndex, String bookName, String bookCover, boolean isXimalaya) {
		// Request code 313179084 comes back to the caller's onActivityResult. Neither launch nor
		// launchForResult sets the first-branch flag, so both always get VoiceBookController.
		launchForResult(context, 313179084, bookId, chapterIndex, bookName, bookCover, isXimalaya);
	}

	public static void launchForResult(Activity context, int requestCode, String bookId, int chapterIndex, String bookName, String bookCover, boolean isXimalaya) {
		Intent intent = new Intent(context, VoiceBookCategoryActivity.class);
		intent.putExtra(RealVoiceActivity.KEY_BOOK_ID, bookId);
		intent.putExtra(RealVoiceActivity.KEY_CHAPTER_INDEX, chapterIndex);
		intent.putExtra(RealVoiceActivity.KEY_BOOK_NAME, bookName);
		intent.putExtra(RealVoiceActivity.KEY_BOOK_COVER, bookCover);
		intent.putExtra(RealVoiceActivity.KEY_XIMALAYA, isXimalaya);
		context.startActivityForResult(intent, requestCode);
	}

    public static void launchWithPlayback(Activity context, String bookId, int chapterIndex,
                                          int currentPage, int totalPage, int count, int totalCount, boolean playStatus,
                                          String bookName, String bookCover, String author) {
		Intent intent = new Intent(context, VoiceBookCategoryActivity.class);
		// These extras use plain string keys rather than the RealVoiceActivity constants. The flag
		// set below sends the intent to the presenter branch of onCreate, and results return with
		// request code 1003.
		intent.putExtra("bookId", bookId);
		intent.putExtra("chapterIndex", chapterIndex);
		intent.putExtra("currentPage", currentPage);
		intent.putExtra("totalPage", totalPage);
		intent.putExtra("count", count);
		intent.putExtra("totalCount", totalCount);
		intent.putExtra("playing", playStatus);
		intent.putExtra(RealVoiceActivity.KEY_BOOK_NAME, bookName);
		intent.putExtra(RealVoiceActivity.KEY_BOOK_COVER, bookCover);
		intent.putExtra(RealVoiceActivity.KEY_AUTHOR, author);
        intent.putExtra(EXTRA_FROM_XIMALAYA, true);
		context.startActivityForResult(intent, 1003);
	}

	@Override
	protected void enterAnimation() {
		// Both sides of each transition use hold, which leaves the motion to the view animations
		// in initViews and finish.
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		controller.pause();
	}
	
	@Override
	protected void onDestroy() {
		// The controller is torn down first. The dialogs are then dismissed with any Throwable
		// swallowed, so a window that is already gone cannot stop super.onDestroy.
		controller.destroy();
		// 整个activity结束后立刻清除提示dialog，接在onPause方法后边
		if(wifiDialog != null){
			try{
				wifiDialog.dismiss();
			}catch(Throwable e){
			}
			wifiDialog = null;
		}

		if (null != loadingDialog) {
			try {
				loadingDialog.dismiss();
			} catch (Throwable e) {
			}
			loadingDialog = null;
		}
		
		super.onDestroy();
	}
	
	public void showChapterHint() {
        // The hint starts scrolled by the full chapter list height. FadeScrollListener receives
        // each value from 0 to 1 of the 200 ms linear animator, together with that height.
        final int chapterListHeight = (int) getResources().getDimension(R.dimen.chapter_list_height);
		changeChapterHint.setVisibility(View.VISIBLE);
        changeChapterHint.scrollTo(0, chapterListHeight);
		//添加按钮的点击事件
		changeChapterHint.setOnClickListener(new FooterClickListener(this));
		
		ValueAnimator va = ObjectAnimator.ofFloat(new float[]{0f, 1f});
		va.setInterpolator(new LinearInterpolator());
		va.addUpdateListener(new FadeScrollListener(this, chapterListHeight));
		va.setDuration(200L);
		va.start();
	}
	
	/**
	 * Adds one picker entry per page: pages 1 to totalPage-1 use chapter_select_format, and the
	 * last page uses common_label_new. Example: 3 pages give entries for 1, 2 and the new label,
	 * and current page 2 selects index 1 because entries are 0-based.
	 */
	void showPageChapters(com.tormelin.widgets.PageNavigateView.PageInfo pageState) {
		List<String> list = new ArrayList<String>();
		int totalPage = pageState.getPageCount();
		for(int i = 1; i <= totalPage; i++) {
			if(i < totalPage) {
				list.add(String.format(getString(R.string.chapter_select_format), i));
			}else {
				list.add(getString(R.string.common_label_new));
			}
		}
		picker.setData(list);
		picker.setSelected(pageState.getCurrentPage() - 1);
		picker.setOnSelectListener(new PickerSelectListener(this, pageState));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// While the hint is hidden, Back falls through to the default case and the superclass
			// handles it.
			if(isChapterHintShown()) {
				hideChapterHint();
				result = true;
				break;
			}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	public boolean isChapterHintShown() {
		return (changeChapterHint.getVisibility() == View.VISIBLE);
	}

	public void hideChapterHint() {
		changeChapterHint.setVisibility(View.GONE);
	}

	public void showPagination(BaseNdData.Pagination pagination) {
		// Example: a pageNum of 1 hides both the navigator and the chapter hint. A pageNum of 4
		// shows the navigator and fills the picker from the same PageNavigateInfo.
		boolean isPageHidden = null == pagination || pagination.pageNum <= 1;
		pageNavigator.setVisibility(isPageHidden ? View.GONE : View.VISIBLE);
		if (isPageHidden) {
			hideChapterHint();
		} else {
			PageNavigateInfo pageInfo = new PageNavigateInfo(this, pagination);
			pageNavigator.updatePage(pageInfo);
			showPageChapters(pageInfo);
		}
	}

	public void finishWithResult(Intent result) {
		// Without a result the caller gets the default, which Android reports as RESULT_CANCELED.
		// The overridden finish still plays the exit animation.
		if (result != null) {
			setResult(RESULT_OK, result);
		}
		finish();
	}
    
	public void dismissLoading() {
		// Unlike onDestroy, this leaves loadingDialog set, so a later onDestroy dismisses it
		// again.
		if (null != loadingDialog) {
			try {
				loadingDialog.dismiss();
			} catch (Throwable e) {
			}
		}
	}

	public void onBuyFailed(String message, VoiceItem item) {
		ToastUtils.showLong(getString(R.string.chapter_buy_failed) + message);
		// 显示充值界面
        ResultMessage rm = new ResultMessage(-12, "10011", getString(R.string.money_not_enough));
        // The message carries the session's money, its gift money in the type field, and this
        // item's price for the recharge popup, with the tip turned off.
        rm.count = UserSessionManager.getCurrentSession().getMoney();
        rm.type = UserSessionManager.getCurrentSession().getGiftMoney();
        rm.amount = item.getPrice();
        rm.showTip = false;
        RechargePopup.getInstance().showRechargePopup(this, DrawablePullerProvider.getInstance(), rm, new ActivityLaunchCallback(this), true);
	}
	
	public void showWifiDialog(VoiceItem voiceData, boolean isPlay) {
		// wifiCallback is assigned inside the call so that onActivityResult can replay its confirm
		// action later. isPlay chooses between the listen wording and the download wording.
		wifiDialog = VoiceDialogs.showWifiDialog(this, isPlay ? R.string.voice_no_wifi_listener : R.string.voice_no_wifi_download,
				R.string.cancel, isPlay ? R.string.continue_listener : R.string.continue_download,
				wifiCallback = new BuyDialogCallback(this, voiceData, isPlay), null, controller.bookId + RealVoiceActivity.ID_SUFFIX);
	}
	
	public void updateItem(final VoiceItem data) {
		// The update is posted for the same reason as in refreshChapters, but chapterList is used
		// without a null check, so it must already be bound.
		chapterList.post(new ListUpdateRunnable(this, data));
	}
	
	/**
	 * Rebinds only the on-screen row whose item is the same object as data, compared by reference.
	 * Rows off screen and rows without a ViewHolder2 tag are left alone, and the loop stops at the
	 * first row it rebinds.
	 */
	void updateItemView(final VoiceItem data) {
		if(chapterList != null) {
			View view;
			VoiceItemAdapter.ViewHolder2 holder;
			int childCount = chapterList.getChildCount();
			for(int i = 0; i < childCount; i++) {
				view = chapterList.getChildAt(i);
				int index = chapterList.getPositionForView(view);
				if(chapterList.getItemAtPosition(index) == data) {
					holder = (VoiceItemAdapter.ViewHolder2)view.getTag();
					if(holder != null) {
						holder.bindItem(data);
						return;
					}
				}
			}
		}
	}
	
	@Override
	public void finish() {
		// The out_to_bottom animation starts on main_group just before super.finish, while
		// exitAnimation keeps the window transition at hold.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_to_bottom);
		View mainGroup = findViewById(R.id.main_group);
		mainGroup.setAnimation(animation);
		animation.start();
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			// On RESULT_OK for request 313179085, the stored wifi callback's confirm action is
			// replayed with the dialog that showWifiDialog last stored.
			case 313179085:
				if(wifiCallback != null) {
					wifiCallback.onButton2(wifiDialog);
				}
				break;
			}
		}
	}

}
