/*
 * Drives the batch-buy and download menu button of a chapter screen. init looks up the right_view2
 * button and the gift views in the activity. A click enters handleBuyClick, which does one of two
 * things: it loads zone data and hands the result to BuyAllCallback, or, when a PurchaseManager
 * instance is alive, it shows a choice menu wired to DownloadMenuClickListener and
 * MenuDismissListener. Progress changes arrive through the send, set and schedule methods as
 * messages to a ProgressHandler, which rewrites the button's text and background on its own
 * thread. The listener classes share state with this helper by reading its package-visible fields
 * directly.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.FullBookBuyDialog;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.novelzone.ChapterSource;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.tormelin.zone.style.ZoneConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * 批量购买辅助类
 * 该类负责批量购买的UI处理
 */
public class BatchBuyHelper {

    /* Fields */
    /**
     * 上下文对象
     */
    Activity activity;
    /** 书籍小说id */
    String bookId;
    /**
     * Passed to the batch-buy adapter by executeBatchBuy and exposed by getBatchType.
     */
    private int batchType;
    /**
     * Read only when requestBatchDownload opens the full-book dialog.
     */
    private String chapterId;
    /** 书籍信息 */
    ChapterSource bookInfo;
    /** 请求 */
    NetDataLoader requester;
    // 额外数据
    String extra = "";
    // 批量购买
    TextView menuView;
    /**
     * Holds the most recently shown choice menu so that hideDialog can dismiss it. Each
     * handleBuyClick that shows a menu replaces it.
     */
    private ChoiceDialog dialog;

    /**
     * These message codes are read by ProgressHandler. Update re-reads PurchaseManager's total,
     * reset clears the button (flashing 100% first if asked), and set applies a value carried in
     * arg1.
     */
    static final int MSG_UPDATE_PROGRESS = 1200;
    static final int MSG_RESET_PROGRESS = 1300;
    static final int MSG_SET_PROGRESS = 1400;



    /**
     * These listeners are created during field initialization, before the constructor body runs.
     * They only read this helper's fields when invoked later, after the constructor has filled
     * them.
     */
    private View.OnClickListener menuClickListener = new BatchBuyClickListener(this);
    private View.OnClickListener buyClickListener = new MenuClickListener(this);
    private View.OnClickListener noticeClickListener = new DownloadOptionClickListener(this);
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this helper. That thread must have a Looper, and every message-driven button
     * update runs on it.
     */
    private Handler progressHandler = new ProgressHandler(this);

    /**
     * Looked up from the activity in bindViews. It is null when the layout has no such id.
     */
    private LinearLayout giftPayLayout;
    private TextView giftDoublePayView;

    DownloadCallback downloadCallback;
    OnSelectListener selectListener;
    OnCancelListener cancelListener;

    /* Methods */
    public BatchBuyHelper(Activity context, String bookId, int batchType, String chapterId, ChapterSource book, NetDataLoader requester, String extra) {
        // Only stores references. No view is touched until init runs.
        this.activity = context;
        this.bookId = bookId;
        this.batchType = batchType;
        this.chapterId = chapterId;
        this.bookInfo = book;
        this.requester = requester;
        this.extra = extra;
    }

    public BatchBuyHelper(Activity context, String bookId, int batchType, String chapterId, ChapterSource book, NetDataLoader requester) {
        this(context, bookId, batchType, chapterId, book, requester, "");
    }

    /**
     * 进行初始化准备
     */
    public void init() {
        // Order matters here. refreshView does nothing while menuView is still null, so bindViews
        // must come first. refreshView then makes the button visible again after bindViews left it
        // GONE.
        prepareState();
        bindViews();
        refreshView();
    }

    /**
     * 隐藏批量购买的提示框
     */
    public void dismissDialog() {
        hideDialog();
    }

    /**
     * 获取当前的报文信息
     */
    public ChapterSource getBookInfo() {
        return bookInfo;
    }

    /**
     * 刷新界面
     */
    public void refreshView() {
        // Every refresh makes the button visible. Its text is the clamped PurchaseManager total
        // while an instance is alive, and empty otherwise; for example, a total of 140 is shown as
        // 100.
        if (menuView != null) {
            menuView.setVisibility(View.VISIBLE);

            boolean show = PurchaseManager.isInstanceAlive();
            int count = PurchaseManager.getTotal();

            menuView.setText(show ? formatProgressText(count) : "");
        }
    }

