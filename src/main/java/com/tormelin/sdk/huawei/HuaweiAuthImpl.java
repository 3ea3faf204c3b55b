/*
 * Implements AuthApi for platform id 99 using the HMS agent's Huawei ID sign-in. configAuthView
 * adds a clickable icon that reports 99 through PlatformSelectCallback. doOauthVerify and
 * getPlatformInfo both run the sign-in, which initialises the agent, signs in, turns the result
 * into a string map for AuthCallback, then destroys the agent. init and onActivityResult do
 * nothing, and isAuthorize always returns false.
 */
package com.tormelin.sdk.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.share.AuthApi;
import com.tormelin.share.AuthCallback;
import com.tormelin.share.PlatformSelectCallback;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.HMSAgentLog;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import java.util.HashMap;

public class HuaweiAuthImpl implements AuthApi {
    @Override
    public void init(Context context) {

    }

    @Override
    public void doOauthVerify(Activity activity, int platform, final AuthCallback callback) {
        // Verification and profile fetching share one sign-in flow; the result reaches callback
        // asynchronously.
        getPlatformInfo(activity, platform, callback);
    }

    @Override
    public boolean isAuthorize(Activity activity, int platform) {
        // No session state is kept, so this always reports not authorized.
        return false;
    }

    @Override
    public void getPlatformInfo(Activity activity, int platform, final AuthCallback callback) {
        // Any platform other than 99 falls to default and returns without invoking the callback.
        switch (platform) {
            default:
                break;
            // platform id handled by this implementation
            case 99:
                // The agent is initialised on every call and destroyed in both result branches, so
                // each sign-in has its own agent lifetime.
                HMSAgent.init(activity);
                HMSAgent.Hwid.signIn(true, new SignInHandler() {
                    @Override
                    public void onResult(int rst, SignInHuaweiId huaweiId) {
                        // Success needs both rst 0 and a non-null id; rst 0 with a null id takes
                        // the error branch and reports "error:0".
                        if(rst == 0 && huaweiId != null) {
                            HMSAgentLog.e("登录成功=========");
                            HMSAgentLog.e("昵称:" + huaweiId.getDisplayName());
                            HMSAgentLog.e("openid:" + huaweiId.getOpenId());
                            HMSAgentLog.e("头像url:" + huaweiId.getPhotoUrl());

                            HashMap<String,String> data = new HashMap<>();
                            data.put("uid",huaweiId.getOpenId());
                            data.put("access_token",huaweiId.getAccessToken());
                            data.put("iconurl",huaweiId.getPhotoUrl());
                            data.put("name",huaweiId.getDisplayName());
                            // Keys are uid, access_token, iconurl and name; action is 0 on both
                            // branches.
                            callback.onAuthComplete(99,0,data);
                            HMSAgent.destroy();
                        }else {
                            HMSAgentLog.e("登录---error: " + rst);
                            callback.onAuthError(99,0,new Exception("error:"+rst));
                            HMSAgent.destroy();
                        }
                    }
                });

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void configAuthView(ViewGroup group, final PlatformSelectCallback callback) {
        // Inflated with a null parent; the view is attached to group by addView below.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.layout_auth_huawei, null);
        view.findViewById(R.id.icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the same id 99 that getPlatformInfo handles.
                callback.onPlatformSelected(99);
            }
        });
        group.addView(view);
    }
}
