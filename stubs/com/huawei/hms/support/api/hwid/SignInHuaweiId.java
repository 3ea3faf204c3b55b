// Stand-in for Huawei HMS's signed-in account (no one signs in here: see HMSAgent).
package com.huawei.hms.support.api.hwid;

public class SignInHuaweiId {
    public String displayName;
    public String openId;
    public String photoUrl;
    public String accessToken;

    public String getDisplayName() {
        return displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
