package com.ralmetix.pay.request;

import com.ralmetix.payment.PayRequest;

/**
 * A pay request that asks for a header; the requester sends it like any other.
 */
public class HeaderRequest extends PayRequest {
}
