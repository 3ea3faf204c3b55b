/*
 * Declares the serializable channel record that DeviceInfo fills from a "Channels" entry;
 * PayData.PayChannel and PayChannelItem extend it.
 */
package com.ralmetix.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A pay channel as the init configuration gives it.
 */
public class PayChannelData {

    /**
     * gears starts as an empty list, so a channel parsed without Gears has no gears rather than
     * null.
     */
    public static class Channel implements Serializable {
        private static final long serialVersionUID = 1L;
        /// 支付类型
        public int payType;
        /// 支付渠道ID
        public int channelId;
        /// 卡类ID
        public int cardId;
        /// 计费点
        public int moneyId;
        public String code;
        public String name;
        /// 充值档位
        public ArrayList<PayData.GearItem> gears = new ArrayList<PayData.GearItem>();
    }
}
