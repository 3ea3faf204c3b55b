/*
 * Singleton that builds and shows the bottom recharge popup and acts as the DataSource for its
 * pay-item grid. showRechargePopup inflates the content, wires the package's listener classes and
 * starts LoadPayConfigTask. Once DeviceInfo holds pay configuration, refresh reloads the products
 * for the default payment id, sorts them by sortOrder, reads the last chosen product id from
 * preferences and rebinds the grid. A grid tap picks a product, and jumpToPay builds the pay
 * intent that is handed to the RechargeCallback. The package's listener classes read the
 * popupWindow and callback fields when the window is closed or dismissed.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.util.AppUtil;
import com.tormelin.dialog.TwoButtonDialog;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.ralmetix.app.ActivityRouter;
import com.ralmetix.app.PayItemData;
import com.ralmetix.pay.PayDispatcher;
import com.ralmetix.pay.PayRequester;
import com.ralmetix.payment.MessageRouter;
import com.ralmetix.pay.payment.PayConstants;
import com.ralmetix.util.AppContext;
import com.ralmetix.util.DeviceInfo;
import com.ralmetix.util.PayData;
import com.ralmetix.widget.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RechargePopup implements View.OnClickListener, DataSource {

    /**
     * Window that the close, dismiss and dismiss-listener classes act on; it stays null until
     * showRechargePopup has created one and then points at the latest one.
     */
    PopupWindow popupWindow = null;
    /**
     * Callback from the latest showRechargePopup call; each call replaces it, and the banner,
     * dismiss, delayed and click handlers invoke it.
     */
    RechargeCallback callback;

    private PopupWindow rechargeWindow = null;
    /**
     * Products shown in the grid; loadPayItems clears and rebuilds the list on every refresh, so
     * it is empty before the first one.
     */
    private ArrayList<PayData.PayProduct> payItems = new ArrayList<PayData.PayProduct>();
    /**
     * Product that jumpToPay pays for: the first item after sorting, then whichever grid cell was
     * tapped last.
     */
    private PayData.PayProduct selectedItem = null;
    private GridView payGrid;
    private PayItemAdapter adapter = null;
    /**
     * One PayItemData is reused by getData for every index, so a returned value is overwritten by
     * the next call.
     */
    private PayItemData payData = null;
    /**
     * Read from the lastpayid key of the CDPayConfig preferences; getData marks the product with
     * this id as selected.
     */
    private String lastPayId = null;
    /**
     * Id under which the banner resume event is appended; PopupDismissListener removes the same
     * literal 70143.
     */
    private final int resumeEventId = 70143;
    /**
     * Created on the first getInstance call and then shared, so every caller sees the same items,
     * window and callback.
     */
    private static RechargePopup instance;
    /**
     * Static listener installed on the PayDispatcher handler by registerPayCallback.
     */
    private static MessageRouter.SuccessListener payResultCallback = new PayResultCallback();

    public static RechargePopup getInstance() {
        if (instance == null) {
            instance = new RechargePopup();
        }

        return instance;
    }

    /**
     * When showDialog is false it returns the configured window without showing it. Otherwise it
     * shows the window at the bottom of the decor view and returns null. It also returns null when
     * hasDelegateFlags rejects the call or rechargeBoundles is null.
     */
    public PopupWindow showRechargePopup(final Activity activity,
                                         IDrawablePullover pullover, final ResultMessage rechargeBoundles, final RechargeCallback callback, boolean showDialog) {
        // A false result returns null before the callback or any window field is touched.
        if (!AppUtil.hasDelegateFlags(290990099, 1000)) {
            return null;
        } else {
            this.callback = callback;
            if (rechargeBoundles != null) {
                View contentView = createContentView(activity, pullover, rechargeBoundles);
                rechargeWindow = new RechargePopupWindow(this, contentView,
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
                View close_popup = contentView.findViewById(R.id.close);
                close_popup.setOnClickListener(new CloseClickListener(this));
                // popupWindow and rechargeWindow point at the same window, so the listeners that
                // dismiss popupWindow close this one.
                popupWindow = rechargeWindow;
                rechargeWindow.setAnimationStyle(R.style.Recharge_popupwindow);
                rechargeWindow.setBackgroundDrawable(new BitmapDrawable());
                LayoutInflater inflater = activity.getLayoutInflater();
                adapter = new PayItemAdapter(inflater, RechargePopup.this);

                View gridLayout = contentView
                        .findViewById(R.id.paycenter_gridview_layout);
                // A failure in setPopupWindowLayoutType is printed and ignored, and the popup is
                // still built.
                try {
                    AppUtil.setPopupWindowLayoutType(rechargeWindow);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                rechargeWindow.setOnDismissListener(new PopupDismissListener(this, activity));

                contentView.setOnClickListener(new DismissClickListener(this));
                // Only BaseActivity hosts get a RechargeBannerHolder; on other activities nothing
                // binds the banner inside gridLayout.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).appendResumeEvent(resumeEventId,
                            new RechargeBannerHolder(this, gridLayout, activity));
                }

                // With showDialog false the caller receives the prepared window and has to show
                // it; dimming and the error-dialog fallback are skipped.
                if (!showDialog) {
                    return rechargeWindow;
                }

                // Dimming: TextViewerActivity gets alpha 0.5 and ROChapterActivity gets 0.3, and
                // PopupDismissListener puts alpha back to 1 when the window closes.
                if ((activity instanceof TextViewerActivity)
                        || (activity instanceof ROChapterActivity)) {
                    LayoutParams params = activity.getWindow()
                            .getAttributes();
                    params.alpha = 0.5f;
                    if (activity instanceof TextViewerActivity) {
                        params.alpha = 0.5f;
                    }

                    if (activity instanceof ROChapterActivity) {
                        params.alpha = 0.3f;
                    }
                    activity.getWindow().setAttributes(params);
                }
                try {
                    // Inside an activity group the popup is anchored to the parent's decor view,
                    // otherwise to the activity's own.
                    if (activity.getParent() != null) {
                        rechargeWindow.showAtLocation(activity.getParent().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    } else {
                        rechargeWindow.showAtLocation(activity
                                .getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If showing fails, the popup falls back to the two-button dialog built from
                    // the same message.
                    if (showDialog) {
                        showErrorDialog(activity, pullover, rechargeBoundles, callback);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Inflates read_recharge_layout and fills its labels from the message. The title comes from
     * getUrl, the price label is chosen by fontPrice, and amount, count and type are printed with
     * "%d ", so 30 becomes "30 ". It also stores the grid view for setupGrid and starts loading
     * the pay config.
     */
    private View createContentView(final Activity activity,
                                   IDrawablePullover pullover, final ResultMessage rechargeBoundles) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.read_recharge_layout, null);
        TextView tv_title = (TextView) contentView
                .findViewById(R.id.tv_title);
        tv_title.setText(rechargeBoundles.getUrl());
        TextView tv_pay_type_title = (TextView) contentView
                .findViewById(R.id.tv_pay_type_title);

        if (rechargeBoundles.fontPrice) {
            tv_pay_type_title
                    .setText(R.string.pop_recharge_font_prise);
        } else {
            tv_pay_type_title
                    .setText(R.string.pop_recharge_chapter_prise);
        }

        // 显示解锁的金额
        TextView tv_chapter_prise = (TextView) contentView.findViewById(R.id.tv_chapter_prise);
        tv_chapter_prise.setText(String.format("%d ", rechargeBoundles.amount));

        TextView tv_user_money = (TextView) contentView.findViewById(R.id.tv_user_money);
        tv_user_money.setText(String.format("%d ", rechargeBoundles.count));

        TextView tv_user_coupons = (TextView) contentView
                .findViewById(R.id.tv_user_coupons);
        tv_user_coupons
                .setText(String.format("%d ", rechargeBoundles.type));

        ImageView iv_advert = (ImageView) contentView
                .findViewById(R.id.iv_advert);

        payGrid = (GridView) contentView
                .findViewById(R.id.gv_paycenter);

        boolean isOpen = !TextUtils.isEmpty(rechargeBoundles.redirectUrl);//广告图地址为空时不显示广告
        // When the advert is shown, its tag holds payMethod and AdvertClickListener opens that
        // target; otherwise the image keeps the visibility set by the layout.
        if (isOpen) {
            iv_advert.setVisibility(View.VISIBLE);
            loadAdvertImage(pullover, iv_advert, rechargeBoundles.redirectUrl);
            iv_advert.setTag(rechargeBoundles.payMethod);
            iv_advert.setOnClickListener(new AdvertClickListener(this, rechargeBoundles, activity));
        }

        // PayResultCallback later reads this context through AppContext.getContext(), so it is set
        // before the config task starts.
        AppContext.setContext(ApplicationInit.appContext);
        loadPayConfig(activity);

        return contentView;
    }

    /**
     * Linear search returning the first product whose payCode equals the argument, or null when
     * none matches or the list is empty.
     */
    public PayData.PayProduct findPayItem(int payCode) {
        if (payItems != null) {
            int size = payItems.size();
            for (int i = 0; i < size; ++i) {
                PayData.PayProduct prod = payItems.get(i);
                if (prod.payCode == payCode) {
                    return prod;
                }
            }
        }
        return null;
    }

    private void loadPayConfig(Context context) {
        // A new LoadPayConfigTask starts on each call; its result decides whether refresh runs.
        LoadPayConfigTask task = new LoadPayConfigTask(this);
        task.execute();
    }

    /**
     * Installs the static PayResultCallback before sending the init request so that the response
     * reaches it; LoadPayConfigTask calls this after every config check.
     */
    public static void registerPayCallback() {
        PayDispatcher.getInstance().getHandler()
                .setSuccessListener(payResultCallback);
        PayRequester.getInstance().sendRawRequest(ApplicationInit.appContext, PayConstants.initUrl());
    }

    /**
     * Requires createContentView to have set payGrid. updateData runs before setupGrid so the
     * adapter is bound to the reloaded, sorted list and the saved selection.
     */
    public void refresh() {
        updateData();
        setupGrid();
    }

    private void updateData() {
        // 加载支付项
        loadPayItems();
        // Sorting also resets selectedItem to the first product.
        sortPayItems();

        // 加载上次的选中项
        loadLastPayId();
    }

    /**
     * Reads the last paid product id and redraws the grid so getData can mark it; adapter stays
     * null until showRechargePopup creates it.
     */
    private void loadLastPayId() {
        Context context = ApplicationInit.appContext;
        SharedPreferences pref = context.getSharedPreferences("CDPayConfig",
                Context.MODE_PRIVATE);
        lastPayId = pref.getString("lastpayid", "");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the products listed under PayConstants.DEFAULT_PAYMENT_ID; when DeviceInfo has no
     * list, payItems stays empty and the grid shows nothing.
     */
    private void loadPayItems() {
        payItems.clear();
        DeviceInfo device = DeviceInfo.getInstance();
        PayData.ProductList productList = device.getProductList(PayConstants.DEFAULT_PAYMENT_ID);
        if (productList != null) {
            ArrayList<PayData.PayProduct> products = productList.products;
            for (int i = 0; i < products.size(); ++i) {
                PayData.PayProduct prod = products.get(i);
                payItems.add(prod);
            }
        }
    }

    /**
     * Orders products ascending by sortOrder; selectedItem changes only when at least one product
     * exists and otherwise keeps its previous value.
     */
    private void sortPayItems() {
        if (payItems != null && payItems.size() > 0) {
            Collections.sort(payItems, new PayItemComparator());
            selectedItem = payItems.get(0);
        }
    }

    private void setupGrid() {
        // 添加充值项
        payGrid.setAdapter(adapter);
        payGrid.setOnItemClickListener(new PayItemClickListener());

        // Only in portrait is the touch listener attached.
        if (ApplicationInit.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            payGrid.setOnTouchListener(new GridTouchListener(this));
        } else {
            payGrid.setOnTouchListener(null);
        }
        // Scrolls back to the top so a refreshed grid starts from its first item.
        payGrid.scrollTo(0, 0);
        payGrid.invalidate();
    }

    /**
     * Looks up the pay activity class and SMS channel for the selected product's payCode, and does
     * nothing when no activity class is found. Otherwise it copies the session user into
     * PayConfig, fills the intent extras, hands the intent to the callback and schedules onConfirm
     * 500 ms later.
     */
    private void jumpToPay() {
        Class activityClass = ActivityRouter.getActivityClass(selectedItem.payCode);
        int smsChannel = ActivityRouter.getSmsChannelIndex(selectedItem.payCode);
        if (activityClass != null) {
            UserInfo2 usersession = UserSessionManager.getCurrentSession();
            String userName = usersession.getAccount();
            com.ralmetix.app.PayConfig.getInstance().userInfo.account = userName;
            com.ralmetix.app.PayConfig.getInstance().userInfo.nickName = usersession.getNickName();
            com.ralmetix.app.PayConfig.getInstance().userInfo.money = usersession.getMoney();
            com.ralmetix.app.PayConfig.getInstance().userInfo.giftMoney = usersession.getGiftMoney();
            com.ralmetix.app.PayConfig.getInstance().userInfo.userId = usersession.getUserId();
            Intent intent = new Intent(ApplicationInit.appContext,
                    activityClass);
            intent.putExtra("needQuitOrNot", false);
            intent.putExtra("JumpSMSType", smsChannel);
            intent.putExtra("TypePayViewType", selectedItem.viewType);
            intent.putExtra("jumppaycode", (selectedItem.payCode));
            callback.onPayIntent(intent);
            // new Handler() binds to the calling thread's looper, which is the UI thread when this
            // runs from a grid click.
            new Handler().postDelayed(new DelayedCallback(this), 500L);
        }
    }

    /**
     * A null pullover leaves the image untouched. On the main looper pullForImageView is used with
     * platform_icon; off it, the drawable is pulled synchronously and set as the view background.
     */
    private void loadAdvertImage(IDrawablePullover pullover, ImageView imageView, String url) {
        if (pullover == null)
            return;

        if (AppUtil.isMainLooper()) {
            pullover.pullForImageView(url, R.drawable.platform_icon, imageView);
        } else {
            BitmapDrawable bd = new BitmapDrawable(pullover.pullDrawabeSync(imageView.getContext(), url));
            imageView.setBackgroundDrawable(bd);
        }
    }

    /**
     * Fills the shared payData for the product at index. A product is marked selected when its
     * productId equals lastPayId, and recommended only when it is not selected and its recommended
     * value is 1. Example: a product with recommended 1 that was also the last paid one is shown
     * as selected, not recommended. An index outside payItems throws IndexOutOfBoundsException.
     */
    @Override
    public PayItemData getData(int index) {
        if (payData == null) {
            payData = new PayItemData();
        }
        payData.productId = payItems.get(index).productId;
        payData.title = payItems.get(index).title;
        payData.selected = TextUtils.equals(payItems.get(index).productId, lastPayId);
        if (!payData.selected && payItems.get(index).recommended == 1) {
            payData.recommended = true;
        } else {
            payData.recommended = false;
        }
        return payData;
    }

    @Override
    public Object getObject(int index) {
        return payItems.get(index);
    }

    @Override
    public int getCount() {
        // Zero before the first refresh, so the grid starts empty.
        return payItems.size();
    }

    @Override
    public void onClick(View v) {
        // Same hasDelegateFlags gate as AdvertClickListener. When it passes, onConfirm fires
        // first, and dismissing a showing window then runs PopupDismissListener.
        if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
            callback.onConfirm();
            if (popupWindow != null)
                popupWindow.dismiss();
        }
    }

    // 弹出确认框并监听用户操作
    private void showErrorDialog(final Activity activity, IDrawablePullover pullover,
                                 final ResultMessage rechargeBoundles, final RechargeCallback callback) {
        // The message is taken from getUrl, else from the first entry of getUrls, else left null.
        if (rechargeBoundles == null)
            return;

        String message = null;
        if (rechargeBoundles != null
                && !TextUtils.isEmpty(rechargeBoundles.getUrl())) {
            message = rechargeBoundles.getUrl();
        } else if (rechargeBoundles != null
                && rechargeBoundles.getUrls() != null
                && rechargeBoundles.getUrls().size() > 0) {
            message = rechargeBoundles.getUrls().get(0);
        }
        final TwoButtonDialog dialog = new TwoButtonDialog(activity,
                activity.getString(R.string.hite_humoral), message,
                activity.getString(R.string.cancel),
                activity.getString(R.string.usergrade_recharge));
        // The same dialog object is passed twice, as the dialog closed by the second button and
        // the one dismissed by the first.
        TwoButtonDialog.Listener listener = new ConfirmDialogListener(this, activity, dialog, callback, dialog);
        dialog.setListener(listener);
        // The dialog is built either way, but it is shown only while the activity is not
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Close path for the dialog's second button. It dismisses the dialog if it is showing, hides
     * the BaseActivity waiting indicator, calls onConfirm, and finishes the host when it is a
     * TROChapterActivity. A null argument skips only the steps that use it.
     */
    void closeAndCallback(Activity activity, Dialog dialog,
                                  RechargeCallback callback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).hideWaiting();
            }
        }
        if (callback != null) {
            callback.onConfirm();
        }
        if (activity != null) {
            if (activity instanceof TROChapterActivity) {
                activity.finish();
            }
        }
    }

    /**
     * onPayIntent receives the intent built by jumpToPay; onConfirm is called by the close,
     * dismiss, banner, delayed-pay and dialog paths.
     */
    public interface RechargeCallback {
        public void onPayIntent(Intent intent);

        public void onConfirm();
    }

    /**
     * Ascending by sortOrder through subtraction; for sortOrder values 3 and 1 compare returns 2,
     * so the product with 1 comes first.
     */
    public class PayItemComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            PayData.PayProduct prod1 = (PayData.PayProduct) o1;
            PayData.PayProduct prod2 = (PayData.PayProduct) o2;
            return prod1.sortOrder - prod2.sortOrder;
        }
    }

    /**
     * Records the tapped product, marks its cell as selected in the adapter, redraws and goes
     * straight to jumpToPay, so a single tap both selects a product and starts payment.
     */
    public class PayItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            selectedItem = (PayData.PayProduct) parent.getAdapter()
                    .getItem(position);
            adapter.setSelectedIndex(position);
            adapter.notifyDataSetChanged();

            jumpToPay();
        }
    }
}
