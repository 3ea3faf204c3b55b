/*
 * Receives status bar view visibility callbacks for the text viewer and ignores both, so showing
 * or hiding those views triggers nothing here.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.StatusBarTrustee;

class EmptyPanelListener implements StatusBarTrustee.ViewVisibilityListener {    
    final TextViewerActivity activity;

    EmptyPanelListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewShown(View view) {
        
    }

    @Override
    public void onViewHidden(View view) {
        
    }
}
