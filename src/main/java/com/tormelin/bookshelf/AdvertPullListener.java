/*
 * Takes the result of an advert pull and copies it into the advert state of the BookShelfActivity
 * it was built with. onPulled casts the generic result to Response_40025 and hands it to
 * onAdvertPulled. A good response replaces advertItems, sizes and shows or hides the page
 * indicator, and reveals the advert container. It also rewrites the "advert_sp" preferences with
 * the current advert ids and restarts auto-scroll. onError only logs and shows a network error
 * toast.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class AdvertPullListener implements PullListener {

    final BookShelfActivity activity;

    AdvertPullListener(BookShelfActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPulled(int protocol, Object result, NetDataLoader.LoadOptions loadOptions)
    {
        // The cast throws ClassCastException if the loader delivers any other result type for this
        // listener.
        onAdvertPulled(protocol, (ProtocolData.Response_40025) result, loadOptions);
    }

    public void onAdvertPulled(int protocol,
                               ProtocolData.Response_40025 response, NetDataLoader.LoadOptions loadOptions)
    {
        // The do/while(false) block lets each break skip every remaining step, so a rejected
        // response leaves the earlier adverts and views untouched.
        do {
            // Any resultState other than 10000, or a null item list, is rejected. An empty but
            // non-null list is accepted and clears the adverts.
            if (response.resultState != 10000 || response.items == null)
                break;

            activity.advertItems.clear();
            activity.advertItems.addAll(response.items);

            activity.advertIndicator.setCount(activity.advertItems.size());
            // The indicator shows only for two or more adverts; with one or none it is GONE.
            activity.advertIndicator
                    .setVisibility(activity.advertItems.size() > 1 ? View.VISIBLE : View.GONE);

            final int ADVERT_SP_VERSION = 0;

            if (activity.advertItems.size() > 0) {
                // 显示公告架，并添加错误页。
                activity.headerView.findViewById(R.id.advert_container).setVisibility(View.VISIBLE);
                activity.listLayout.addErrorView();

                SharedPreferences sp = activity.getSharedPreferences("advert_sp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The edits are not applied until commit, so sp.contains below still sees the ids
                // stored by the previous pull. After commit, only the current ids remain.
                editor.clear();

                boolean bFlag = false;

                for (ProtocolData.Response_40025_Item item : activity.advertItems){
                    String idStr = item.id + "";
                    editor.putInt(idStr, ADVERT_SP_VERSION);
                    // bFlag marks an id absent from the previous pull. For example, stored ids {5,
                    // 6} and new ids {6, 7} make 7 new, so the header animates unless the shelf is
                    // in edit mode.
                    if (!activity.isEditMode  && !sp.contains(idStr)){
                        bFlag = true;
                    }
                }

                editor.commit();

                if (bFlag) {
                    activity.listLayout.animateHeader(100);
                }
            }

            // Auto-scroll and the advert view refresh run even when the accepted list is empty.
            activity.startAdvertAutoScroll();
            activity.refreshAdvertViews();
        } while (false);

    }

    @Override
    public void onError(int protocol, int errorCode, NetDataLoader.LoadOptions loadOptions)
    {
        Log.e("UserMessageActivity", "pullNdData 40024 error:" + errorCode);
        ToastUtils.showResShort(R.string.network_request_error);
    }

}
