/*
 * Gives four R ids of the card recharge screens shorter names, read when the class initializes.
 */
package com.ralmetix.resource.ui.view;

import com.tormelin.R;

/**
 * Ids of the card recharge screens.
 */
public final class ResourceIds {
    public static final int operatorName = R.id.operator_name;
    public static final int operatorCheck = R.id.operator_check;
    public static final int chargeGrid1 = R.id.charge_grid1;
    public static final int chargeGrid2 = R.id.charge_grid2;
}
