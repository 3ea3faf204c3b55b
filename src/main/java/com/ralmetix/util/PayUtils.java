/*
 * Builds the extra text of a pay order from the game trade held in PayConfig's userInfo.
 */
package com.ralmetix.util;

import com.ralmetix.app.PayConfig;
import com.ralmetix.app.UserInfo2;

/**
 * Helpers of the pay requests.
 */
public class PayUtils {

    /**
     * What a pay order carries beside its amount: the game trade of the user when a game started
     * the payment ("UserID:..,Area:..,TransID:..,Data:.."), else empty.
     */
    public static String getExtraInfo() {
        UserInfo2 user = PayConfig.getInstance().userInfo;
        // A user without a transId gives an empty string; otherwise the other fields are joined as
        // they are, so a null area shows as "Area:null".
        if (user == null || user.transId == null) {
            return "";
        }
        return "UserID:" + user.uid + ",Area:" + user.area + ",TransID:" + user.transId + ",Data:" + user.data;
    }
}
