/*
 * Handles taps on the cover choices in the edit panel, where each view's tag holds its index.
 * Every index but the last selects that cover, saves it as the book's progress and copies it onto
 * the edit cover. The last one opens FileImageBrowser for the current book with request code 1020.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.browser.filebrowser.FileImageBrowser;

class PageIndicatorClickListener implements OnClickListener {

	final BookShelfEditPanel owner;

	PageIndicatorClickListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		BookShelfImageView indicatorImageView = (BookShelfImageView) v;
		owner.selectedIndex = (Integer) indicatorImageView.getTag();
		if (owner.selectedIndex < owner.coverContainer.getChildCount() - 1) {
			int gridCount = owner.coverContainer.getChildCount();
			View tipView;
			BookShelfImageView imageView;
			ViewGroup rlItem;
			// Every hint is reset to the normal background and hidden, and only cover views that
			// are not GONE take part in selection.
			for (int i = 0; i < gridCount; i++) {
				tipView = owner.coverHintLayout.getChildAt(i);
				rlItem = (ViewGroup) owner.coverContainer.getChildAt(i);
				imageView = (BookShelfImageView) rlItem.getChildAt(0);
				tipView.setBackgroundResource(R.drawable.hint_normal);
				tipView.setVisibility(View.GONE);
				if (imageView.getVisibility() != View.GONE) {
					if (owner.selectedIndex == i) {
						owner.coverHintLayout.getChildAt(i).setBackgroundResource(
								R.drawable.hint_selected);
						imageView.setSelected(true);
		
						// Index 0 stores progress 0 and position -1. Any other index k stores
						// progress 2 and position k-1, so tapping index 3 saves position 2. The
						// edit cover shows its text only for k > 0.
						if (owner.selectedIndex == 0) {
							owner.currentBook.progress = 0;
							owner.currentBook.position = -1;
							owner.activity.updateBookProgress(owner.currentBook);
						} else {
							owner.currentBook.progress = 2;
							owner.currentBook.position = owner.selectedIndex - 1;
							owner.activity.updateBookProgress(owner.currentBook);
						}
						if (owner.editView != null) {
							BookShelfImageView editCoverView = (BookShelfImageView) owner.editView
									.findViewById(R.id.shelf_cover);
							editCoverView.setImageDrawable(imageView
									.getDrawable());
							editCoverView.setTextShow(i > 0);
							editCoverView.invalidate();
						}
					} else {
						imageView.setSelected(false);
					}
					imageView.invalidate();
				}
			}
			owner.coverHintLayout.invalidate();
			// In list mode the position is committed as well, and the list adapter is told its
			// data changed.
			if (owner.activity.isListModeOn()) {
				owner.commitPosition();
				owner.activity.listAdapter.notifyDataSetChanged();
			}
		} else {
			// 点最后一个进入相册
			Intent intent = new Intent(owner.activity,
					FileImageBrowser.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("curBookShelfItem", owner.currentBook);
			intent.putExtras(bundle);
			owner.activity.startActivityForResult(intent, 1020);
		}

	}
}
