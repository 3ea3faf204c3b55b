/*
 * Selects or deselects one file when its row's check area is tapped: it toggles the path in
 * selectedPaths, changes that row's checkbox image directly instead of redrawing the list, and
 * calls refreshButtons so the label count and button states follow.
 */
package com.tormelin.browser.iconifiedText;

import android.view.View;

import com.tormelin.R;

class CheckClickListener2 implements View.OnClickListener {

    final BookImportAdapter owner;
    final FileInfo item;
    final BookImportAdapter.ViewHolder2 holder;

    CheckClickListener2(BookImportAdapter owner, FileInfo item, BookImportAdapter.ViewHolder2 holder) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    /**
     * holder is the one captured when the row was bound; getChildView replaces this listener
     * whenever the row is bound again.
     */
    @Override
    public void onClick(View v) {
        // Select or Deselect a file.
        if (owner.selectedPaths.contains(item.getPath())) {
            holder.checkIcon.setBackgroundResource(R.drawable.checkbox_2_unsel);
            holder.importedLabel.setText("");
            owner.selectedPaths.remove(item.getPath());
        } else {
            holder.importedLabel.setText("");
            owner.selectedPaths.add(item.getPath());
            holder.checkIcon.setBackgroundResource(R.drawable.checkbox_2_sel);
        }
        owner.refreshButtons();

    }

}
