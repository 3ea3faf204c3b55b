/*
 * Entry screen of the cash plan. It shows the cash_sys title and a profit panel that opens
 * CashProfitActivity. The view holder looks up its views once from the window's decor view.
 */
package com.tormelin.cashplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

/**
 * 现金计划
 */
public class CashPlanActivity extends BaseActivity implements View.OnClickListener {

    private CashPlanViewHolder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_plan);
        viewHolder = new CashPlanViewHolder(getWindow().getDecorView());
        // The panel's clicks come back to onClick below.
        viewHolder.profitPanel.setOnClickListener(this);
        viewHolder.titleView.setText(R.string.cash_sys);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so this listener can serve more views later. Clicks on any id
        // not listed are ignored.
        switch (v.getId()) {
            case R.id.panel_profit:
                startActivity(new Intent(this, CashProfitActivity.class));
                break;
        }
    }

    private static class CashPlanViewHolder {
        private View rootView;
        private TextView backView;
        private TextView titleView;
        private TextView rightView;
        private View profitPanel;

        /**
         * Each view is found by id under the given root view, once, at construction.
         */
        public CashPlanViewHolder(View rootView) {
            this.rootView = rootView;
            backView = (TextView) rootView.findViewById(R.id.common_back);
            titleView = (TextView) rootView.findViewById(R.id.topBarTitle);
            rightView = (TextView) rootView.findViewById(R.id.right_view);
            profitPanel = rootView.findViewById(R.id.panel_profit);
        }
    }
}
