/*
 * Click handler that asks its ShelfGuideController to open GuideActivity, which the controller
 * does unless its source is 1.
 */
package com.tormelin.common.guide;

import android.view.View;

class StartClickListener implements View.OnClickListener {

    final ShelfGuideController owner;

    StartClickListener(ShelfGuideController controller){
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        owner.openGuideActivity();
	};
}
