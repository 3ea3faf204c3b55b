/*
 * Fallback lookup used by ActivityRouter for unmatched channels: only channel 20 resolves, to
 * iCDPayChooseMoneyHuaWei, and anything else returns null.
 */
package com.ralmetix.app;

/**
 * 根据支付渠道选择对应的Activity
 */
public class HuaweiRouter {
    public  static Class<?> getHuaweiClass(int paychannel){
        Class<?> require_activity_class = null;
        if(20 == paychannel){
            require_activity_class = iCDPayChooseMoneyHuaWei.class;
        }
        return require_activity_class;
    }
}
