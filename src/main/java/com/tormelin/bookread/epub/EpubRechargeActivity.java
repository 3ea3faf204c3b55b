/*
 * Runs the purchase dialog for one EPUB, identified by the BookId extra. onCreate makes the window
 * fullscreen, reads the id and binds the download service through a RechargeDataTask connection.
 * refreshBookStatus closes the dialog if the shelf cache already has the book; otherwise it
 * requests buy info (protocol 107). The confirm button sends the purchase request (108), and
 * startDownload replaces any earlier task for the book. A completed epub download for this id ends
 * the screen with RESULT_OK.
 */
package com.tormelin.bookread.epub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadService;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

public class EpubRechargeActivity extends BaseActivity implements View.OnClickListener {
	public static final String EXTRA_FROM_ID = "from_id";
	public static final String EXTRA_BOOK_ID = "BookId";

	/**
	 * Starts null. startDownload calls cancelTask on it when an earlier task exists, so it must be
	 * set by then.
	 */
	DownloadService downloadBinder = null;

	private String bookId;
	RoundedImageView headView;
	View vipView;
	String countFormat, priceFormat;
	TextView priceView, currentCountView;
	View discountView;
	private TextView chargeTextView;
	TextView buyBookView;
	private View confirmBuyView;
	TextView balanceView,memberView;
	private ServiceConnection serviceConnection = null;
	/**
	 * Reused on every touch so no Rect is allocated per event.
	 */
	Rect touchRect = new Rect();
	private View mainLayout;
	private NetDataLoader dataRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The fullscreen flag is added to the window attributes before super.onCreate runs.
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;    
		window.setAttributes(lp);
		super.onCreate(savedInstanceState);
		initFields();
		bindDownloadService();
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		initViews();
	}

	@Override
	public ActivityType getActivityType() {
		return ActivityType.epub_download;
	}

	@Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the requested animations and always passes 0, 0, so no transition plays.
        super.overridePendingTransition(0, 0);
    }

	private void initFields() {
		countFormat = getString(R.string.curr_count_format);
		priceFormat = getString(R.string.book_price_format);

		Intent intent = getIntent();
		bookId = intent.getStringExtra(EXTRA_BOOK_ID);

		dataRequest = new NetDataLoader();
	}

	private void initViews() {
		this.headView = (RoundedImageView)findViewById(R.id.head);
		this.headView.setOval(true);
		this.vipView = findViewById(R.id.id_vip);
		this.buyBookView = (TextView)findViewById(R.id.buy_book);
		this.priceView = (TextView) findViewById(R.id.book_price);
		this.currentCountView = (TextView) findViewById(R.id.curr_count);
		this.discountView = findViewById(R.id.special_discount);
		this.confirmBuyView = findViewById(R.id.comfirm_buy);
		this.balanceView = (TextView) findViewById(R.id.balance);
		this.mainLayout = findViewById(R.id.ll_main);
		this.memberView = (TextView)findViewById(R.id.member);
		
		confirmBuyView.setOnClickListener(this);
		memberView.setOnClickListener(this);
		
		chargeTextView = (TextView) findViewById(R.id.charge_text);
		chargeTextView.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A finger lifted outside the main layout's visible rectangle dismisses the dialog. Before
		// the views exist, mainLayout is null and the event goes to the default handling.
		if (mainLayout != null && event.getAction() == MotionEvent.ACTION_UP) {
			mainLayout.getGlobalVisibleRect(touchRect);
			if (!touchRect.contains((int) event.getX(), (int) event.getY())) {
				finish();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private void bindDownloadService() {
		// Kept in a field so onDestroy can unbind the same connection object.
		this.serviceConnection = new RechargeDataTask(this);

		ServiceHelper.getInstance().bindService(getApplicationContext(),
				DownloadManagerService.class, null,
				this.serviceConnection, Context.BIND_AUTO_CREATE, true);
	}

	final void refreshBookStatus() {
		// Uses the same item type and book type that startDownload writes, so it finds downloads
		// started here. States 0, 1 and 3 count as already present: a toast shows and the dialog
		// closes.
		int downloadState = DatabaseManager.getShelfCache().getDownloadState(
				9,
				bookId, 268435712);
		boolean isDownlad = downloadState == 0 || downloadState == 1 || downloadState == 3;
		if(isDownlad) {
			ToastUtils.showResShort(R.string.download_book_exists);
			finish();
		}else{
			// The waiting indicator stays up until a listener or the back handler hides it.
			this.showWaiting(0);
			NetWriter netWriter = new NetWriter();
			netWriter.append("BookId", this.bookId);
			String url = netWriter.url(107);
			this.dataRequest.fetchAsync(NetDataLoader.DataType.ACT, 107, url, 
					ProtocolData.Response_107.class, null, null,
					new BuyInfoListener(this), false);
		}
	}

	public CharSequence getBalanceString(int speID) {
		return getBalanceString(this, speID);
	}

	/**
	 * Example: speID 120 gives "120" followed by the present_yuebi text. The span covers
	 * characters 0 to 3, so only the number is coloured.
	 */
	public CharSequence getBalanceString(Context context, int speID) {
		String msg = String.valueOf(speID);
		StringBuilder sb = new StringBuilder();
		sb.append(msg).append(context.getString(R.string.present_yuebi));
		
		SpannableString spannableString = new SpannableString(sb.toString());
		ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_5));
		spannableString.setSpan(span, 0, msg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		return spannableString;
	}

	/**
	 * Sends the same BookId parameter as the info request; BuyResultListener handles the reply.
	 */
	private void buyBook() {
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", this.bookId);
		String url = netWriter.url(108);

		this.showWaiting(0);
		this.dataRequest.fetchAsync(NetDataLoader.DataType.ACT, 108, url, 
				ProtocolData.Response_108.class,
				null, null, new BuyResultListener(this), false);
	}

	final void startDownload(String url, String speed, String bookId) {
		// The lookup and cancel use the field bookId, while the new task uses the bookId
		// parameter. A RemoteException from cancelling is only printed, and the new download
		// starts anyway.
		DownloadData downloadData = DatabaseManager.getShelfCache().getDownloadData(9, this.bookId);
		
		if (downloadData != null) {
			try {
				// 先取消这个bookID的任务
				downloadBinder.cancelTask(downloadData.getTaskId(), downloadData.getTaskType());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		this.showWaiting(0);
		
		downloadData = new DownloadData();
		downloadData.setBookId(bookId);
		downloadData.setSpeed(speed);
		downloadData.setItemType(9);
		downloadData.setBookType(268435712);
		downloadData.setUrl(url);
		NdActionRouter.startDownload(this, downloadData);
	}

	@Override
	protected void onDestroy() {
		// Unbinds before super.onDestroy, which clears this screen's fields and so its connection.
		if (this.serviceConnection != null) {
			// The last argument is true only when the shelf cache reports no download in progress.
			ServiceHelper.getInstance().unbindService(getApplication(), 
					DownloadManagerService.class, this.serviceConnection,
					!DatabaseManager.getShelfCache().isDownloading());
		}
		if (this.dataRequest != null) {
			this.dataRequest.destroy();
			this.dataRequest = null;
		}
		super.onDestroy();
	}

	@Override
	public void doBackPressEvent() {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// Hides the waiting indicator before the default back handling closes the screen.
		this.hideWaiting();
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		// The click is dropped whenever AppUtil.hasDelegateFlags returns false for this instance's
		// hash code and 1000.
		if(!AppUtil.hasDelegateFlags(hashCode(), 1000)) return ;
		
		switch (view.getId()) {
		case R.id.charge_text:
			// mContext is cast to Activity so the router can start the login flow.
			NdActionRouter.create((Activity) this.mContext).startLogin();
			break;
		case R.id.comfirm_buy:
			buyBook();
			break;
		case R.id.member:
			// The member view's tag must hold an action URL string; without a tag the click does
			// nothing.
			if (this.memberView.getTag() != null) {
				String actionUrl = (String)this.memberView.getTag();
				executeNdAction(actionUrl);
			}
			break;
	        default:
	            break;
		}
	}

	@Override
	public void onDownloadComplete_book(DownloadData task, String formatName, boolean isSuccess) {
		super.onDownloadComplete_book(task, formatName, isSuccess);
		if (formatName != null) {
			// Only a completed epub for this book closes the dialog with RESULT_OK; a null
			// formatName is ignored.
			if ("epub".equals(formatName) && task.isCompleted() && bookId.equals(task.getBookId())) {
				hideWaiting();
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Any RESULT_OK from a child screen rechecks the book's status, which can close the dialog
		// or request the buy info again.
		switch (resultCode) {
		case RESULT_OK:
			refreshBookStatus();
			break;
		default:
			break;
		}
	}

}
