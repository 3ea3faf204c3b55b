package com.ralmetix.pay.request;

import com.ralmetix.payment.PayRequest;

/**
 * A pay request that asks for a key; the requester sends it like any other.
 */
public class KeyRequest extends PayRequest {
}
