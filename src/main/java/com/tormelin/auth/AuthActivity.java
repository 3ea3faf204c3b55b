/*
 * Screen for choosing a sign-in platform. launch stores the caller's AuthCallback in a static
 * field and starts this activity for a result with REQUEST_CODE. initContent gets an AuthApi and
 * has it build the platform choices inside the content view. Choosing a platform asks the AuthApi
 * for that platform's user info, and the results reach the stored callback through
 * AuthForwardListener. onActivityResult passes every result on to the AuthApi, and onDestroy
 * clears the stored callback.
 */
package com.tormelin.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.widget.BaseDownUpActivity;
import com.tormelin.share.AuthApi;
import com.tormelin.share.AuthCallback;
import com.tormelin.share.ShareApiProvider;
import com.tormelin.share.SharePlatforms;
import com.tormelin.util.AppUtil;

public class AuthActivity extends BaseDownUpActivity implements View.OnClickListener {
    public static final String PLATFORM_CONFIG_KEY = "KEY_PLATFORM_CONFIG";
    /**
     * Request code the caller's onActivityResult sees for this screen.
     */
    public static int REQUEST_CODE = 2223;

    private View contentView;

    AuthApi shareHelper;
    AuthCallback shareListener = new AuthForwardListener(this);
    /**
     * Static so the caller's callback outlives the launch call; launch sets it and onDestroy
     * clears it, so only the latest caller is held.
     */
    static AuthCallback pendingListener;

    @Override
    protected View createContentView() {
        View view = inflateContentView(this);

        // initContent casts this view to ViewGroup, so the R.id.content view in the layout must be
        // a ViewGroup.
        contentView = view.findViewById(R.id.content);

        return view;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // shareHelper is only set here, and onActivityResult and PlatformSelectListener both use
        // it.
        shareHelper = ShareApiProvider.getAuthApi(this);

        getIntent().getIntArrayExtra(PLATFORM_CONFIG_KEY);
        shareHelper.configAuthView((ViewGroup) contentView, new PlatformSelectListener(this));
    }

    public static void launch(Activity activity, AuthCallback listener) {
        launch(activity, null, listener);
    }

    public static void launch(Activity activity, String platformConfig, AuthCallback listener) {
        // platformConfig is null when the two-argument launch is used; the extra is added only
        // when parsing returns an array.
        int[] platforms = SharePlatforms.parsePlatforms(platformConfig);
        pendingListener = listener;
        Intent intent = new Intent(activity, AuthActivity.class);
        if (platforms != null) {
            intent.putExtra(PLATFORM_CONFIG_KEY, platforms);
        }
        // Started for a result with REQUEST_CODE, so the result comes back to the launching
        // activity.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        if (AppUtil.hasDelegateFlags(v.hashCode(), 3000)) {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static callback keeps a finished screen from holding on to the caller.
        pendingListener = null;

        super.onDestroy();
    }

    protected View inflateContentView(Context context) {
        // Inflated with no parent, so layout parameters on the layout's root element are not
        // applied.
        return LayoutInflater.from(context).inflate(R.layout.auth_dialog_layout, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first; then the AuthApi gets every result, whatever
        // its request code.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.debugLogEnabled) {
            Logger.error("ActivityManager.getInstance().getStackCount() =============" + ActivityStack.getInstance().getActivityCount());
        }
        // When this is the only activity on the stack, the screen closes itself on each resume.
        if (ActivityStack.getInstance().getActivityCount() == 1) {
            this.finish();
        }
    }
}
