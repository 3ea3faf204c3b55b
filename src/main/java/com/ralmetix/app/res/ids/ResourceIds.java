/*
 * Re-exports the generated R top bar ids as constants, so callers refer to them without the R
 * class.
 */
package com.ralmetix.app.res.ids;

import com.tormelin.R;

/**
 * Ids of the pay screens' top bar.
 */
public final class ResourceIds {
    public static final int topBar = R.id.topBar;
    public static final int topBarBackButton = R.id.topBarBack;
    public static final int topBarTitle = R.id.topBarTitle;
    public static final int topBarRightButton = R.id.topBarRight;
}
