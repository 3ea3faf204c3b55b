/*
 * Click handler for a thumbnail row's cover button. It makes the clicked image the book's custom
 * cover. It restyles the button as "in use", stores the image path in the adapter's book item,
 * saves the cover through the adapter's shared imageLoader, and tells a hosting FileImageBrowser
 * about the change.
 */
package com.tormelin.browser.iconifiedText;

import android.view.View;

import com.tormelin.R;
import com.tormelin.browser.filebrowser.FileImageBrowser;

class CoverToggleListener
  implements View.OnClickListener
{
  final FileListAdapter adapter;
  final FileListAdapter.ViewHolder2 holder;
  final FileItem item;

  CoverToggleListener(FileListAdapter fileListAdapter, FileListAdapter.ViewHolder2 viewHolder, FileItem fileItem)
  {
    this.adapter = fileListAdapter;
    this.holder = viewHolder;
    this.item = fileItem;
  }

  public void onClick(View view)
  {
    this.holder.coverButton.setBackgroundColor(this.adapter.context.getResources().getColor(R.color.common_text_blue));
    this.holder.coverButton.setTextColor(this.adapter.context.getResources().getColor(R.color.list_other_unsel));
    this.holder.coverButton.setText(this.adapter.context.getResources().getString(R.string.cover_img_unuse));
    // The book item holds a single cover path. Replacing it means isCoverUsed now matches only
    // this row.
    this.adapter.bookItem.digest = this.item.getPath();
    FileListAdapter.imageLoader.setCustomCover(this.adapter.bookItem);
    if ((this.adapter.context instanceof FileImageBrowser)) {
      ((FileImageBrowser)this.adapter.context).updateBookItem(this.adapter.bookItem);
    }
    // Rebinding every row lets the previous cover row's button go back to the "use" style.
    this.adapter.notifyDataSetChanged();
  }
}
