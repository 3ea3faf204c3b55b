/*
 * Forwards the four edit-panel actions to the activity. Select all goes to toggleSelectAll, delete
 * to confirmDelete, move to moveSelected, and show detail to locateSelected.
 */
package com.tormelin.bookshelf;

class ToolbarActionListener implements ShelfEditPanel.ShelfEditActions {

	final BookShelfActivity activity;

	ToolbarActionListener(BookShelfActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSelectAll() {
		activity.toggleSelectAll();
	}

	@Override
	public void onDelete() {
		activity.confirmDelete();
	}

	@Override
	public void onMove() {
		activity.moveSelected();
	}

	@Override
	public void onShowDetail() {
		activity.locateSelected();
	}
}
