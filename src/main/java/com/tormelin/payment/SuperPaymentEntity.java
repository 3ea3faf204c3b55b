package com.tormelin.payment;

import android.text.TextUtils;

import com.tormelin.util.AppUtil;

public abstract class SuperPaymentEntity implements PaymentEntity {

	@Override
	public String getResolvedOrderId() {
		String resolvedOrderId = null;

		// With no orderId, the second "_" segment of price is used instead: "x_42_y" yields "42".
		// A price without "_" yields null.
		if (TextUtils.isEmpty(getOrderId())) { // 没有orderId时从price的第二段中取
			if (!TextUtils.isEmpty(getPrice())) {
				String[] array = getPrice().split("_");
				if (array != null && array.length > 1) {
					resolvedOrderId = array[1];
				}
			}
		} else {
			resolvedOrderId = getOrderId();
		}

		return resolvedOrderId;
	}

	@Override
	public long getOrderIdLong() {
		return AppUtil.getLongSetting(getResolvedOrderId(), -1L);
	}

}
