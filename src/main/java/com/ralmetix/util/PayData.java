/*
 * Groups the record types that DeviceInfo fills from the init answer: product lists of products,
 * channels with their gears, and pay items. Only PayProduct, GearItem and the channel types
 * implement Serializable; ProductList and PayItem do not.
 */
package com.ralmetix.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The pay configuration's parts: product lists, channels with their amounts, and pay items.
 */
public class PayData {

    /** A way to pay that a recharge screen offers. */
    public static class PayProduct implements Serializable {
        private static final long serialVersionUID = 1L;
        public String productId;
        public String title;
        public String name;
        public int payType;
        /**
         * Filled from PayCode, and equal to payType when the answer leaves PayCode out.
         */
        public int payCode;
        public String iconName;
        public int viewType;
        public int sortOrder;
        public int recommended;
    }

    public static class ProductList {
        /**
         * A long, so it compares directly with getProductList's long argument; products keeps the
         * answer's order.
         */
        public long type;
        public ArrayList<PayProduct> products = new ArrayList<PayProduct>();
    }

    /** The default item of a pay type. */
    public static class PayItem {
        public int payType;
        public int itemId;
    }

    /** An amount a channel offers. */
    public static class GearItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public int gearId;
        public String productId;
        public String name;
        /**
         * amount and bonus are 0 when the answer omits them.
         */
        public long amount;
        public long bonus;
    }

    /** A channel, under the name the pay screens use. */
    public static class PayChannel extends PayChannelData.Channel {
        private static final long serialVersionUID = 1L;
    }

    /** A channel as a screen passes it on. */
    public static class PayChannelItem extends PayChannel {
        private static final long serialVersionUID = 1L;
    }
}