    /**
     * 隐藏批量购买的按钮
     *
     * @param visible true时隐藏但保留占位(INVISIBLE)，false时不占位(GONE)
     */
    public void setViewVisible(boolean visible) {
        if (menuView != null)
            menuView.setVisibility(visible ? View.INVISIBLE : View.GONE);
    }

    /**
     * 设置下载回调
     */
    public void setDownloadCallback(DownloadCallback callback) {
        this.downloadCallback = callback;
    }

    public void setSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void setCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * 准备状态
     */
    private void prepareState() {
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        boolean show = PurchaseManager.isInstanceAlive();
        // 下载、批量购买按钮
        {
            // The button gets its text and click listener, then starts GONE. The refreshView that
            // init runs next shows it again.
            menuView = (TextView) activity.findViewById(R.id.right_view2);
            if (menuView != null) {
                int count = PurchaseManager.getTotal();
                menuView.setText(show ? formatProgressText(count) : "");
                menuView.setOnClickListener(menuClickListener);
                menuView.setVisibility(View.GONE);
            }

        }
        // 附加的button对象
        {
            // Both views are null when the activity's layout lacks these ids.
            giftDoublePayView = (TextView) activity.findViewById(R.id.gift_double_pay);
            giftPayLayout = (LinearLayout) activity.findViewById(R.id.layout_gift_pay);
        }
    }

    public void checkViews() {
        if (bookInfo != null && giftPayLayout != null && giftDoublePayView != null) {
        }
    }

    /**
     * 批量购买按钮事件处理
     *
     * @param async 为true时不按购买类型分流
     */
    public void handleBuyClick(boolean async) {
        // Both branches depend on the loader, so with no loader the click is ignored.
        if (requester == null) {
            return;
        }
        // With no live PurchaseManager instance, any open menu is closed and zone data is loaded.
        // BuyAllCallback then chooses between the full-book dialog, the batch-buy sheet and a
        // direct purchase.
        if (!PurchaseManager.isInstanceAlive()) {
            hideDialog();

            PullListener readListener = new BuyAllCallback(this, async);
            ZoneConfig.loadZone(requester, false, readListener);
        } else {
            // The previous menu is dismissed before a new one replaces the dialog field, so only
            // one menu is tracked at a time.
            hideDialog();
            dialog = new ChoiceDialog.ChoiceDialogBuilder(activity, R.style.new_dialog, true)
                    .setTitle(R.string.button_menu)
                    .setItems(R.array.guest_delete_download, new DownloadMenuClickListener(this))
                    .create();
            // However the menu closes, MenuDismissListener then finishes the screen if it is a
            // TROChapterActivity.
            dialog.setOnDismissListener(new MenuDismissListener(this));
            dialog.show();
        }
    }

    /**
     * 界面是TROChapterActivity时则finish掉
     */
    final void finishIfTroChapter() {
        // Called after a menu choice and on menu dismissal. The screen closes along with the menu
        // only when it is a TROChapterActivity.
        if (activity != null && activity instanceof TROChapterActivity)
            activity.finish();
    }

    /**
     * 打开批量购买界面
     */
    public void executeBatchBuy(boolean anova) {
        // The adapter receives the buy and notice listeners plus the book's finished flag, title
        // and chapter info list. With no bookInfo these are true, "" and null.
        new ActivityFinishingAdapter(this, activity, bookId, buyClickListener, noticeClickListener, batchType, isFullBook(), getBookTitle(), getMulityWMLList(), extra).showAtBottom();
    }

    /**
     * 显示购买全本对话框
     */
    final void requestBatchDownload() {
        // Needs a non-null bookInfo to read the site id. The dialog's outcome goes to
        // BuyFullBookListener.
        new FullBookBuyDialog(activity, bookId, chapterId, bookInfo.getSiteId(),new BuyFullBookListener(this)).showAtBottom();
    }

    //  购买全本书
    private void showBatchBuyConfirm() {
        // Builds a scrollable message naming the book's site id and shows it in a ViewDialog with
        // cancel and confirm buttons. BuyAllButtonListener is attached after the dialog is shown.
        TextView msgView = new TextView(activity);
        ScrollView scrollView = new ScrollView(activity);
        msgView.setTextColor(activity.getResources().getColor(R.color.common_black));
        msgView.setTextSize(20);
        msgView.setPadding(10, 10, 10, 10);
        msgView.setText(activity.getResources().getString(R.string.batch_buy_all_book, bookInfo.getSiteId()));
        msgView.setScrollContainer(true);
        scrollView.addView(msgView);
        ViewDialog dialog = new ViewDialog(activity, R.string.batch_buy_all, scrollView, R.string.cancel, R.string.label_confirm);
        dialog.show();
        dialog.setListener(new BuyAllButtonListener(this, dialog));
    }

