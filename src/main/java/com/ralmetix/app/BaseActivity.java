/*
 * Gives every pay screen three things. It gets a top bar whose back button acts like the back key,
 * one waiting dialog held in a static field so at most one shows across screens, and a loading
 * view that falls back to that dialog. On each resume a screen finishes itself if PayManager
 * reports a close request, so screens further down the stack close as they come back into view.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.app.res.ids.ResourceIds;
import com.ralmetix.manager.PayManager;
import com.ralmetix.util.AppContext;
import com.ralmetix.util.ResourceUtils;
import com.ralmetix.util.StatusBarUtils;
import com.ralmetix.util.ToastUtil;

/**
 * 支付界面基类: the top bar, the waiting dialog (one for all pay screens) and the loading view. A
 * pay screen closes itself when the user leaves the recharge from its result screen.
 */
public class BaseActivity extends Activity {

    /**
     * Static and shared: showWaitingDialog dismisses a dialog from any other screen before showing
     * its own.
     */
    private static ProgressDialog loadingDialog;

    /** When set, a subclass's onKeyDown handles the back key. */
    protected boolean interceptBack = false;

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setContext(getApplicationContext());
        PayManager.clearCloseRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PayManager.isCloseRequested()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed only if this screen owns it, so destroying an old screen doesn't close a newer
        // screen's dialog.
        if (loadingDialog != null && loadingDialog.getOwnerActivity() == this) {
            hideLoadingDialog();
        }
        super.onDestroy();
    }

    /** The top bar's back button closes the screen. */
    protected void initTitleBar() {
        titleView = (TextView) findViewById(ResourceIds.topBarTitle);
        View back = findViewById(ResourceIds.topBarBackButton);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routed through onKeyDown so that interceptBack and subclass overrides treat
                    // the button like the hardware back key.
                    onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
            });
        }
    }

    protected void initCommonViews() {
        initTitleBar();
        StatusBarUtils.applyTopBarStyle(this);
    }

    protected void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !interceptBack) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showWaitingDialog(String title, String message) {
        hideLoadingDialog();
        if (!isFinishing()) {
            // Skipped while finishing, since a dialog can't be shown on a window being torn down.
            // The dialog is indeterminate and the user can cancel it.
            loadingDialog = ProgressDialog.show(this, title, message, true, true);
            loadingDialog.setOwnerActivity(this);
        }
    }

    public static void hideLoadingDialog() {
        if (loadingDialog != null) {
            try {
                // Dismissing can throw when the owning window is already gone; the field is
                // cleared either way.
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog = null;
        }
    }

    public static void hideLoading() {
        hideLoadingDialog();
    }

    public void showWaiting() {
        showWaitingDialog(null, getString(ResourceUtils.getResourceId(this, "string", "ipay_wait_for_request_data")));
    }

    public void stopWaiting() {
        hideLoadingDialog();
    }

    public void dismissLoading() {
        hideLoadingDialog();
    }

    /** The page loading view, or the waiting dialog when the screen has none. */
    public void showLoadingView() {
        View loading = findViewById(ResourceUtils.getResourceId(this, "id", "ipay_loading"));
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        } else {
            showWaiting();
        }
    }

    public void hideLoadingView() {
        View loading = findViewById(ResourceUtils.getResourceId(this, "id", "ipay_loading"));
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        hideLoadingDialog();
    }

    /** Tells the failure of a request by its code (the ipay_error_ texts, or the code itself). */
    public void showError(int code) {
        // Looks up ipay_error_ with the absolute code, so -4 and 4 both use ipay_error_4; a zero
        // id means no such string exists.
        int textId = ResourceUtils.getResourceId(this, "string", "ipay_error_" + Math.abs(code));
        String text = textId != 0 ? getString(textId) : null;
        if (TextUtils.isEmpty(text)) {
            int generalId = ResourceUtils.getResourceId(this, "string", "ipay_connect_to_server_failed");
            // The fallback is the general failure text followed by the code in brackets, such as "
            // (-4)", or only the bracket when that text is missing too.
            text = (generalId != 0 ? getString(generalId) : "") + " (" + code + ")";
        }
        ToastUtil.show(text);
    }
}
