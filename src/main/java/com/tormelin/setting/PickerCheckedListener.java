/*
 * Keeps a single image selected in the picker. Checking a new box unchecks the previously selected
 * one and enables the send button. Unchecking the selected box clears the selection. The
 * activity's selectedCheckBox and selectedIndex hold this shared selection state.
 */
package com.tormelin.setting;

import android.widget.CompoundButton;

class PickerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ImagePickerActivity.ImageAdapter adapter;
    final ImagePickerActivity.ViewHolder2 holder;
    final int position;
    final SelectableItem selectableItem;

    PickerCheckedListener(ImagePickerActivity.ImageAdapter adapter, ImagePickerActivity.ViewHolder2 holder, int position, SelectableItem selectableItem) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.selectableItem = selectableItem;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked && this.adapter.activity.selectedCheckBox != this.holder.checkBox) {
            this.adapter.activity.sendButton.setEnabled(true);
            // The previous item is read here, before selectedIndex is overwritten below, because
            // it is looked up by the old index.
            SelectableItem item = this.adapter.activity.selectedCheckBox != null ? (SelectableItem)this.adapter.getItem(this.adapter.activity.selectedIndex) : null;
            this.adapter.activity.selectedIndex = this.position;
            this.selectableItem.setSelected(isChecked);
            if(this.adapter.activity.selectedCheckBox != null) {
                this.adapter.activity.selectedCheckBox.setChecked(false);
                item.setSelected(false);
            }

            // selectedCheckBox is updated only after the old box is unchecked. If the old box
            // carries one of these listeners for another position, it still sees itself as
            // selected with a different index. It then takes the middle branch and only clears its
            // item, leaving the send button enabled.
            this.adapter.activity.selectedCheckBox = this.holder.checkBox;
        } else if(!isChecked && this.adapter.activity.selectedCheckBox == this.holder.checkBox && this.adapter.activity.selectedIndex != this.position) {
            ((SelectableItem)this.adapter.getItem(this.position)).setSelected(false);
        } else if(!isChecked && this.adapter.activity.selectedCheckBox == this.holder.checkBox && this.adapter.activity.selectedIndex == this.position) {
            ((SelectableItem)this.adapter.getItem(this.position)).setSelected(false);
            this.adapter.activity.sendButton.setEnabled(false);
            this.adapter.activity.selectedCheckBox = null;
            // -1 marks that nothing is selected.
            this.adapter.activity.selectedIndex = -1;
        }

    }
}
