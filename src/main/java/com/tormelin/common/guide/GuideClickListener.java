/*
 * Click listener that passes its stored guide type to GuideManager.dismiss each time the view it
 * is set on is clicked.
 */
package com.tormelin.common.guide;

import android.view.View;

final class GuideClickListener implements View.OnClickListener {
    final GuideManager.GuideType guideType;

    GuideClickListener(GuideManager.GuideType guideType) {
        this.guideType = guideType;
    }

    @Override
    public void onClick(View view) {
        GuideManager.dismiss(guideType);
    }
}
