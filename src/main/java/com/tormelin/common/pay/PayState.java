/*
 * Process-wide enum singleton holding the shared loader and the views waiting for pay data.
 */
package com.tormelin.common.pay;

import com.tormelin.common.data.NetDataLoader;
import com.ralmetix.widget.DataCallback;
import com.ralmetix.widget.ScrollListener;

public enum PayState {
    INSTANCE;
    
    public NetDataLoader loader;
    public ScrollListener userInfoView;
    public DataCallback ticketView;
}
