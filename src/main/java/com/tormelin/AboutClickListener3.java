/*
 * Routes taps from the about screen's buttons to web pages. The about-us button opens the page in
 * SimpleBrowserActivity, while the refund and service policy buttons each launch
 * ShowInfoBrowserActivity with the address passed under the "code_visit_url" extra.
 */
package com.tormelin;

import android.content.Intent;
import android.view.View;

import com.tormelin.zone.ShowInfoBrowserActivity;

class AboutClickListener3 implements View.OnClickListener {
    final AboutActivity activity;

    AboutClickListener3(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.about_us_button:
                SimpleBrowserActivity.start(this.activity, AppConstants.urlAboutUs);
                return;
            case R.id.refund_policy_button:
                intent = new Intent(this.activity, ShowInfoBrowserActivity.class);
                intent.putExtra("code_visit_url", AppConstants.urlRefundPolicy);
                this.activity.startActivity(intent);
                return;
            case R.id.service_policy_button:
                intent = new Intent(this.activity, ShowInfoBrowserActivity.class);
                intent.putExtra("code_visit_url", AppConstants.urlServicePolicy);
                this.activity.startActivity(intent);
                return;
            // Any other view id falls through to here and does nothing.
            default:
                return;
        }
    }
}
