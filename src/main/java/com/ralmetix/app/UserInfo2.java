/*
 * A plain mutable record of the paying user and the current order, which the pay screens read
 * through PayConfig.getInstance().userInfo.
 */
package com.ralmetix.app;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 支付用户信息: the user paying and what the current order is for.
 */
public class UserInfo2 {
    /**
     * Each new instance gets its own random UUID string as its session id.
     */
    public String sessionId = UUID.randomUUID().toString();
    public long appId;
    public long merchantId;
    public long merchandiseId;
    public String merchandiseName;
    public long userId;
    public String userName;
    public String account;
    public String nickName;
    public String loginToken;
    /// 畅读币
    public long changduCoins;
    /// 赠送畅读币
    public long giftCoins;
    /**
     * The balance that the recharge center shows before the currency name.
     */
    public int money;
    public int giftMoney;
    public String requestUserInfoUrl;
    public Bitmap headImage;
    public Bitmap avatar;
    public float[] floatValues;
    /// 游戏内支付: game user, area, transaction, pay type, amount and the pay codes it allows
    public int uid;
    public String area;
    public String transId;
    public String payType;
    public int amount;
    /**
     * May be null; nothing in this class fills it.
     */
    public ArrayList<Integer> payCodes;
    public String data;
}
