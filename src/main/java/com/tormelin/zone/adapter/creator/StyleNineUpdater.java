/*
 * Callback that merges a new comment reply into a Style9 comment block and refreshes the list.
 * handle needs the weakly held Context to still exist and the bundle to be non-null. When the
 * bundle has no action id but does have a command id and a Response_7001, the response's first
 * data item is appended to the style's child list and the message count goes up by one. Then this
 * style object is put back into the form's slot holding the same comment ID, turn is called when
 * the style is Turnable, and the host adapter's data callback is triggered.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9_Child;
import com.tormelin.netprotocol.ProtocolData.Response_7001;
import com.tormelin.netprotocol.client.Turnable;

import java.io.Serializable;
import java.lang.ref.WeakReference;

class StyleNineUpdater implements CallbackRegistry.Callback {
    final CommentItemCreator2 host;
    /**
     * Held weakly so a pending callback does not keep the Context alive; once it has been cleared,
     * handle returns at once.
     */
    final WeakReference contextRef;
    final PortalItem_Style9 style;
    final PortalForm form;

    StyleNineUpdater(CommentItemCreator2 host, WeakReference contextRef, PortalItem_Style9 style, PortalForm form) {
        this.host = host;
        this.contextRef = contextRef;
        this.style = style;
        this.form = form;
    }

    @Override
    public Object onCallback(Bundle bundle) {
        return handle(bundle);
    }


    public Boolean handle(Bundle bundle) {
        Context context = (Context) contextRef.get();
        if (context == null)
            return false;

        if (bundle == null)
            return false;

        String commandId = bundle.getString("command_id");
        String subId = bundle.getString("key_action_id");
        if (TextUtils.isEmpty(subId)) {
            Serializable m = bundle.getSerializable("action_data");
            if (!TextUtils.isEmpty(commandId) && m instanceof Response_7001) {
                Response_7001 response7001 = (Response_7001) m;
                PortalItem_Style9_Child style9Child = (PortalItem_Style9_Child) response7001.formList.get(0).dataItemList.get(0);
                if (this.style.childList != null) {
                    // The list is capped at five: with five children the oldest is removed before
                    // the add, which leaves five.
                    if (this.style.childList.size() > 4) {
                        this.style.childList.remove(0);
                    }
                    this.style.childList.add(style9Child);
                }
                // The count is kept as a decimal string, so "7" becomes "8".
                this.style.msgCount = String.valueOf(Integer.valueOf(this.style.msgCount) + 1);
            }
        }

        // This loop and the notify below run even when no response was merged.
        int count = form.dataItemList.size();
        for (int i = 0; i < count; i++) {
            PortalItem_BaseStyle style10 = form.dataItemList.get(i);
            if (style10 instanceof PortalItem_Style9) {
                PortalItem_Style9 style9 = (PortalItem_Style9) style10;
                if (style9.commentID.equals(this.style.commentID)) {
                    form.dataItemList.remove(i);
                    form.dataItemList.add(i, this.style);
                    break;
                }
            }
        }

        if (style instanceof Turnable)
            ((Turnable) style).turn();

        host.adapterData.callback.onTrigger();//通知数据源变动

        // Every path returns false, whatever was updated.
        return false;
    }
}
