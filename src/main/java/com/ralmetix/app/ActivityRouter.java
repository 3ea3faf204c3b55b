/*
 * Maps an integer payment channel to the Activity class that handles it, returning null when
 * nothing matches. Channel 999 is never looked up further, while any other unlisted channel goes
 * to HuaweiRouter, which resolves only 20. Channels 5, 10 and 17 share iCDPaySmsRechargeActivity,
 * so getSmsChannelIndex gives that screen a 0, 1 or 2 index to tell them apart.
 */
package com.ralmetix.app;

import android.support.annotation.Nullable;

/**
 * 根据支付渠道选择对应的Activity
 */
public class ActivityRouter {
    /**
     * 获取对应支付渠道的支付Activity
     */
    @Nullable
    public static Class getActivityClass(int paychannel) {
        // Stays null for 999 and for any channel that neither this chain nor HuaweiRouter knows,
        // such as 1 or 21, so callers must check the result.
        Class require_activity_class = null;
        if (2 == paychannel) {
            require_activity_class = iCDPayPhoneCardRechargeActivity.class;
        } else if (4 == paychannel) {
            require_activity_class = iCDPayChooseMoneyOneClickActivtiy.class;
        } else if (3 == paychannel) {
            require_activity_class = iCDPayChooseMoneyAlipayActivtiy.class;
        } else if (5 == paychannel) {
            require_activity_class = iCDPaySmsRechargeActivity.class;
        } else if (6 == paychannel || 6 == paychannel || 22 == paychannel) {
            require_activity_class = iCDPayChooseMoneyCreditActivtiy.class;
        } else if (7 == paychannel) {
            require_activity_class = iCDPayChooseMoneyVisaActivity.class;
        } else if (10 == paychannel) {
            require_activity_class = iCDPaySmsRechargeActivity.class;
        } else if (14 == paychannel) {
            require_activity_class = iCDPayChoaseMoneyWeiXin.class;
        } else if (16 == paychannel) {
            require_activity_class = iCDPayChooseMoneySMSDirectActivity.class;
        } else if (17 == paychannel) {
            require_activity_class = iCDPaySmsRechargeActivity.class;
        } else if (12 == paychannel) {
            require_activity_class = iCDPayChoaseMoneyGooglePlay.class;
        } else if (18 == paychannel) {
            require_activity_class = iCDPayChooseMoneyQQWallet.class;
        }
        else if(paychannel != 999) {
            //其余渠道交给扩展路由查找
            require_activity_class = HuaweiRouter.getHuaweiClass(paychannel);
        }
        return require_activity_class;
    }

    /**
     * Returns 1 for channel 10, 2 for channel 17, and 0 for everything else, including 5, which
     * also opens the SMS recharge activity.
     */
    public static int getSmsChannelIndex(int paychannel){
        int sms_channel_index = 0;
        if(paychannel == 10){
            sms_channel_index = 1;
        }else if (paychannel == 17) {
            sms_channel_index = 2;
        }
        return sms_channel_index;
    }
}
