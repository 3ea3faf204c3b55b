package com.ralmetix.pay.request;

import com.ralmetix.payment.PayRequest;

/**
 * A pay request that joins a group; the requester sends it like any other.
 */
public class JoinRequest extends PayRequest {
}
