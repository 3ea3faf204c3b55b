/*
 * Full-screen popup for exchanging the balance for a recharge item. The constructor dims the host
 * activity, binds the views, wires the touch, item and confirm listeners, and then requests the
 * account data. AccountPullListener stores the reply in accountResponse and calls refreshView,
 * which fills the item list and taps the first item. ConfirmClickListener and
 * PromoteItemClickListener read money, itemAdapter and views from here, and PopupDismissListener
 * restores the saved window alpha.
 */
package com.tormelin.cashplan;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

public class RechargePopup extends PopupWindow implements View.OnClickListener{
    Context context;
    /**
     * The balance as given by the caller; the listeners remove commas before parsing it as a
     * float.
     */
    String money;
    PopupViews views;
    PromoteRechargeAdapter itemAdapter;
    private NetDataLoader netPuller;
    OnExchangedListener exchangeListener;
    /**
     * Null until AccountPullListener stores a successful reply; refreshView needs it to be set.
     */
    ProtocolData.GetPromoteAccountResponse accountResponse;
    public String balanceText;
    IDrawablePullover imagePuller;
    
    /**
     * Created in a field initializer, which runs after super(context) but before the constructor
     * body.
     */
    View.OnClickListener exchangeClickListener = new ConfirmClickListener(this);

    float originalAlpha;

    public RechargePopup(final Context context, String money, OnExchangedListener exchangeListener) {
        super(context);

        this.setFocusable(true);

        this.money = money;
        this.context = context;
        this.exchangeListener = exchangeListener;
        this.netPuller = new NetDataLoader();

        imagePuller = DrawablePullerProvider.getInstance();

        // 导入布局
        final View buyView = LayoutInflater.from(context).inflate(R.layout.pop_read_circle_cz, null);

        // 设置PopupWindow的View
        this.setContentView(buyView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体可点击
        setFocusable(true);
        // 设置PopupWindow的动画
        this.setAnimationStyle(R.style.Recharge_popupwindow);

        // An empty BitmapDrawable gives the window a non-null background, which PopupWindow needs
        // on older platform versions before outside touches can dismiss it.
        BitmapDrawable dw = new BitmapDrawable();
        this.setBackgroundDrawable(dw);
        setOutsideTouchable(true);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 弹出时背景变暗
        if(context instanceof Activity){
            Activity activity = ((Activity)context);
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // The current alpha is saved before dimming so that PopupDismissListener can restore
            // it.
            originalAlpha = layoutParams.alpha;
            layoutParams.alpha = 0.5f;
            activity.getWindow().setAttributes(layoutParams );
        }
         setOnDismissListener(new PopupDismissListener(this));
        this.views = new PopupViews();
        this.views.bindViews(buyView);

        itemAdapter = new PromoteRechargeAdapter(context, this.money);
        this.views.itemList.setAdapter(itemAdapter);
        // The root fills the window, so touches that no child takes reach it and dismiss the popup
        // through OutsideTouchListener.
        this.views.root.setOnTouchListener(new OutsideTouchListener(this));

        PromoteItemClickListener itemClickListener = new PromoteItemClickListener(this);
        this.views.itemList.setOnItemClickListener(itemClickListener);

        views.okButton.setOnClickListener(exchangeClickListener);
        
        // Requested last, because the reply calls refreshView, which uses views and itemAdapter.
        loadAccount();
    }

    /**
     * 填充视图
     */
    final void refreshView() {
    	views.moneyNum.setText(money + context.getString(R.string.money_unit));
        itemAdapter.setItems(accountResponse.recharges);
        
        //默认选择第一项
        if(itemAdapter.getCount() > 0){
        	// The simulated click goes through PromoteItemClickListener, so the first item is
        	// selected only if the balance covers it.
        	views.itemList.performItemClick(views.itemList, 0, 0);
        }
    }

    public void resetSelection() {
        this.itemAdapter.clearSelection();
    }

    final void showLoading() {

    }

    final void hideLoading() {

    }

    private void loadAccount() {
        NetWriter netWriter = new NetWriter();
        // The account request appends no parameters.
        String url = netWriter.url(50028);
        NetDataLoader loader = new NetDataLoader();

        loader.fetchAsync(NetDataLoader.DataType.ACT,
                50028,
                url,
                ProtocolData.GetPromoteAccountResponse.class,
                null,
                null,
                new AccountPullListener(this),
                true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root: {
                dismiss();
            }
            break;
        }
    }


    static class PopupViews {
        View root;
        ListView itemList;
        TextView okButton;
        TextView moneyNum;

        private PopupViews() {}

        public void bindViews(View root) {
            this.root = root;
            this.okButton = ((TextView) root.findViewById(R.id.btn_ok));
            this.okButton.setFocusable(true);
            this.itemList = ((ListView) root.findViewById(R.id.lv_dui));
            this.moneyNum = ((TextView) root.findViewById(R.id.money_num));
        }
    }
}
