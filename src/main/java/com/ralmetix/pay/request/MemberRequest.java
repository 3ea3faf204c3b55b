package com.ralmetix.pay.request;

import com.ralmetix.payment.PayRequest;

/**
 * A pay request that concerns a member; the requester sends it like any other.
 */
public class MemberRequest extends PayRequest {
}
