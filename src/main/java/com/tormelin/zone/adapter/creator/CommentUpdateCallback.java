/*
 * Applies the result of an action on one comment back to the list data. A new reply from a
 * Response_7001 is appended to the comment's replies, dropping the oldest once five or more are
 * held, and the message count goes up by one. The comment then replaces the entry with the same ID
 * in the form's list, is turned if it implements Turnable, and the creator's last bound item is
 * asked to refresh. Nothing happens if the weakly held context is gone or the bundle is null.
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

class CommentUpdateCallback implements CallbackRegistry.Callback {
    final CommentItemCreator creator;
    final WeakReference contextRef;
    final PortalItem_Style9 comment;
    final PortalForm form;

    CommentUpdateCallback(CommentItemCreator creator, WeakReference contextRef, PortalItem_Style9 comment,
                          PortalForm form) {
        this.creator = creator;
        this.contextRef = contextRef;
        this.comment = comment;
        this.form = form;
    }

    @Override
    public Object onCallback(Bundle result) {
        return handleResult(result);
    }

    /**
     * Returns false on every path. A reply is taken only when key_action_id is empty, command_id
     * is non-empty and action_data is a Response_7001.
     */
    public Boolean handleResult(Bundle result) {
        Context weakReference = (Context)contextRef
                .get();
        if (weakReference == null) {
            return false;
        } else {
            if (result != null) {
                String action = result.getString("command_id");
                String id = result
                        .getString("key_action_id");
                if (TextUtils.isEmpty(id)) {
                    Serializable serializable = result
                            .getSerializable("action_data");
                    if (!(TextUtils.isEmpty(action))
                            && (serializable instanceof Response_7001)) {
                        PortalItem_Style9_Child child = (PortalItem_Style9_Child) ((Response_7001) serializable)
                                .formList.get(0).dataItemList
                                .get(0);
                        if (comment.childList != null){
                            // A list of five loses its first reply and then gains the new one, so
                            // it stays at five.
                            if (comment.childList.size() > 4) {
                                comment.childList.remove(0);
                            }
                            comment.childList.add(child);
                        }
                        // 评论数加1
                        int msgCount = Integer
                                .valueOf(comment.msgCount);
                        comment.msgCount = String
                                .valueOf(msgCount + 1);
                    }
                }
                // Only the first item whose commentID matches is replaced, and it keeps its
                // position.
                int count = form.dataItemList.size();
                for (int j = 0; j < count; j++) {
                    PortalItem_BaseStyle s = form.dataItemList
                            .get(j);
                    if (s instanceof PortalItem_Style9) {
                        PortalItem_Style9 s9 = (PortalItem_Style9) s;
                        if (s9.commentID
                                .equals(comment.commentID)) {
                            form.dataItemList.remove(j);
                            form.dataItemList.add(j, comment);
                            break;
                        }
                    }
                }
                if (comment instanceof Turnable)
                    ((Turnable)comment).turn();
                creator.item.callback.onTrigger();
            }
            return false;
        }
    }
}
