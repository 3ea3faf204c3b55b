/*
 * Adds a product id and a recommended flag to ItemData's title and selection.
 */
package com.ralmetix.app;

/**
 * A recharge product row: its product and whether it is recommended.
 */
public class PayItemData extends ItemData {
    public String productId;
    public boolean recommended;
}
