/*
 * Creates and drives the click logic for filter items shown in a FlowLayout. createSelector
 * chooses single-select for RADIO and multi-select for MULTI and builds it by reflection. Any
 * other model, or any failure to build, gives null. The shared base class inflates one TextView
 * per SearchFilterInfo, stores the info in the view's tag and registers itself as the click
 * listener. Each subclass's onClick then toggles the view's selected state and writes the result
 * back into the info's isSelected flag, so the data objects always mirror what is shown.
 */
package com.tormelin.zone.search.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.adapter.creator.widget.FlowLayout;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdSearchFilterData;

import java.util.List;

public class SearchFilterSelectors {

    /**
     * Contract used by SearchFilterLayout: bindItems fills a layout, and reset is called before
     * the selector is thrown away.
     */
    static interface FilterSelector {
        void setColorFilter(ColorFilter colorFilter);
        void bindItems(FlowLayout targetLayout, NdDataConst.DisplayModel displayModel, List<NdSearchFilterData.SearchFilterInfo> filterInfos);
        void reset();
    }

    public static FilterSelector createSelector(NdDataConst.SelectModel selectModel) {
        Class<?> selectorType = null;
        switch (selectModel) {
            case RADIO:
                selectorType = SingleSelectFilter.class;
                break;
            case MULTI:
                selectorType = MultiSelectFilter.class;
                break;
            default:
                break;
        }

        FilterSelector selector = null;
        try {
            // newInstance needs a no-argument constructor; both nested classes have the implicit
            // default one. Any reflection exception is caught and logged, and the method returns
            // null.
            selector = selectorType != null ? (FilterSelector)selectorType.newInstance() : null;
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return selector;
    }

    static abstract class BaseFilterSelector implements View.OnClickListener, FilterSelector {
        /**
         * Returns null when the context or the info is null, or when the inflated root is not a
         * TextView.
         */
        private View createItemView(Context context, NdSearchFilterData.SearchFilterInfo filterInfo) {
            if (context == null || filterInfo == null) {
                return null;
            }
            View view = View.inflate(context, R.layout.layout_search_filter_view, null);
            if (view != null && view instanceof TextView) {
                TextView textView = (TextView)view;
                // The label comes from a format string filled with the entry's name and its count.
                textView.setText(context.getString(R.string.search_filter_format, filterInfo.name, filterInfo.count));
                textView.setDuplicateParentStateEnabled(false);
                textView.setOnClickListener(this);
                // The tag links the view to its data object, so onClick can update isSelected on
                // the very entry that was clicked.
                textView.setTag(filterInfo);
                if (filterInfo.isSelected) {
                    // performClick sends the preselection through the subclass onClick, flipping
                    // the view from unselected to selected. For single select this also records
                    // the view as selectedView, so a later preselected entry deselects the earlier
                    // one.
                    view.performClick();
                }
                return textView;
            }
            return null;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public void bindItems(FlowLayout targetLayout, NdDataConst.DisplayModel displayModel, List<NdSearchFilterData.SearchFilterInfo> filterInfos) {
            if (targetLayout == null) {
                return;
            }
            // Old item views are removed first, so rebinding replaces the items instead of adding
            // to them.
            targetLayout.removeAllViews();
            Context context = targetLayout.getContext();

            if (filterInfos != null && !filterInfos.isEmpty()) {
                View addView = null;
                for (int i = 0, len = filterInfos.size(); i < len; ++i) {
                    addView = createItemView(context, filterInfos.get(i));
                    FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                    // Every item gets the same block flag: true only when the display model is
                    // BLOCK.
                    params.block = (displayModel == NdDataConst.DisplayModel.BLOCK);
                    targetLayout.addView(addView, params);
                }
            }
        }
    }

    static class SingleSelectFilter extends BaseFilterSelector {
        /**
         * The item that is currently selected, or null when none is.
         */
        private View selectedView;

        @Override
        public void onClick(View v) {
            // Clicking item B while A is selected toggles A off here, then toggles B on below and
            // stores B. Clicking A again toggles A off here and then sets selectedView to null, so
            // a second click clears the choice.
            if (selectedView != null) {
                Object tagObj = selectedView.getTag();
                if (tagObj != null && tagObj instanceof NdSearchFilterData.SearchFilterInfo) {
                    NdSearchFilterData.SearchFilterInfo filterInfo = (NdSearchFilterData.SearchFilterInfo)tagObj;
                    boolean isSelected = !selectedView.isSelected();
                    selectedView.setSelected(isSelected);
                    filterInfo.isSelected = isSelected;
                }
            }
            if (selectedView != v) {
                Object tagObj = v.getTag();
                if (tagObj != null && tagObj instanceof NdSearchFilterData.SearchFilterInfo) {
                    NdSearchFilterData.SearchFilterInfo filterInfo = (NdSearchFilterData.SearchFilterInfo)tagObj;
                    boolean isSelected = !v.isSelected();
                    v.setSelected(isSelected);
                    filterInfo.isSelected = isSelected;
                }
                selectedView = v;
            } else {
                selectedView = null;
            }
        }

        @Override
        public void reset() {
            // Only forgets the selected view; the views' selected states and the info flags stay
            // as they are.
            selectedView = null;
        }
    }

    static class MultiSelectFilter extends BaseFilterSelector {
        @Override
        public void onClick(View v) {
            // Each click toggles just the clicked item, so any number of entries can be selected
            // at once.
            Object tagObj = v.getTag();
            if (tagObj != null && tagObj instanceof NdSearchFilterData.SearchFilterInfo) {
                NdSearchFilterData.SearchFilterInfo filterInfo = (NdSearchFilterData.SearchFilterInfo)tagObj;
                boolean isSelected = !v.isSelected();
                v.setSelected(isSelected);
                filterInfo.isSelected = isSelected;
            }
        }

        @Override
        public void reset() {
        }
    }
}
