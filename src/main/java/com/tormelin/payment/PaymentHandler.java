/*
 * Drives one purchase as a chain of Handler messages: each step's code is stored in currentMessage
 * and queued to itself, and handleMessage acts on it by queuing the next code, showing a dialog
 * whose listeners queue it, or starting a task. handleResult maps a returned result code to the
 * next step and stores the result in resultBundle, where later steps and the listener classes read
 * it. Subclasses decide whether the entity needs buying and receive the ready, failed and result
 * callbacks.
 */
package com.tormelin.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.util.AppUtil;
import com.tormelin.util.NumberParser;
import com.tormelin.zone.DownloadState;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.batchbuy.BatchBuyHelper;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;
import com.tormelin.zone.batchbuy.RechargePopup;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.style.ZoneConfig;

public abstract class PaymentHandler extends Handler {

	public static final String KEY_RESULT_MESSAGE = "code_result_message";

	public static final String KEY_NEXT_STEP = "code_next_step";

	/**
	 * sessionRetries and rechargeRetries allow one automatic recovery each from errors 10003 and
	 * 10011; resetRetryCounts clears both on start, ready and failure.
	 */
	private int sessionRetries;

	private int rechargeRetries;
	
	public static final int MSG_START = 5000;

	public static final int MSG_FAILED = 4900;

	public static final int MSG_READY = 4800;

	private static final int MAX_SESSION_RETRIES = 1;

	private static final int MAX_RECHARGE_RETRIES = 1;

	/**
	 * advanceMessage adds this step, so MSG_START (5000) leads to MSG_CHECK_LOGIN (5100) and then
	 * MSG_CONFIRM_PAY (5200); renumbering these codes changes that sequence.
	 */
	private static final int MESSAGE_STEP = 100;

	public static final int MSG_CHECK_LOGIN = 5100;

	public static final int MSG_CONFIRM_PAY = 5200;

	public static final int MSG_PAY = 5300;

	public static final int MSG_PAY_AGAIN = 5400;

	public static final int MSG_PAY_SUCCESS = 5500;

	public static final int MSG_STEP_5600 = 5600;

	public static final int MSG_STEP_5700 = 5700;

	public static final int MSG_STEP_5800 = 5800;

	public static final int MSG_STEP_5900 = 5900;

	public static final int MSG_STEP_6000 = 6000;

	public static final int MSG_DOWNLOAD_FAILED = 6100;

	public static final int MSG_STEP_6200 = 6200;

	public static final int MSG_RESULT_ERROR = 6300;

	public static final int MSG_RECHARGE = 6400;

	public static final int MSG_SHOW_ERROR = 6500;

	public static final int MSG_SESSION_FAILED = 6600;

	public static final int MSG_PAY_RETRY = 6700;

	public static final int MSG_DOWNLOAD = 6800;

	public static final int STATUS_READY = 1;

	public static final int STATUS_WAITING = 2;

	public static final int STATUS_PAYING = 3;

	public static final int STATUS_FINISHED = 4;

	public static final int STATUS_FAILED = 5;
	
	public static final int ERROR_SESSION_ID = 10003;
	
	public static final int CODE_CONFIRM = 10001;

	public static final int STATUS_CONFIRM = 9;
	
	public static final int ERROR_NEED_RECHARGE = 10011;
	
	public static final int CODE_NOT_PURCHASABLE = 530;
	
	public static final int CODE_NOT_DOWNLOADABLE = 540;
	
	public static final int REQUEST_LOGIN = 7040;

	/**
	 * Starts as the entity's status when bound, is compared with 8 in MSG_PAY_RETRY and becomes
	 * STATUS_FINISHED once a result is reported.
	 */
	int payStatus;

	/** The download type of the entity, known once the purchase result tells its type. */
	int contentType;

	/**
	 * Integer.MIN_VALUE until a flow is started.
	 */
	public int currentMessage = Integer.MIN_VALUE;

	PaymentEntity entity;

	Activity activity;

	String returnUrl;

	ROChapterActivity.ChapterLoadArgs chapterListener;

	/**
	 * Holds the latest ResultMessage under KEY_RESULT_MESSAGE plus extras merged by addResultData;
	 * it is not cleared between steps, so a step can read a result stored earlier.
	 */
	Bundle resultBundle = new Bundle();

	private NdActionRouter actionHandler;

	ChoiceDialog loadingDialog;

	BatchBuyHelper payRequest;

	public PaymentHandler(Activity activity, PaymentEntity entity) {
		super();
		bindEntity(activity, entity);
	}

