/*
 * Resolves payment channel 20 to HuaweiPayActivity, and every other channel, including 0 and
 * negatives, yields null, so callers must check.
 */
package com.ralmetix.app;

/**
 * 根据支付渠道选择对应的支付Activity
 */
public class HuaweiPayRouter {

    public static Class<?> getHuaweiPayClass(int paychannel){
        Class<?> require_activity_class;
        if(20  == paychannel) {
            require_activity_class = HuaweiPayActivity.class;
        }else{
            require_activity_class = null;
        }
        return require_activity_class;

    }
}
