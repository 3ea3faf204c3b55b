/*
 * Click handler that hides the CommonMenu it was built with, whichever view was clicked.
 */
package com.tormelin.common;

import android.view.View;

class CommonMenuClickListener implements View.OnClickListener{
	final CommonMenu menu;
	CommonMenuClickListener(CommonMenu menu) {
		this.menu=menu;
	}
	@Override
	public void onClick(View v) {
		menu.hide();
	}

}
