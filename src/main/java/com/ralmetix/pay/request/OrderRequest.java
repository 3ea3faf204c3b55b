package com.ralmetix.pay.request;

import com.ralmetix.payment.PayRequest;

/**
 * A pay request that places an order; the requester sends it like any other.
 */
public class OrderRequest extends PayRequest {
}
