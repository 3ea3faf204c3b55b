/*
 * Runs the batch chapter purchase flow for a comic as a screen with no visible transition. On
 * create it reads the book, chapter and source ids from the intent and requests buy info (protocol
 * 117), and ChapterListCallback then shows a popup of purchase options. requestPayment sends a
 * chosen option (20023), and PaymentCallback either goes straight to requestPurchase (20024) or
 * asks first through showBatchDownloadDialog. PurchaseCallback sets RESULT_OK, broadcasts a
 * refresh and finishes. The one dataRequest loader is created in requestBuyInfo, so it must run
 * before the later requests.
 */
package com.tormelin.comic.batchbuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.BuyChapterDialog;
import com.tormelin.comic.NewComicActivity;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.util.navbar.NavBarCallbacks;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.zone.batchbuy.RechargePopup;

/**
 * 批量购买
 */
public class ComicBatChActivity extends BaseActivity implements NavBarCallbacks.Checker {

    public static String EXTRA_BOOK_ID = "book_id";

    public static String EXTRA_CHAPTER_ID = "chapter_id";

    public static String EXTRA_FROM_ID = "from_id";

    public static String EXTRA_FROM_ACT = "from_act";

    /**
     * One loader shared by all three requests; it stays null until requestBuyInfo runs.
     */
    NetDataLoader dataRequest;

    private View contentView;

    /**
     * Package-private so the callbacks can read them; ChapterListCallback fills chapterId when it
     * is empty.
     */
    String bookId = "";
    String chapterId = "";
    String fromId;

    private int dialogHeight = AppUtil.dpToPxDensity(270.0F);

    /**
     * Popup built by ChapterListCallback from the buy-info reply.
     */
    BuyChapterDialog batchPopup;

    private boolean fromAct = false;

    PullListener<ProtocolData.Response_117> buyInfoCallback = new ChapterListCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.readIntentExtras();
        this.requestBuyInfo();
    }

    protected void onRestoreState(Bundle outState) {

    }

    /**
     * getExtras() is null for an intent without extras, so the screen must be started through
     * start or with these extras set; a missing string key gives null.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        bookId = bundle.getString(EXTRA_BOOK_ID);
        chapterId = bundle.getString(EXTRA_CHAPTER_ID);
        fromId = bundle.getString(EXTRA_FROM_ID);
        fromAct = bundle.getBoolean(EXTRA_FROM_ACT);
    }

    /**
     * Requests buy info with page index and page size both 0. The waiting indicator shown here is
     * hidden by buyInfoCallback on both success and error.
     */
    private void requestBuyInfo() {
        dataRequest = new NetDataLoader();

        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("pi", 0);
        writer.append("ps", 0);

        String url = writer.url(117);
        showWaiting(1);

        dataRequest.fetchAsync(NetDataLoader.DataType.ACT, 117, url,
                ProtocolData.Response_117.class,
                null,
                null, buyInfoCallback, true);

    }

    /**
     * A null option does nothing. NetWriter.addBaseParatoUrl is told whether the href already has
     * a '?', and BookId and ChapterId are then appended with '&' after the base parameters.
     */
    public void requestPayment(ProtocolData.MulityWMLInfo mulityWmlInfo) {
        if (mulityWmlInfo == null)
            return;

        String url = mulityWmlInfo.href;
        url = NetWriter.addBaseParatoUrl(url, url.contains("?"));
        url += "&BookId=" + bookId;
        url += "&ChapterId=" + chapterId;
        dataRequest.fetchAsync(NetDataLoader.DataType.ACT, 20023, url,
                ProtocolData.Response_20023.class,
                null,
                null, new PaymentCallback(this), true);
    }

    /**
     * Shows the server message with a batch checkbox that starts selected; BatchDialogListener
     * either cancels or saves the checkbox state and buys the href. No dialog appears if inflation
     * returns null.
     */
    final void showBatchDownloadDialog(String message, final String href){
        View view = View.inflate(this, R.layout.dialog_hit_download, null);
        if (view != null) {
            TextView textView = view.findViewById(R.id.txt_batch_download);
            textView.setText(message);
            View paymentView = view.findViewById(R.id.chk_batch_payment);
            paymentView.setSelected(true);
            paymentView.setOnClickListener(new CheckToggleListener(this));
            ViewDialog viewDialog = new ViewDialog(this,
                    R.string.hite_humoral, view, R.string.cancel,
                    R.string.common_btn_confirm);
            viewDialog.show();
            viewDialog.setListener(new BatchDialogListener(this, viewDialog, paymentView, href));
        }
    }

    /**
     * Sends the purchase (20024) for an option href with only the base parameters added, and
     * PurchaseCallback handles the reply. It needs dataRequest from requestBuyInfo.
     */
    void requestPurchase(String href) {
        String url = href;
        url = NetWriter.addBaseParatoUrl(url, url.contains("?"));

        dataRequest.fetchAsync(NetDataLoader.DataType.ACT, 20024, url,
                ProtocolData.Response_20024.class,
                null,
                null, new PurchaseCallback(this), true);
    }

    @Override
    protected void enterAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

    @Override
    protected void exitAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }


    /**
     * Started for a result with NewComicActivity.REQUEST_CODE_BUY, so the caller receives
     * RESULT_OK after a successful purchase.
     */
    public static void start(Activity activity, String bookId, String chapterId, String fromId, boolean fromAct){
        Intent intent = new Intent(activity, ComicBatChActivity.class);
        intent.putExtra(ComicBatChActivity.EXTRA_BOOK_ID, bookId);
        intent.putExtra(ComicBatChActivity.EXTRA_CHAPTER_ID, chapterId);
        intent.putExtra(ComicBatChActivity.EXTRA_FROM_ID, fromId);
        intent.putExtra(ComicBatChActivity.EXTRA_FROM_ACT, fromAct);
        activity.startActivityForResult(intent, NewComicActivity.REQUEST_CODE_BUY);
    }


    /**
     * Packs the balances into a ResultMessage for the recharge popup: readMoney goes in count,
     * emoneyMoney in type and needMoney in amount. RechargeListener finishes this screen when the
     * popup reports back.
     */
    final void showMoneyNotEnough(int readMoney, int emoneyMoney, int needMoney) {
        RechargeListener callback = new RechargeListener(this);
        ResultMessage message = new ResultMessage(-12, "10011", getString(R.string.money_not_enough));
        message.count = readMoney;
        message.type = emoneyMoney;
        message.amount = needMoney;
        RechargePopup.getInstance().showRechargePopup(this, DrawablePullerProvider.getInstance(), message, callback, true);
    }

    /**
     * The top bar is set up only when the screen was not opened with fromAct true.
     */
    @Override
    public boolean initTopBar() {
        return !fromAct;
    }
}
