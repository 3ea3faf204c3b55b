package com.ralmetix.sdk.res.ids;

import com.tormelin.R;

/**
 * Ids of the choose-amount screen.
 */
public final class ResourceIds {
    /** The extra rows under the amounts (coupon and notes). */
    public static final int chooseMoneyExtraView = R.id.choosemoney_extra_layout;
}
