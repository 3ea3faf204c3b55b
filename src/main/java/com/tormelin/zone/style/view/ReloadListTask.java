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
		// setItems replaces every item, so the adapter holds only groups from the current response; one notify
		// follows.
		ArrayList<StyleHelper.FormGroup> groups = StyleHelper.toFormGroups(layout.response);
		layout.styleAdapter.setItems(groups);
		layout.styleAdapter.notifyDataSetChanged();

	}

}
