/*
 * Click listener that hands any click to the credit activity's onBackClick, ignoring the clicked
 * view.
 */
package com.tormelin.zone;

import android.view.View;

class BackClickListener implements View.OnClickListener {
        BackClickListener(CreditActivity activity) {
            this.activity = activity;
        }

        final CreditActivity activity;

        @Override
        public void onClick(android.view.View widget) {
            activity.onBackClick();
        }
    }
