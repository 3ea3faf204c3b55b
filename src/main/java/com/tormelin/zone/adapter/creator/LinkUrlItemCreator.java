/*
 * Builds and binds list rows for a single link. The holder keeps the message TextView from
 * item_form_link_url, and binding shows the first child's tagName and wires its click through
 * StyleClickBinder.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;

public class LinkUrlItemCreator extends BaseItemCreator {


    private static final String TAG = "LinkUrlItemCreator";

    /**
     * Delegates to createHolder, which returns the LinkUrlHolder that bindHolder later casts back.
     */
    protected ItemHolder createItemHolder(Context cxt, View convertView) {
        return createHolder(cxt,convertView);
    }

    @Override
    protected void bindHolder(ItemHolder h, AdapterItem item ,IDrawablePullover dp,Context  mContext) {
        bindLinkItem((LinkUrlHolder) h, (FormChildItem) item,dp, mContext);
    }

    public LinkUrlItemCreator() {
        super(R.layout.item_form_link_url);
    }


    protected LinkUrlHolder createHolder(Context cxt, View convertView) {
        LinkUrlHolder h = new LinkUrlHolder();
        h.messageView = (TextView) convertView.findViewById(R.id.message);
        return h;
    }

    protected void bindLinkItem(LinkUrlHolder holder, FormChildItem formItem,IDrawablePullover dp,Context  mContext) {

        // With no children nothing is set, so a recycled row keeps the text and click of its
        // previous item.
        if( formItem instanceof  FormChildItem && formItem.children != null && formItem.children.size() >0)
        {
            // The first child must be a Style44 item for this cast to succeed.
            ProtocolData.PortalItem_Style44 url = (ProtocolData.PortalItem_Style44)formItem.children.get(0);
            holder.messageView.setText(url.tagName);
            StyleClickBinder.bindClick(holder.messageView,formItem,url);
        }

    }

    public static  class  LinkUrlHolder  implements   ItemHolder{

        public TextView messageView;

    }

}