	public PaymentHandler(Activity activity, PaymentEntity entity, Looper looper) {
		super(looper);
		bindEntity(activity, entity);
	}

	public abstract void onPayStart();

	/**
	 * 实体是否可购买下载
	 */
	public abstract boolean checkEntity(PaymentEntity entity);

	/**
	 * 实体已准备就绪
	 */
	public abstract void onEntityReady(PaymentEntity entity);

	/**
	 * 处理调用状态
	 */
	public abstract void onResultMessage(ResultMessage resultMessage, PaymentEntity entity);

	/**
	 * 支付失败
	 */
	public abstract void onPayFailed(ResultMessage resultMessage, PaymentEntity entity);

	/**
	 * Created once per handler and reused by each dialog built in handleMessage.
	 */
	private DialogInterface.OnClickListener positiveListener = new ConfirmPayClickListener(this);
	private DialogInterface.OnClickListener negativeListener = new CancelResultClickListener(this);
	private DialogInterface.OnClickListener cancelListener = new CancelPayClickListener(this);

	public DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);

	public void setPayRequest(BatchBuyHelper payRequest) {
		this.payRequest = payRequest;
	}

	public void setChapterListener(ROChapterActivity.ChapterLoadArgs chapterListener) {
		this.chapterListener = chapterListener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {

		// Marks the entity finished before the callback, so a later MSG_CHECK_LOGIN for it goes
		// straight to MSG_PAY.
		case MSG_READY:
			entity.setStatus(STATUS_FINISHED);
			resetRetryCounts();
			onEntityReady(entity);
			break;

		// The -90 fallback means onPayFailed always gets a non-null message.
		case MSG_FAILED:
			ResultMessage result = resultBundle.getParcelable(KEY_RESULT_MESSAGE);
			if (result == null) {
				result = new ResultMessage(-90);
			}
			resetRetryCounts();
			onPayFailed(result, entity);
			break;

		case MSG_START:
			resetRetryCounts(); // 重置用于自动发起支付的重试
			// A true checkEntity calls onEntityReady directly without passing through MSG_READY,
			// so the entity's status is left as it was; otherwise the flow moves on to
			// MSG_CHECK_LOGIN.
			if (checkEntity(entity)) {
				currentMessage = MSG_READY;
				onEntityReady(entity);
			} else {
				advanceMessage();
			}
			break;

		case MSG_CHECK_LOGIN:
			// READY or FINISHED entities skip login and confirmation; a logged-in user moves on to
			// MSG_CONFIRM_PAY, and otherwise the login screen opens with REQUEST_LOGIN and no
			// message is sent here.
			if (entity.getStatus() == STATUS_READY || entity.getStatus() == STATUS_FINISHED) {
				sendMessageCode(MSG_PAY);
			} else {
				if (UserSessionManager.isLoggedIn()) {
					advanceMessage();
				} else {
					Intent intent = new Intent(activity, UserLoginActivity.class);
					activity.startActivityForResult(intent, REQUEST_LOGIN);
				}
			}

			break;

		case MSG_CONFIRM_PAY:
			// Only an entity of kind 0 with status 8 gets a confirmation step; any other entity is
			// paid at once.
			if (!(entity.getKind() == 0 && entity.getStatus() == 8)) {
				sendMessageCode(MSG_PAY);
				break;
			}
			// In pay mode 6 with the hint on, a BatchBuyHelper is created if none was set and the
			// zone defaults are loaded with PaymentPullListener as callback, which opens the buy
			// dialog; with the hint off it pays without asking.
			if (entity.getPayMode() == 6) {
				if (AppUtil.isPurchaseHintEnabled()) {
					if (payRequest == null) {// 免得空
						payRequest = new BatchBuyHelper(
								activity, 
								entity.getProductId()
								, entity.getPayMode()
								, entity.getCurrency()
								, new ChapterCatalog()
								, new NetDataLoader()
								);
					}

					NetDataLoader payAction = new NetDataLoader();
					String payUrl = buildPayMessage(activity, entity.getExtraFlag(), entity.getPrice(),
							entity.getBuyMessageFormat(), entity.getCoinPrice());
					
					ZoneConfig.loadZoneDefault(
							payAction, 
							false, 
							new PaymentPullListener(this, payAction, payUrl));
				} else {
					sendMessageCode(MSG_PAY);
				}
			} else {
				String payMessage = buildPayMessage(activity, entity.getExtraFlag(), entity.getPrice(),
						entity.getBuyMessageFormat(), entity.getCoinPrice());
				// A non-empty extra text replaces the built price message.
				String message = !TextUtils.isEmpty(entity.getExtra()) ? entity.getExtra() : payMessage;

				ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(activity);
				builder.setTitle(R.string.hite_humoral) // 温馨提示
						.setMessage(message) // 付款内容
						.setPositiveButton(R.string.button_pay, positiveListener) // 确定付款
						.setNegativeButton(R.string.cancel, negativeListener); // 取消付款

				builder.setOnKeyListener(keyListener);
				
				builder.show();
			}
			break;

		case MSG_PAY:
			// payment
			PurchaseResultHandler payResultHandler = new PurchaseResultHandler(this);
			PaymentManager.newPurchaseTask(payResultHandler).execute(entity);
			break;

		case MSG_PAY_AGAIN:
			PaymentManager.DialogBuilder builder = new PaymentManager.DialogBuilder(activity);
			ResultMessage errorResultMsg = resultBundle.getParcelable(KEY_RESULT_MESSAGE);
			builder.setPositiveButton(R.string.try_again, new ErrorDialogListener(this));
			builder.setNegativeButton(R.string.common_button_cancel_2, negativeListener);
			builder.build(R.string.hite_humoral, errorResultMsg, R.string.payment_again).show();
			break;

		case MSG_PAY_SUCCESS:
			// Status 8 outside pay mode 6 shows a success dialog whose buttons go to
			// BookshopDialogListener or CancelPayClickListener; any other case requests the
			// download, first reporting the result when in pay mode 6.
			if (entity.getStatus() == 8 && entity.getPayMode() != 6) {
				PaymentManager.getPurchasedChapterIds(entity);

				PaymentManager.DialogBuilder successBuilder = new PaymentManager.DialogBuilder(activity);
				ResultMessage okMessage = resultBundle.getParcelable(KEY_RESULT_MESSAGE);
				successBuilder.setPositiveButton(R.string.common_btn_confirm, new BookshopDialogListener(this));
				successBuilder.setNegativeButton(R.string.common_button_cancel_2, cancelListener);
				ChoiceDialog.ChoiceDialogBuilder dialogBuilder = successBuilder.build(R.string.hite_humoral, okMessage,
						R.string.payment_seccuss);
				try {
					dialogBuilder.show();
				} catch (Exception e1) {
					// A dialog that cannot be shown is only logged, and no further step is queued.
					Logger.logException(e1);
				}
			} else {
				boolean subscribe = entity.getPayMode() == 6;
				requestPayment(subscribe);
			}
			break;

		case MSG_DOWNLOAD_FAILED:
			ResultMessage downloadResultMessage = (ResultMessage) resultBundle
					.getParcelable(PaymentHandler.KEY_RESULT_MESSAGE);
			// The stored result's referer text is shown as a toast, or the generic download_fail
			// text when it is empty, before the flow ends.
			String message = downloadResultMessage.getReferer();
			if (!TextUtils.isEmpty(message)) {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_SHORT).show();
			}
			sendMessageCode(MSG_FAILED);
			break;

		case MSG_RESULT_ERROR:
			ResultMessage resultMessage = resultBundle.getParcelable(KEY_RESULT_MESSAGE);
			// Only code -12 is analysed, and its message must be all digits. For "10003" the first
			// pass drops the session, sends MSG_CHECK_LOGIN and sets sessionRetries to 1, while a
			// second 10003 in the same flow logs and shows the error. 10011 opens recharge once in
			// the same way, and any other number shows the error. Other codes, or a missing
			// result, end the flow with MSG_FAILED.
			if (resultMessage != null && resultMessage.getResultCode() == -12) {
				String desc = resultMessage.getMessage();
				if (NumberParser.isDigits(desc)) {
					int errorCode = Integer.parseInt(desc);
					switch (errorCode) {
					case ERROR_SESSION_ID:
						if (sessionRetries < 1) {
							UserSessionManager.setCurrentSession((UserInfo2) null);
							sendMessageCode(MSG_CHECK_LOGIN);
							sessionRetries++;
							break;
						}
						Logger.logError("-- sever sessionId estimate error! --");
						sendMessageCode(MSG_SHOW_ERROR);
						break;
					case ERROR_NEED_RECHARGE:
						if (rechargeRetries < 1) {
							sendMessageCode(MSG_RECHARGE);
							rechargeRetries++;
							break;
						}
						Logger.logError("-- sever recharg error! --");
						sendMessageCode(MSG_SHOW_ERROR);
						break;
					default:
						sendMessageCode(MSG_SHOW_ERROR);	
						break;
					}
				} else {
					sendMessageCode(MSG_SHOW_ERROR);		
				}
			} else {
				sendMessageCode(MSG_FAILED);
			}
			break;

		case MSG_RECHARGE:
			// The popup gets the stored result and an IntentLaunchCallback bound to this handler;
			// no message is queued here.
			IntentLaunchCallback launchCallback = new IntentLaunchCallback(this);
			ResultMessage parcelable = resultBundle.getParcelable(KEY_RESULT_MESSAGE);
			RechargePopup.getInstance().showRechargePopup(
					activity, 
					DrawablePullerProvider.getInstance(),
					parcelable, 
					launchCallback, 
					true);
			break;
		case MSG_SHOW_ERROR:
			// Shows the stored error, then ends the flow as failed.
			PaymentManager.showPurchaseError((ResultMessage) resultBundle.getParcelable(KEY_RESULT_MESSAGE));
			sendMessageCode(MSG_FAILED);
			break;

		case MSG_SESSION_FAILED:
			// Single-button dialog whose confirm goes to RetryDialogListener; no message is queued
			// from here.
			PaymentManager.DialogBuilder reLoginBuilder = new PaymentManager.DialogBuilder(activity);
			ResultMessage relogingMsg = resultBundle.getParcelable(KEY_RESULT_MESSAGE);
			reLoginBuilder.setPositiveButton(R.string.common_btn_confirm, new RetryDialogListener(this));
			reLoginBuilder.build(R.string.hite_humoral, relogingMsg, R.string.recharge_session_fail).show();
			break;

		case MSG_PAY_RETRY:
			// With payStatus 8 the user is asked before retrying through ChargeDialogListener; any
			// other status retries MSG_PAY at once.
			if (payStatus == 8) {
				PaymentManager.DialogBuilder payFailedBuilder = new PaymentManager.DialogBuilder(activity);
				ResultMessage payFailMsg = resultBundle.getParcelable(KEY_RESULT_MESSAGE);
				payFailedBuilder.setPositiveButton(R.string.try_again, new ChargeDialogListener(this));
				payFailedBuilder.setNegativeButton(R.string.common_button_cancel_2, negativeListener);
				payFailedBuilder.build(R.string.hite_humoral, payFailMsg, R.string.pay_fail).show();
			} else {
				sendMessageCode(MSG_PAY);
			}
			break;

		case MSG_DOWNLOAD:
			// A finished entity is reported ready before any download data is handled.
			if (entity.getStatus() == STATUS_FINISHED) {
				onEntityReady(entity);
			}
			// Only a DownloadData in msg.obj is used; anything else is ignored.
			DownloadData downloadData = msg.obj instanceof DownloadData ? (DownloadData) msg.obj : null;
			if (downloadData != null) {

				// Inside ShowInfoBrowserActivity the download starts at once; elsewhere, while
				// DownloadState reports a download running, its flag is cleared and the data is
				// stored there and nothing is started.
				if (activity instanceof ShowInfoBrowserActivity) {
					
					NdActionRouter.startDownload(activity, downloadData);
					
				} else {
					
					if (DownloadState.getInstance().isDownloading()) {
						
						DownloadState.getInstance().setDownloading(false);
						DownloadState.getInstance().setDownloadData(downloadData);
						
					} else {
						NdActionRouter.startDownload(activity, downloadData);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows nothing when payRequest is null. The temporary hint flag is cleared and the hint
	 * enabled first; the cancel, back and batch-buy listeners set the temporary flag back to true,
	 * and ConfirmPayClickListener copies it into the enabled flag. An open loadingDialog is
	 * dismissed, so loadingDialog then points at the one new buy dialog. batchType comes from the
	 * server response.
	 */
	final void showBuyDialogFor(NetDataLoader payAction, String payUrl, int batchType) {
		ToggleListener tagListener = new ToggleListener(this);
		ActionCompleteListener singleBuyListener = new ActionCompleteListener(this);
		CancelClickListener cancelListener = new CancelClickListener(this);
		BatchBuyClickListener batchBuyListener = new BatchBuyClickListener(this);
		AppUtil.setPurchaseHintTmp(false);
		AppUtil.setPurchaseHintEnabled(true);

		if (payRequest != null) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = ChapterBuyDialogs.showBuyDialog(
					activity
					, payUrl
					, tagListener
					, singleBuyListener
					, cancelListener
					, batchBuyListener
					, payAction 
					, payRequest.getBookId()
					, payRequest.getBatchType()
					, batchType
					, payRequest.isFullBook()
					, payRequest.getMulityWMLList()
					, payRequest.getBookInfo().getCoverUrl()
					, payRequest.getBookInfo().getAuthorName()
					);
		}
	}

	public void setReturnUrl(String url) {
		returnUrl = url;
	}

	/**
	 * Queues MSG_START rather than running it, so the first step runs later on the handler's
	 * looper.
	 */
	public void startPayFlow() {
		currentMessage = MSG_START;
		sendEmptyMessage(currentMessage);
	}

	public void advanceMessage() {
		currentMessage += MESSAGE_STEP;
		sendEmptyMessage(currentMessage);
	}

	public void sendMessageCode(int code) {
		currentMessage = code;
		sendEmptyMessage(currentMessage);
	}

	public void prepareEntity() {
		currentMessage = MSG_READY;
		sendEmptyMessage(currentMessage);
	}

	public void showPayDialog() {
		sendMessageCode(MSG_CONFIRM_PAY);
	}

	/**
	 * Null or empty bundles are ignored; keys already present, KEY_RESULT_MESSAGE included, are
	 * overwritten.
	 */
	public void addResultData(Bundle bundle) {
		if (bundle == null || bundle.isEmpty()) {
			return;
		}
		resultBundle.putAll(bundle);
	}

	/**
	 * Stores the result before choosing the next step so that step reads it: -90 fails, -14 shows
	 * the session dialog, -12 goes to error analysis, 0 reports ready, 10000 goes to
	 * MSG_PAY_SUCCESS, and any other code shows the error.
	 */
	void handleResult(ResultMessage result) {
		resultBundle.putParcelable(KEY_RESULT_MESSAGE, result);
		switch (result.getResultCode()) {
		case -90:
			sendMessageCode(MSG_FAILED);
			break;
		case -14:
			sendMessageCode(MSG_SESSION_FAILED);
			break;
		case -12:
			sendMessageCode(MSG_RESULT_ERROR);
			break;
		case 0:
			prepareEntity();
			break;
		case 10000:
			sendMessageCode(MSG_PAY_SUCCESS);
			break;
		default:
			sendMessageCode(MSG_SHOW_ERROR);
			break;
		}

	}

	/**
	 * Shared by both constructors; payStatus starts from the entity's status, so a null entity
	 * fails here.
	 */
	private void bindEntity(Activity activity, PaymentEntity fileEntity) {
		this.activity = activity;
		this.entity = fileEntity;
		this.actionHandler = NdActionRouter.create(this.activity);
		this.payStatus = fileEntity.getStatus();
	}

	/**
	 * With needBuy the entity is marked finished and the stored result, or a -90 fallback, is
	 * reported first; in every case a download task is then started with the stored result and a
	 * DownloadCallback.
	 */
	void requestPayment(boolean needBuy) {
		if (needBuy) {
			payStatus = STATUS_FINISHED;
			entity.setStatus(STATUS_FINISHED);
			ResultMessage resultMessage = resultBundle.getParcelable(KEY_RESULT_MESSAGE);
			if (resultMessage == null) {
				resultMessage = new ResultMessage(-90);
			}
			onResultMessage(resultMessage, entity);
		}
		// download
		ResultMessage resultMessage = resultBundle.getParcelable(KEY_RESULT_MESSAGE);
		PaymentManager.newDownloadTask(activity, entity, returnUrl, new DownloadCallback(this)).execute(
				resultMessage);
	}

	private void resetRetryCounts() {
		sessionRetries =  0;
		rechargeRetries = 0;
	}

	public PaymentEntity getPaymentEntity() {
		return this.entity;
	}

	/**
	 * Only a multipleFlag of exactly "true" fills packageString from placeholderValues; any other
	 * value, null included, gives the pay_need text formatted with singleBuyMessage.
	 */
	public static String buildPayMessage(Activity activity, String multipleFlag, String singleBuyMessage,
			String packageString, String placeholderValues) {

		String singleString = activity.getString(R.string.pay_need, singleBuyMessage);

		return "true".equals(multipleFlag) ? replacePlaceholders(packageString, placeholderValues) : singleString;
	}

	/**
	 * Splits the values on '_' and replaces each {i} with the i-th piece, so format "Buy {0} for
	 * {1}" with "3_90" gives "Buy 3 for 90"; unused pieces are ignored, placeholders without a
	 * piece stay, and an empty argument returns the format unchanged.
	 */
	public static String replacePlaceholders(String packageString, String singleBuyMessage) {
		String whoArePlaceholders = packageString;
		if (!TextUtils.isEmpty(packageString) && !TextUtils.isEmpty(singleBuyMessage)) {
			String[] data = singleBuyMessage.split("_");
			if (data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					whoArePlaceholders = whoArePlaceholders.replaceAll("\\{" + i + "\\}", data[i]);
				}
			}
		}
		return whoArePlaceholders;
	}
}
