/*
 * Handles taps in the background chooser by reading the Item stored in the tapped view's tag and
 * acting on its type. Depending on the type, it updates the activity's preview panel, its two
 * selection trackers, colorCache and selectedBgMap. One tracker (selectedPicView/savedPicIndex)
 * covers the background, combined and scheme row, and the other
 * (selectedColorView/savedColorIndex) covers font colors. Each branch unselects the previously
 * tracked view before marking the tapped one. An item with a null type is ignored. An item of none
 * of the four types that has an item class only sets skipSave.
 */
package com.tormelin.setting;

import android.view.View;

class BackgroundChooseClickListener implements View.OnClickListener {
    final BackgroundChooseActivity activity;

    BackgroundChooseClickListener(BackgroundChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener must carry an Item tag, because the cast and the
        // getType call below assume one is present.
        BackgroundChooseActivity.Item item = (BackgroundChooseActivity.Item) v.getTag();
        if (item.getType() != null) {
            if (item.getType() == BackgroundChooseActivity.ItemType.BG) {
                activity.demoPanel.clearBitmap();
                activity.demoPanel.setBackgroundColor(item.getValue());
                // A plain color replaces any image background, so the stored image path is
                // dropped.
                activity.bgPath = null;
                if (activity.selectedPicView != null) {
                    activity.selectedPicView.setSelected(false);
                }
                activity.savedPicIndex = item.getIndex();
                activity.selectedPicView = v;
                activity.selectedPicView.setSelected(true);
                activity.colorCache.put(activity.bgColorKey,
                        item.getValue());
                // selectedBgMap is keyed by the type's value and holds BackgroundValue wrappers,
                // so a later BG pick overwrites this entry.
                activity.selectedBgMap.put(BackgroundChooseActivity.ItemType.BG.value,
                        activity.new BackgroundValue(item.getValue()));
            } else if (item.getType() == BackgroundChooseActivity.ItemType.BG_FONT) {
                if (activity.selectedPicView != null) {
                    activity.selectedPicView.setSelected(false);
                }
                activity.savedPicIndex = item.getIndex();
                activity.selectedPicView = v;
                activity.selectedPicView.setSelected(true);

                activity.bgPath = null;
                if (activity.selectedColorView != null) {
                    activity.selectedColorView.setSelected(false);
                }
                // A combined item sets the text color too, so the separate font-color selection is
                // cleared and its index set to -1.
                activity.savedColorIndex = -1;

                activity.demoPanel.clearBitmap();
                activity.demoPanel.setBackgroundColor(item
                        .getBgColor());
                activity.demoPanel.setColor(item.getTextColor());
                activity.demoPanel.invalidate();
                activity.colorCache.put(activity.bgColorKey,
                        item.getBgColor());
                activity.colorCache.put(
                        activity.fontColorKey,
                        item.getTextColor());
                // Both the FONT and BG entries are written, so this one tap overrides any earlier
                // separate picks of either.
                activity.selectedBgMap.put(BackgroundChooseActivity.ItemType.FONT.value,
                        activity.new BackgroundValue(item
                                .getTextColor()));
                activity.selectedBgMap.put(BackgroundChooseActivity.ItemType.BG.value,
                        activity.new BackgroundValue(item
                                .getBgColor()));

            } else if (item.getType() == BackgroundChooseActivity.ItemType.FONT) {
                // A font color changes only the text, so the background selection and the image
                // path are left as they are.
                activity.demoPanel.setColor(item.getValue());
                activity.demoPanel.invalidate();
                if (activity.selectedColorView != null) {
                    activity.selectedColorView
                            .setSelected(false);
                }
                activity.savedColorIndex = item.getIndex();
                activity.selectedColorView = v;
                activity.selectedColorView.setSelected(true);
                activity.colorCache.put(activity.fontColorKey,
                        item.getValue());
                activity.selectedBgMap.put(BackgroundChooseActivity.ItemType.FONT.value,
                        activity.new BackgroundValue(item.getValue()));
            } else if (item.getType() == BackgroundChooseActivity.ItemType.SCHEME) {
                // The item's value is used as an index into visibleSchemes, so it must lie within
                // that array's bounds.
                int darkMode = item.getValue();
                activity.selectedScheme = activity.visibleSchemes[darkMode];
                activity.savedColorIndex = -1;
                if (activity.selectedPicView != null) {
                    activity.selectedPicView.setSelected(false);
                }
                activity.savedPicIndex = item.getIndex();
                activity.selectedPicView = v;
                activity.selectedPicView.setSelected(true);
                // The scheme is applied only after the selection state has been updated.
                activity.applyScheme(activity.selectedScheme);
            } else if (item.getItemClass() != null) {
                activity.skipSave = true;
            }
        }
    }
}
