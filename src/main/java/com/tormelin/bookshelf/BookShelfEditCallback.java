/*
 * Connects the drag helper's callbacks to the shelf activity's book list. It reorders and swaps
 * list entries, decides whether a drop is allowed, and commits a drop either into an existing
 * folder or into a new folder that holds both items. canSwap and commitMove receive page-relative
 * indices and add currentPageOffset to get list indices, while moveBookInShelf and swapBooks use
 * their indices as given. After a committed move, an ItemUpdateTask regenerates the target's cover
 * and refreshes the page and list adapter. indexOfBook places an item dragged out of its folder,
 * and addViewToShelf toggles an item in the deletion selection.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tormelin.R;

import java.util.List;

class BookShelfEditCallback implements BookShelfDragHelper.BookShelfCallback {

	final BookShelfActivity activity;

	BookShelfEditCallback(BookShelfActivity activity){
		this.activity = activity;
	}

	@Override
	public void refreshLayout() {
		// In list mode the search result header is updated before the pager adapter reloads its
		// pages.
		if (activity.isListModeOn()) {
			activity.updateSearchResultHeader();
		}
		activity.pagerAdapter.notifyPagesChanged();
	}

	@Override
	public void onDragStart() {
		activity.exitEditMode();
		activity.setBlurImage(false);
	}

	@Override
	public boolean isPageFull() {
		// A page counts as full exactly when list mode is on.
		return activity.isListModeOn();
	}

	@Override
	public void moveBookInShelf(int fromIndex, int toIndex) {
		// Both indices must be in range, otherwise nothing changes; the two entries are exchanged
		// without shifting the others and without touching the database.
		if (activity.getBookshelfItems().size() > fromIndex
				&& activity.getBookshelfItems().size() > toIndex) {
			BookshelfDb.BookItem temp = activity.getBookshelfItems().get(fromIndex);
			activity.getBookshelfItems().set(fromIndex, activity.getBookshelfItems().get(toIndex));
			activity.getBookshelfItems().set(toIndex, temp);
		}
	}

	@Override
	public void swapBooks(int fromIndex, int toIndex) {
		if (activity.getBookshelfItems().size() > fromIndex
				&& activity.getBookshelfItems().size() > toIndex){
			BookshelfDb.BookItem item = activity.getBookshelfItems().get(fromIndex);
			// The stored order is swapped first, then the list is shifted. From 1 to 3, entries 2
			// and 3 move down to 1 and 2 and the dragged item lands at 3. From 3 to 1, entries 2
			// and 1 move up to 3 and 2 and the item lands at 1.
			BookshelfDb.swapOrder(item,activity.getBookshelfItems().get(toIndex));
			if (fromIndex < toIndex) {
				while (fromIndex < toIndex) {
					activity.getBookshelfItems().set(fromIndex, activity.getBookshelfItems().get(fromIndex + 1));
					fromIndex = fromIndex + 1;
				}
				activity.getBookshelfItems().set(toIndex, item);
			}
			else {
				while (fromIndex > toIndex) {
					activity.getBookshelfItems().set(fromIndex, activity.getBookshelfItems().get(fromIndex - 1));
					fromIndex = fromIndex - 1 ;
				}
	        	activity.getBookshelfItems().set(toIndex, item);
			}
		}
	}

	@Override
	public BookShelfTableLayout getCurrentLayout() {
		// Returns null when the current page view is missing or is not a table layout, so callers
		// must handle null.
		View pageView = activity.pagerAdapter.getPageView(activity.shelfPager.getCurrentPage());
		if (pageView == null || !(pageView instanceof BookShelfTableLayout)) {
			return null;
		}
		return (BookShelfTableLayout)pageView;
	}

	@Override
	public boolean canSwap(int fromIndex, int toIndex) {
		// Converts page-relative cells to list positions; for example, with an offset of 12, cells
		// 0 and 3 become items 12 and 15.
		fromIndex = fromIndex + activity.currentPageOffset();
		toIndex = toIndex + activity.currentPageOffset();
		if (activity.getBookshelfItems().size() > fromIndex
				&& activity.getBookshelfItems().size() > toIndex) {
			BookshelfDb.BookItem fromItem = activity.getBookshelfItems().get(fromIndex);
			BookshelfDb.BookItem toItem = activity.getBookshelfItems().get(toIndex);
			// Both items must be available, and a drop onto a folder is refused with a toast when
			// bookStore.moveKey returns true for the dragged file's name.
			if (fromItem.isAvailable() && toItem.isAvailable()) {
				// test if toItem is folder, and if there is one file with same name with fromItem
				if (toItem.isDirectory()
						&& activity.bookStore.moveKey(toItem.getKey(), fromItem.fileName)) {
					Toast.makeText(activity.shelfContext, R.string.pad_move_file_failed_for_same_name, Toast.LENGTH_SHORT).show();
					return false;
				}
				else {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void commitMove(int fromIndex, int toIndex) {
		// Drops are never committed in search mode.
		if (activity.isSearchMode) {
			return;
		}
		fromIndex = fromIndex + activity.currentPageOffset();
		toIndex = toIndex + activity.currentPageOffset();
		if (activity.getBookshelfItems().size() > fromIndex
				&& activity.getBookshelfItems().size() > toIndex) {
			
			BookshelfDb.BookItem fromItem = activity.getBookshelfItems().get(fromIndex);
			BookshelfDb.BookItem toItem = activity.getBookshelfItems().get(toIndex);
			if (fromItem.isAvailable() && toItem.isAvailable()) {
				String newFolderName = null;
				// Dropping onto a folder moves the item's path under the folder key, then removes
				// the item from the visible list and from the deletion selection.
				if (toItem.isDirectory()) {
					// drop fromItem into toItem's folder
					if (activity.bookStore.moveKey(toItem.getKey(), fromItem.fileName)) {
						Toast.makeText(activity.shelfContext, R.string.pad_move_file_failed_for_same_name, Toast.LENGTH_SHORT).show();
						return;
					}
					else {
						BookShelfOps.setItemPath(activity.getBookshelfItems(), fromIndex, toItem.getKey(), activity.bookStore);
						activity.getBookshelfItems().remove(fromIndex);
						activity.getDelItems().remove(fromItem);
					}
				}
				else {
					// create a new folder and drop fromItem and toItem in it
					String baseName = activity.currentFolder + 
							"/" + activity.getString(R.string.pad_create_folder);
					// Probes names until bookStore.openBook returns false: first the base name,
					// then base1, base2 and so on; for example, if the base and base1 are taken,
					// base2 is chosen.
					int index = 0;
					boolean success = false;
					while (!success) {
						String folderName = baseName + (index > 0 ? String.valueOf(index) : "");
						success = !activity.bookStore.openBook(folderName);
						if (success) {
							newFolderName = folderName;
						}
						index++;
					}
					if (newFolderName != null) {
						BookShelfOps.setItemPath(activity.getBookshelfItems(), fromIndex, newFolderName, activity.bookStore);
						BookShelfOps.setItemPath(activity.getBookshelfItems(), toIndex, newFolderName, activity.bookStore);
						activity.getDelItems().remove(fromItem);
						activity.getDelItems().remove(toItem);
						// The higher index is removed first so the lower one still points at its
						// entry, and toIndex ends as the lower of the two. For example, from 5 to
						// 2 and from 2 to 5 both remove 5 and then 2, and the folder item is
						// inserted at 2.
						if (fromIndex > toIndex) {
							activity.getBookshelfItems().remove(fromIndex);
							activity.getBookshelfItems().remove(toIndex);
						}
						else {
							activity.getBookshelfItems().remove(toIndex);
							activity.getBookshelfItems().remove(fromIndex);
							toIndex = fromIndex;
						}
						// dirtyName is the new folder path with the current folder and its slash
						// removed, which leaves the folder's own name used to build its item
						// through updateDb.
						String dirtyName = newFolderName.substring(activity.currentFolder.length() + 1);
						
						toItem = activity.bookStore.updateDb("/" + activity.currentFolder + "/" + dirtyName, dirtyName, activity.currentFolder);
						activity.getBookshelfItems().add(toIndex, toItem);
					}
				}
				// toItem is now the target folder or the newly built folder item, and its cover is
				// regenerated in the background.
				ItemUpdateTask updateTask = new ItemUpdateTask(this,toItem);
				updateTask.execute();
				// When pullToCreateFolder returns true and the current page is now past the last
				// page, the pager steps back one page before redisplaying.
				if (activity.pullToCreateFolder(activity.getBookshelfItems().size() + 1, 1)
						&& activity.shelfPager.getCurrentPage() > 0
						&& activity.shelfPager.getCurrentPage() >= activity.pagerAdapter.getPageCount()) {
					activity.shelfPager.setCurrentItem(activity.shelfPager.getCurrentPage() - 1);
				}
				activity.setBookDisplay(activity.shelfPager.getCurrentPage());
				activity.setBlurImage(false);
			}
		}
	}

	@Override
	public void addViewToShelf(View itemView) {
		// The cover view's tag holds the ShelfEntry, and an entry indexed past the end of the list
		// is ignored; the item is toggled in the deletion selection, and the delete marker's
		// selected state follows the toggle.
		View covView = itemView.findViewById(R.id.shelf_cover);
		
		ShelfEntry entry = (ShelfEntry) covView.getTag();
		
		View deleteView = itemView.findViewById(R.id.shelf_delete);
		
		if (entry.getIndex() < activity.getBookshelfItems().size()) {
			BookshelfDb.BookItem item = entry.getBook();
			if (activity.getDelItems().remove(item)) {
				deleteView.setSelected(false);
			}
			else {
				activity.getDelItems().add(item);
				deleteView.setSelected(true);
			}
			activity.syncDelItems();
		}
	}

	@Override
	public View getRootView() {
		return activity.findViewById(R.id.shelf_edit_main_view);
	}

	@Override
	public int indexOfBook(BookshelfDb.BookItem dragItem) {
		int bookPosition = 0;
		if (dragItem != null) {
			// A true result from bookStore.moveKey is treated as a same-name clash: a toast is
			// shown and 0 is returned.
			if (!activity.bookStore.moveKey(dragItem.getParentPath(), dragItem.fileName)) {
				// The parent folder is loaded before moveItemTo changes the item's path, so the
				// folder's remaining children can be checked afterwards.
				BookshelfDb.BookItem folder = dragItem.loadParent();
				//manipulate dragItem,restore its path
				BookShelfOps.moveItemTo(dragItem, dragItem.getParentPath(), activity.bookStore);
				//the parent folder may have been deleted
				List<BookshelfDb.BookItem> parentFolder = null;
				if (folder != null) {
					parentFolder = folder.loadChildren();
				}
				// An empty folder is replaced in place by the dragged item. Otherwise
				// the item is inserted at the start of the current page.
				if (folder != null && (parentFolder == null || parentFolder.size() == 0)) {
					activity.getDelItems().remove(folder);
					bookPosition = replaceItem(folder, dragItem);
					
					//invalid folder object
					activity.bookStore.queryTime(folder.path);
					activity.hideEditMainView();
				}
				else {
					bookPosition = activity.currentPageOffset();
					activity.getBookshelfItems().add(bookPosition, dragItem);
				}
				activity.setBlurImage(false);
				// The result is page-relative in grid mode and 0 in list mode; for example, an
				// offset of 12 and a placement at 14 give 2.
				return activity.isListModeOn() ? 0 : bookPosition - activity.currentPageOffset();
			}
			else {
				Toast.makeText(activity.shelfContext, R.string.pad_move_out_file_failed_for_same_name, Toast.LENGTH_SHORT).show();
			}
		}
		return 0;
	}

	@Override
	public void onDropFinished() {
		// Outside list mode, or while loading is locked, only the edit panel refreshes; otherwise
		// the drag layer is emptied, the helper is reset and edit mode is left.
		if (!activity.isListModeOn() || activity.isLoadingLocked) {
			activity.editPanel.refresh();
		}
		else {
			ViewGroup dragLayout = ((ViewGroup) activity.findViewById(R.id.layout_drag));
			dragLayout.removeAllViews();
			activity.dragHelper.reset();
			activity.editPanel.exitEdit(true);
		}
	}

	@Override
	public int getPageCount() {
		// Returns the number of cells on one page, rows times columns; for example, 3 rows by 4
		// columns gives 12.
		return activity.get_tmpDisplayInfo().getRowCount() 
				* activity.get_tmpDisplayInfo().getColumnCount();
	}
	
	/**
	 * Replaces the first entry equal to itemOld with itemNew and schedules a SelectionRefreshTask
	 * to rebind that position. It returns 0 when nothing matches, which is the same result as a
	 * match at position 0.
	 */
	private int replaceItem(BookshelfDb.BookItem itemOld, BookshelfDb.BookItem itemNew) {
		int index = 0;
		for (int i = 0, j = activity.getBookshelfItems().size(); i < j; i++) {
			if (activity.getBookshelfItems().get(i).equals(itemOld)) {
				activity.getBookshelfItems().set(i, itemNew);
				View view = activity.editPanel.getEditView();
				new SelectionRefreshTask(this, view).execute(i);
				return i;
			}
		}
		return index;
	}

}
