/*
 * An immutable record of one purchase: the constructor stores the four strings as given, null
 * included, and the getters return them unchanged.
 */
package com.ralmetix.util.billing;

/**
 * A Google Play purchase: its order, product, token and the payload the app gave it.
 */
public class PurchaseInfo {
    /**
     * All fields are final, so one instance can be passed between listeners without being altered.
     */
    private final String orderId;
    private final String productId;
    private final String token;
    private final String payload;

    public PurchaseInfo(String orderId, String productId, String token, String payload) {
        this.orderId = orderId;
        this.productId = productId;
        this.token = token;
        this.payload = payload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getToken() {
        return token;
    }

    public String getPayload() {
        return payload;
    }
}
