/*
 * Builds the footer row of a paged form and loads further pages. A form with hasHeader set shows
 * the spinner and requests its next page as soon as the creator binds it. Otherwise a load-more
 * button triggers the request through FooterClickListener. In both cases FooterLoadCallback
 * appends the returned items to the form, records the new page index and size, and fires the
 * form's callback.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.zone.adapter.FormDataMerger;
import com.tormelin.zone.adapter.FormItem;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.StyleRequestManager;
import com.tormelin.zone.style.view.FormView;

import java.lang.ref.WeakReference;

public class FooterItemCreator extends BaseItemCreator {

    public class FooterViewHolder implements ItemHolder {
        public View loadingBar;
        public TextView loadMoreButton;
    }

    @Override
    protected ItemHolder createHolder(Context context, View view) {
        return initHolder(context, view);
    }

    @Override
    protected void bindHolder(ItemHolder holder, com.tormelin.zone.adapter.AdapterItem data, IDrawablePullover puller, Context context) {
        bindData((FooterViewHolder) holder, (FormItem) data, puller, context);
    }

    /**
     * Last form bound by this creator and shared by every footer holder; a change of this form is
     * what starts an auto-load.
     */
    private FormItem currentData;

    public FooterItemCreator() {
        super(R.layout.style_footer);
    }

    /**
     * One listener serves every footer view; it takes everything it needs from the clicked
     * button's tags.
     */
    private View.OnClickListener loadMoreListener = new FooterClickListener(this);

    protected FooterViewHolder initHolder(Context context, View itemView) {
        FooterViewHolder holder = new FooterViewHolder();

        holder.loadMoreButton = (TextView) itemView.findViewById(R.id.btn_load_more);
        holder.loadingBar = itemView.findViewById(R.id.bar_load_more);

        return holder;
    }

    protected void bindData(FooterViewHolder holder, FormItem data, IDrawablePullover puller, final Context context) {
        // A view that already shows this item keeps its state, so a spinner started by a click
        // stays up while the page loads.
        if (holder.loadMoreButton.getTag() != data) {
            holder.loadingBar.setVisibility(data.hasHeader ? View.VISIBLE : View.GONE);
            holder.loadMoreButton.setVisibility(data.hasHeader ? View.GONE : View.VISIBLE);

            // These two tags are the only inputs FooterClickListener reads, so they must be set
            // before the listener is attached.
            holder.loadMoreButton.setTag(data);
            holder.loadMoreButton.setTag(R.id.style_view_holder, holder);
            holder.loadMoreButton.setOnClickListener(loadMoreListener);
        }

        // The check is per creator, not per holder. Binding the same form again does not send a
        // second auto-load request, but binding a different form and then this one again does.
        if (currentData != data) {
            currentData = data;

            // 自动加载控件
            if (this.currentData.hasHeader) {
                this.currentData.styleConfig.requestPage(this.currentData.dataSource, this.currentData.style, new FooterLoadCallback(currentData));
            }
        }
    }

    // 用于加载下一页用的
    class FooterLoadCallback implements StyleRequestManager.PageLoadListener {
        /**
         * Weak reference, so a pending request does not keep the form alive; if the form has been
         * collected, the loaded page is dropped.
         */
        private WeakReference<FormItem> formRef;

        public FooterLoadCallback(FormItem formItem) {
            formRef = new WeakReference<FormItem>(formItem);
        }

        @Override
        public void onLoadSucceeded(StylePagination pageInfo, ProtocolData.PortalForm data) {
            if (formRef.get() != null) {
                FormItem pivot = formRef.get();
                if (pivot != null) {
                    // New items go after the existing ones. pageInfo must not be null, because its
                    // index and size are read below.
                    FormDataMerger.appendDataItems(pivot.form, data, FormView.InsertPosition.LAST, false);

                    // 混合样式时把搜索关键字传给各项
                    if (data != null && data.style == NdDataConst.FormStyle.WIN_MIX.value) {
                        String searchKey = pivot.styleLayout.getSearchKey();
                        if (!TextUtils.isEmpty(searchKey)) {
                            for (ProtocolData.PortalItem_BaseStyle style : data.dataItemList) {
                                if (style instanceof PortalClientItem_style4) {
                                    ((PortalClientItem_style4) style).setsearchKey(searchKey);
                                }
                            }
                        }
                    }
                    pivot.form.pageIndex = pageInfo.pageIndex;
                    pivot.form.pageSize = pageInfo.pageSize;

                    pivot.callback.onTrigger();

                } else {
                    Log.e("FootItemCreator", "onUpdate null");
                }
            }
        }

        @Override
        public void onLoadFailed(StylePagination pInfo) {
        }
    }
}