    // 下载书籍
    void downloadBookFile(ProtocolData.Response_8002_Book bookResp) {
        // Picks an app directory. It uses the external app directory when the writable root equals
        // it, and the internal one otherwise; an empty root is left unchanged.
        String parent = StoragePaths.getWritableRoot();
        if (!TextUtils.isEmpty(parent)) {
            if (parent.equals(StoragePaths.getExternalAppDir())) {
                parent = StoragePaths.getExternalAppDir();
            } else {
                parent = StoragePaths.getInternalAppDir();
            }
        }
        // For example, a bookName of Moon becomes Moon.ndl inside the chosen directory.
        File file = new File(parent, bookResp.bookName + ".ndl");
        // An existing .ndl file is left alone, so a repeated purchase neither downloads the book
        // nor registers it again.
        if (!file.exists()) {
            WebBookCache.downloadAndPackBook(false, bookResp.bookName, String.valueOf(bookResp.bookId), 5, bookResp.readOnlineHref, -1, 0, false, bookResp.authComment);
            BookshelfDb.addFile(file, true);
        }
    }

    /**
     * 章节的点击事件处理
     *
     * @param view 对象
     * @param args 参数
     */
    public void handleTaggedClick(View view, ROChapterActivity.ChapterLoadArgs args) {
        // Only a tag holding a MulityWMLInfo starts a download. Any other tag, or a null tag, is
        // ignored.
        Object tag = view.getTag();
        if (tag != null && tag instanceof ProtocolData.MulityWMLInfo) {
            downloadChapter((ProtocolData.MulityWMLInfo) tag, args);
        }
    }

    /**
     * 下载章节
     */
    private void downloadChapter(ProtocolData.MulityWMLInfo mulityWMLInfo, ROChapterActivity.ChapterLoadArgs args) {
        if (mulityWMLInfo != null) {
            // An empty href does nothing and leaves the menu open. Otherwise the menu closes
            // before the network check, so it also closes when offline and a toast is shown
            // instead.
            if (!TextUtils.isEmpty(mulityWMLInfo.href)) {
                hideDialog();
                if (DownloadManager.isNetworkConnected()) {
                    // The href is passed to the callback with type 3. With no callback set,
                    // nothing is downloaded.
                    if (downloadCallback != null)
                        downloadCallback.onChapterDownload(3, mulityWMLInfo.href, args);
                } else {
                    ToastUtils.showResShort(R.string.common_message_netConnectFail);
                }
            }
        }
    }

