/*
 * Handles taps on search list rows by reading the row's SearchData and acting on its numeric type.
 * The types clear history, toggle the history list's expansion, search a stored keyword, or open a
 * portal link. Types not listed are ignored.
 */
package com.tormelin.zone.search;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionRouter;

class ResultItemClickListener implements AdapterView.OnItemClickListener {

    final SearchActivity activity;

    ResultItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the adapter only holds SearchData rows.
        SearchData item = (SearchData) parent.getItemAtPosition(position);
        switch (item.type) {
            case 0: {
                // After stored history is cleared, the adapter is reset to a padded empty list
                // sized by pageSize, then redrawn.
                SearchHistoryHelper.clearHistory();
                if (activity.historyAdapter != null) {
                    activity.historyAdapter.setSearchResults(SearchHistoryHelper.padList(null, activity.pageSize));
                    activity.historyAdapter.notifyDataSetChanged();
                }
            }
            break;
            case 1048832:
            case 1114368: {
                if (activity.historyAdapter != null) {
                    activity.historyAdapter.toggleExpand();
                }
            }
            break;
            case 4096:
            case 4097: {
                // These two types carry the keyword string in data, and it is written into the
                // input before showSearchResult runs.
                String key = (String) item.data;
                activity.setInputText(key);
                activity.showSearchResult();
            }
            break;
            case 4352: {
                // This type carries a Style4 portal item, and only its href is handed to the
                // action router.
                ProtocolData.PortalItem_Style4 style4 = (ProtocolData.PortalItem_Style4) item.data;
                NdActionRouter.create(activity).navigate(
                        null,
                        style4.href,
                        null,
                        null,
                        true
                );
            }
            break;
            default:
                break;
        }
    }

}
