package com.tormelin.zone.style.view;

import com.tormelin.zone.style.StyleHelper;

import java.util.ArrayList;

class ReloadListTask implements Runnable {

	final StyleLayout layout;
	
	ReloadListTask(StyleLayout sl) {
		layout = sl;
	}

	@Override
	public void run() {
		// Clearing first means the adapter holds only groups from the current response; one notify
		// follows.
		layout.styleAdapter.clearData();
		ArrayList<StyleHelper.FormGroup> groups = StyleHelper.groupForms(layout.response);
		layout.styleAdapter.addData(groups);
		layout.styleAdapter.notifyDataSetChanged();

	}

}