    /**
     * 隐藏弹出的菜单提示框
     */
    final void hideDialog() {
        // Does nothing when no menu was created or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // progress handler related methods

    /**
     * 安排异步消息更新进度
     */
    public void scheduleProgressUpdate() {
        // Updates go through the handler, so callers on other threads can change the button; the
        // handler applies the change on its own thread.
        if (progressHandler != null)
            progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }

    /**
     * 发送重置异步消息
     *
     * @param isFailed 为true时先显示100%进度再重置
     */
    public void sendResetMessage(boolean isFailed) {
        // The flag travels as a BooleanPayload in msg.obj. True shows 100% for 300 ms before
        // clearing; false clears at once.
        if (progressHandler != null)
            progressHandler.sendMessage(progressHandler.obtainMessage(
                    MSG_RESET_PROGRESS, new BooleanPayload(isFailed)));
    }

    /**
     * 发送设置进度异步消息
     *
     * @param progress 进度
     */
    public void sendProgressMessage(int progress) {
        // ProgressHandler treats a value of 0 or less as a request to re-read PurchaseManager's
        // total, and 100 or more as finished.
        if (progressHandler != null)
            progressHandler.sendMessage(progressHandler.obtainMessage(
                    MSG_SET_PROGRESS, progress, 0));
    }

    /**
     * 章节目录的下载状态：下载中显示进度，结束时还原菜单按钮
     */
    public void setLoading(boolean loading) {
        // True shows PurchaseManager's current total. False clears the button immediately, without
        // the 100% flash.
        if (loading) {
            scheduleProgressUpdate();
        } else {
            sendResetMessage(false);
        }
    }

    public void setProgress(int progress) {
        sendProgressMessage(progress);
    }

    /**
     * 下载出错时停用：进度闪到100%后还原
     */
    public void setEnabled(boolean enabled) {
        // Enabling refreshes directly on the calling thread. Disabling goes through the handler
        // instead.
        if (enabled) {
            refreshView();
        } else {
            sendResetMessage(true);
        }
    }

    /**
     * 刷新菜单按钮并返回当前下载的总进度
     */
    public int getTotalCount() {
        // Has a side effect: the button is shown and its text rewritten before the total is
        // returned.
        refreshView();
        return PurchaseManager.getTotal();
    }

    /**
     * 格式化进度
     */
    String formatProgressText(int progress) {
        // Clamps the value to 0..100 before formatting; for example, -5 shows as 0 and 130 as 100.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        return ApplicationInit.appContext.getString(R.string.batch_download_progress, progress);
    }

    /**
     * 取得进度的样式
     */
    public static int getProgressDrawable(int progress) {
        // A progress of 112.5 or more, or -12.5 or less, gives an index outside 0..8. It matches
        // no case and keeps this download_waitting_0 default.
        int drawId = R.drawable.download_waitting_0;
        // Each drawable covers a 12.5-point band. For example, 30 / 12.5 = 2.4 truncates to 2 and
        // selects download_big_waitting_2, while 100 gives index 8. Truncation toward zero maps
        // -12 to index 0.
        int index = (int) (progress / 12.5);
        switch (index) {
            case 0:
                drawId = R.drawable.download_big_waitting_0;
                break;
            case 1:
                drawId = R.drawable.download_big_waitting_1;
                break;
            case 2:
                drawId = R.drawable.download_big_waitting_2;
                break;
            case 3:
                drawId = R.drawable.download_big_waitting_3;
                break;
            case 4:
                drawId = R.drawable.download_big_waitting_4;
                break;
            case 5:
                drawId = R.drawable.download_big_waitting_5;
                break;
            case 6:
                drawId = R.drawable.download_big_waitting_6;
                break;
            case 7:
                drawId = R.drawable.download_big_waitting_7;
                break;
            case 8:
                drawId = R.drawable.download_big_waitting_8;
                break;
        }
        return drawId;
    }

    /**
     * get book id
     */
    public String getBookId() {
        return bookId;
    }

    /**
     * getBatchType
     */
    public int getBatchType() {
        return batchType;
    }

    /**
     * isFullBook
     */
    public boolean isFullBook() {
        // With no bookInfo, the book counts as finished.
        return bookInfo != null ? bookInfo.isFinished() : true;
    }

    /**
     * getBookTitle
     */
    public String getBookTitle() {
        // The title is taken from bookInfo's getSessionId. It is empty when there is no bookInfo.
        return bookInfo != null ? bookInfo.getSessionId() : "";
    }


    /**
     * getMulityWMLList
     */
    public ArrayList<ProtocolData.MulityWMLInfo> getMulityWMLList() {
        // Returns null, not an empty list, when there is no bookInfo.
        return bookInfo != null ? bookInfo.getWmlInfoList() : null;
    }

    /**
     * 判断当前的网络是否可用
     */
    public boolean isNetworkAvailable() {
        // Returns false when there is no activity or no active network. Otherwise it reports
        // whether the active network is available.
        if (activity != null) {
            ConnectivityManager manager = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isAvailable();
            }
        }

        return false;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Wraps the reset flag so it can travel in Message.obj. ProgressHandler checks the type before
     * reading the value.
     */
    class BooleanPayload {
        public BooleanPayload(boolean value) {
            this.value = value;
        }

        public boolean value;
    }

    /**
     * 下载回调接口
     */

    public interface DownloadCallback {

        /**
         * 准备下载章节操作
         */
        public void onPrepare();

        /**
         * 下载章节
         *
         * @param type 类型
         * @param data 数据
         * @param args 章节装载参数
         */
        public void onChapterDownload(int type, String data, ROChapterActivity.ChapterLoadArgs args);

        /**
         * 下载完成
         */
        public void onFinish();
    }


    /**
     * The menu's first item calls this with type 0 and a null bookFile.
     */
    public interface OnSelectListener {
        /**
         * 选择时回调
         */
        public abstract void onSelect(int type, String bookFile);
    }

    /**
     * The menu's second item calls this.
     */
    public interface OnCancelListener {
        /**
         * 取消时回调
         */
        public abstract void onCancel();
    }

}
