/*
 * A plain row of five public fields with no checks; the strings start as null and the numbers as
 * 0.
 */
package com.ralmetix.payment;

/**
 * One line of an order or ticket list.
 */
public class OrderRecord {
    public long timestamp;
    public String orderNo;
    public String productName;
    public int amount;
    public String remark;
}
