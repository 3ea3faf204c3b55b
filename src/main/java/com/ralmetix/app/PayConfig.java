/*
 * Lazily created singleton that owns a UserInfo2 record and copies its fields to and from an
 * Android Bundle under the string keys held in its public fields. saveToBundle and
 * restoreFromBundle each first call refreshUserInfo, which gives an existing record a new random
 * sessionId without clearing its other fields. Because the keys are mutable instance fields, a
 * value round-trips only if the same key strings are in place when saving and when restoring.
 */
package com.ralmetix.app;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.UUID;

/**
 * 支付模块配置
 */
public class PayConfig {

    private static PayConfig instance = null;
    //用户信息
    public UserInfo2 userInfo = null;
    /// 商户ID
    public String merchantIdKey = "MerchantID";
    /// 商品ID
    public String merchandiseIdKey = "MerchandiseID";
    /// 商品名字
    public String merchandiseNameKey = "MerchandiseName";
    /// 用户ID
    public String userIdKey = "UserID";
    /// 用户名
    public String userNameKey = "UserName";
    /// 用户昵称
    public String nickNameKey = "NickName";
    /// 登录的token
    public String loginTokenKey = "LoginToken";
    /// 畅读币
    public String changduCoinsKey = "ChangduCoins";
    /// 赠送畅读币
    public String giftCoinsKey = "GiftCoins";
    /// 用户VIP等级图片
    public String userVipLevelBitmapKey = "UserVipLevelBitmap";
    /// 用户头像
    public String userHeadImgBitmapKey = "UserHeadImgBitmap";
    /// 请求用户信息的URL
    public String requestUserInfoUrlKey = "RequestUserInfoUrl";
    /// 浮点数组信息
    public String floatArrayKey = "String";


    public static PayConfig getInstance() {
        // The first call builds the instance, whose constructor also creates an empty UserInfo2,
        // and later calls return that same object.
        if (instance == null) {
            instance = new PayConfig();
        }
        return instance;
    }

    private PayConfig() {
        // Always true here, because the field initializer has already set userInfo to null, so a
        // new instance always starts with a fresh UserInfo2.
        if (userInfo == null) {
            userInfo = new UserInfo2();
        }
    }

    public UserInfo2 getUserInfo() {
        return userInfo;
    }

    /**
     * 刷新用户信息
     *
     * @return 用户信息
     */
    public UserInfo2 refreshUserInfo() {
        // userInfo is public and may have been set to null elsewhere, in which case a new empty
        // record replaces it. Otherwise the same object is kept and only sessionId changes, so
        // values such as merchantId and the coin counts stay as they were.
        if (userInfo == null) {
            userInfo = new UserInfo2();
        } else {
            userInfo.sessionId = UUID.randomUUID().toString();
        }
        return userInfo;
    }

    /**
     * 保存信息
     *
     * @param bundle {@link Bundle}
     */
    public void saveToBundle(Bundle bundle) {
        if (bundle != null) {
            // Goes through the singleton instead of this, but they are the same object because the
            // constructor is private. The refresh gives the record a new sessionId before its
            // fields are written, and sessionId itself is not put in the bundle.
            PayConfig.getInstance().refreshUserInfo();
            // 商户ID
            bundle.putLong(merchantIdKey, userInfo.merchantId);
            // 商品ID
            bundle.putLong(merchandiseIdKey, userInfo.merchandiseId);
            // 商品名字
            bundle.putString(merchandiseNameKey, userInfo.merchandiseName);
            // 用户ID
            bundle.putLong(userIdKey, userInfo.userId);
            // 用户名
            bundle.putString(userNameKey, userInfo.account);
            // 用户昵称
            bundle.putString(nickNameKey, userInfo.nickName);
            // 登录的Token
            bundle.putString(loginTokenKey, userInfo.loginToken);
            // 畅读币
            bundle.putLong(changduCoinsKey, userInfo.changduCoins);
            // 赠送畅读币
            bundle.putLong(giftCoinsKey, userInfo.giftCoins);
            // 请求用户信息的URL
            bundle.putString(requestUserInfoUrlKey, userInfo.requestUserInfoUrl);
            // 用户头像
            bundle.putParcelable(userHeadImgBitmapKey, userInfo.headImage);
            // 浮点数组信息
            bundle.putFloatArray(floatArrayKey, userInfo.floatValues);
        }

    }

    /**
     * 恢复数据
     *
     * @param bundle {@link Bundle}
     */
    public void restoreFromBundle(Bundle bundle) {
        if (bundle != null) {
            // After the refresh, a key missing from the bundle reads back as 0 for the getLong
            // fields and null for the strings, the Bitmap and the float array, overwriting
            // whatever the record held.
            PayConfig.getInstance().refreshUserInfo();
            // 商户ID
            userInfo.merchantId = bundle.getLong(merchantIdKey);
            // 商品ID
            userInfo.merchandiseId = bundle.getLong(merchandiseIdKey);
            // 商品名字
            userInfo.merchandiseName = bundle.getString(merchandiseNameKey);
            // 用户ID
            userInfo.userId = bundle.getLong(userIdKey);
            // 用户名
            userInfo.account = bundle.getString(userNameKey);
            // 用户昵称
            userInfo.nickName = bundle.getString(nickNameKey);
            // 登录的Token
            userInfo.loginToken = bundle.getString(loginTokenKey);
            // 畅读币
            userInfo.changduCoins = bundle.getLong(changduCoinsKey);
            // 赠送畅读币
            userInfo.giftCoins = bundle.getLong(giftCoinsKey);
            // 请求用户信息的URL
            userInfo.requestUserInfoUrl = bundle.getString(requestUserInfoUrlKey);
            // 用户头像
            userInfo.headImage = (Bitmap) bundle.getParcelable(userHeadImgBitmapKey);
            // 浮点数组信息
            userInfo.floatValues = bundle.getFloatArray(floatArrayKey);
        }
    }

    /**
     * Overwrites both coin counts in place, and does nothing if the public userInfo field has been
     * set to null.
     */
    public void setCoins(int chargedCoins, int giftCoins) {
        if (userInfo != null) {
            userInfo.changduCoins = chargedCoins;
            userInfo.giftCoins = giftCoins;
        }
    }
}
