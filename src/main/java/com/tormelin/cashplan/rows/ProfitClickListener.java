/*
 * Receives taps on profit-ranking rows and performs no action for them.
 */
package com.tormelin.cashplan.rows;

import android.view.View;

class ProfitClickListener implements View.OnClickListener {

    final ProfitAdapter owner;

    ProfitClickListener(ProfitAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
