/*
 * Plain data holder for one voucher, filled from a server ticket item by VoucherPullCallback.
 */
package com.tormelin;

public class VoucherItem {
    public String amount;
    public String description;
    public String expireTime;
    public String extra;
    public int needCharge;
    public long ticketId;
    public String title;
}
