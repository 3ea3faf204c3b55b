/*
 * Shows the user's coin balance, a hint text, a task list and a profit ranking, all taken from a
 * protocol 50040 response fetched on create. Above them sits a fixed row of four recharge entries
 * built locally. The view holder finds every view once, and then bindResponse rebuilds the task
 * and ranking rows from each response it is given. After phone binding returns RESULT_OK, the same
 * request is sent again in refresh mode, which skips the waiting indicator.
 */
package com.tormelin.cashplan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import changdu.android.support.v7.widget.LinearLayoutCompat;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.PhoneBindingActivity;
import com.tormelin.cashplan.rows.ChargeAdapter;
import com.tormelin.cashplan.rows.MissionAdapter;
import com.tormelin.cashplan.rows.ProfitAdapter;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益（金币）及收益排行榜
 *
 */
public class CashProfitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This request code ties the phone binding result to onActivityResult.
     */
    private final static int REQUEST_PHONE_BINDING = 11100;

    /**
     * The four locally built recharge entries shown by chargeAdapter.
     */
    List<MissionItem> missions;
    RechargePopup dialog;


    CashProfitViewHolder holder;

    private IDrawablePullover drawablePullover;
    //数据请求
    NetDataLoader dataRequest;

    /**
     * The last response passed to bindResponse. It is null until the first one arrives.
     */
    ProtocolData.Response_50040 response;
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_profit);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        holder = new CashProfitViewHolder(getWindow().getDecorView());
        drawablePullover =  DrawablePullerProvider.getInstance();
        dataRequest = new NetDataLoader();

        initTitleBar();
        holder.moreRankButton.setOnClickListener(this);
        initScrollListener();
        // The recharge adapter gets a RechargeClickListener bound to this activity for its item
        // clicks.
        holder.chargeAdapter = new ChargeAdapter(this, new RechargeClickListener(this));

        missions = new ArrayList<MissionItem>();
        addMissionItems(missions);
        holder.chargeAdapter.setItems(missions);
        // The row is emptied before views are added, so it never holds duplicates. Each item view
        // is created fresh with getView(i, null, null).
        holder.chargeList.removeAllViews();
        int count = holder.chargeAdapter.getCount();
        // Every item gets width 0 and weight 1, so the four entries split the row equally, a
        // quarter each. The same params object is reused for each addView.
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        for (int i = 0; i < count; i++) {
            holder.chargeList.addView(holder.chargeAdapter.getView(i, null, null), params);
        }

        // The first load is not a refresh, so the waiting indicator shows while the request runs.
        requestProfit(dataRequest);
    }

    private void initTitleBar() {
        navigationBar.setTitle(getResources().getString(R.string.cash_plan));
        // The right view is given a text label and no click listener here.
        navigationBar.setUpRightView(null,getResources().getString(R.string.cash_detail),null,null);
    }

    private void initScrollListener() {
        // TitleAlphaScrollListener is registered on the scroll target's view tree, so it is told
        // about scroll changes there.
        holder.scrollTarget.getViewTreeObserver().addOnScrollChangedListener(new TitleAlphaScrollListener(this));
    }

    /**
     * Returns the same ScrollView that the holder also keeps as scrollTarget.
     */
    final View getScrollView() {
        return holder.scrollPanel;
    }

    /**
     * The entries are added in a fixed order: coin, data flow, phone credit, cash check. status
     * and subtitle keep their defaults, 0 and null.
     */
    private void addMissionItems(List<MissionItem> missions) {
        MissionItem item1 = new MissionItem();
        item1.iconRes = R.drawable.charge_coin;
        item1.label = getResources().getString(R.string.charge_coin);
        missions.add(item1);

        MissionItem item2 = new MissionItem();
        item2.iconRes = R.drawable.charge_flow;
        item2.label = getResources().getString(R.string.charge_flow);
        missions.add(item2);

        MissionItem item3 = new MissionItem();
        item3.iconRes = R.drawable.charge_tel;
        item3.label = getResources().getString(R.string.charge_tel);
        missions.add(item3);

        MissionItem item4 = new MissionItem();
        item4.iconRes = R.drawable.charge_cash_check;
        item4.label = getResources().getString(R.string.charge_cash_check);
        missions.add(item4);
    }

    /**
     * The plain overload is always a first load, with refresh false, so it shows the waiting
     * indicator.
     */
    void requestProfit(NetDataLoader dataRequest) {
        requestProfit(dataRequest, false);
    }

    /**
     * refresh only decides whether showWaiting(0) runs here. It is also passed on to the
     * ProfitPullListener that handles the reply.
     */
    private void requestProfit(NetDataLoader dataRequest, boolean refresh) {
        if (!refresh) {
            showWaiting(0);
        }
        ProfitPullListener requestListener = new ProfitPullListener(this, refresh);
        // The URL for protocol 50040 comes from MetaDetailHelper. The reply is parsed into
        // Response_50040 by the loader.
        String url = MetaDetailHelper.getUrl(50040, null);
        dataRequest.fetchAsync(NetDataLoader.DataType.ACT, 50040, url,
                ProtocolData.Response_50040.class, null, null,
                requestListener, true);
    }

    /**
     * The response is stored first and then shown. For example, a balance of 120 appears as the
     * text "120".
     */
    void bindResponse(CashProfitViewHolder holder, ProtocolData.Response_50040 result) {
        this.response = result;
        holder.balanceText.setText(String.valueOf(result.balance));
        holder.hintText.setText(result.desc);
        holder.taskAdapter.setItems(result.tasks);
        // Both lists are emptied before they are refilled, so a refresh replaces the old rows
        // instead of adding to them.
        holder.taskList.removeAllViews();
        int count = holder.taskAdapter.getCount();
        for (int i = 0; i < count; i++) {
            holder.taskList.addView(holder.taskAdapter.getView(i, null, null));
        }

        holder.rankAdapter.setItems(result.profits);
        holder.profitList.removeAllViews();
        int profitCount = holder.rankAdapter.getCount();
        // Ranking rows share the row width equally, with width 0 and weight 1, just like the
        // recharge row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        for (int i=0;i<profitCount;i++) {
            holder.profitList.addView(holder.rankAdapter.getView(i, null, null),params);
        }
    }


    public CashProfitViewHolder getViewHolder() {
        return holder;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_rank:
                startActivity(new Intent(this, CashProfitRankActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            // Any open recharge popup is dismissed before the activity is destroyed, so it does
            // not outlive the activity's window.
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    public void startPhoneBinding() {
        UserInfo2 user = UserSessionManager.getCurrentSession();
        Intent intent = new Intent(CashProfitActivity.this, PhoneBindingActivity.class);
        intent.putExtra("from", true);
        // With no current session, the binding screen still opens, but without the phone and
        // account extras.
        if (user != null) {
            intent.putExtra("phone", user.getPhone());
            intent.putExtra("account", user.getAccount());
        }
        startActivityForResult(intent, REQUEST_PHONE_BINDING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. A cancelled binding leaves the screen as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHONE_BINDING:
                    // A successful binding reloads the data with refresh true, so no waiting
                    // indicator appears.
                    requestProfit(dataRequest, true);
                    break;
            }
        }
    }

    static class CashProfitViewHolder {
        View titleBar;
        private TextView balanceText;
        private TextView hintText;
        private LinearLayoutCompat chargeList;
        MissionAdapter taskAdapter;
        private ChargeAdapter chargeAdapter;
        private LinearLayoutCompat taskList;
        View scrollTarget;
        private View moreRankButton;
        LinearLayout profitList;
        public ProfitAdapter rankAdapter;
        private ViewGroup root;
        private ScrollView scrollPanel;

        /**
         * scrollTarget and scrollPanel are the same ScrollView.
         */
        public CashProfitViewHolder(View rootView) {
            Context context = rootView.getContext();
            this.root = (ViewGroup) rootView;
            this.scrollPanel = (ScrollView) rootView.findViewById(R.id.scrollPanel);
            scrollTarget = scrollPanel;
            titleBar = rootView.findViewById(R.id.navigationBar);
            taskList = (LinearLayoutCompat) rootView.findViewById(R.id.missionList);
            taskList.setOrientation(LinearLayoutCompat.VERTICAL);
            taskList.setDividerDrawable(context.getResources().getDrawable(R.drawable.line_row_new_style_repeat));
            // Dividers go before the first task, between tasks and after the last one. Three tasks
            // give four dividers.
            taskList.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE | LinearLayoutCompat.SHOW_DIVIDER_BEGINNING | LinearLayoutCompat.SHOW_DIVIDER_END);
            balanceText = (TextView) rootView.findViewById(R.id.balance);
            hintText = (TextView) rootView.findViewById(R.id.hint);
            chargeList = (LinearLayoutCompat) rootView.findViewById(R.id.chargeIconList);
            moreRankButton = rootView.findViewById(R.id.more_rank);
            profitList = (LinearLayout) rootView.findViewById(R.id.rank_list);
            taskAdapter = new MissionAdapter(context);
            rankAdapter = new ProfitAdapter(context);
        }
    }

    /**
     * One row of the recharge strip. Only iconRes and label are filled in this activity.
     */
    public static class MissionItem {
        public int iconRes;
        public String label;
        public int status;
        public String subtitle;
    }
}
