package com.ralmetix.pay.request;

import com.ralmetix.payment.PayRequest;

/**
 * A pay request that authorizes; the requester sends it like any other.
 */
public class AuthRequest extends PayRequest {
}
