package com.ralmetix.payment;

import com.ralmetix.pay.payment.BaseRequest;

/**
 * A pay request as the requester sends it; see {@link BaseRequest}.
 */
public class PayRequest extends BaseRequest {
}
