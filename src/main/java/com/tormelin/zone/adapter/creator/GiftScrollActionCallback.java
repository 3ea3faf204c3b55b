/*
 * Acts on the action parsed from a tapped gift-scroll entry. A raw action that starts with
 * "ndaction:readbyte" is launched unchanged inside the activity group. Any other action is
 * searched for an id and a restype, which are rebuilt into a readbyte action and opened in
 * StyleActivity. Nothing happens for a null action or when no id is found, and onByteRead returns
 * false on every path.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;
import com.tormelin.zone.style.StyleActivity;

class GiftScrollActionCallback implements ReadBtyeNdAction.ByteReadListener {
    final Context context;
    final GiftScrollClickListener owner;

    GiftScrollActionCallback(GiftScrollClickListener listener, Context context) {
        owner = listener;
        this.context = context;
    }

    @Override
    public boolean onByteRead(int i, NdAction.ActionUrl actionUrl) {
        if (actionUrl != null) {
            String action = actionUrl.getRawAction();
            // indexOf equal to 0 is a prefix test: the action must begin with the readbyte scheme.
            if (action.indexOf("ndaction:readbyte") == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", action);
                // The cast requires the stored context to be an Activity; that context comes from
                // the clicked view.
                AbstractActivityGroup.ActivityGroupHelper.launchInGroup((Activity) context,
                        AppUtil.getActivityClassForStyle(action), bundle,
                        Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // Takes the text between the last "&id=" and the last "&". If no "&" follows the
                // id, the id runs to the next ")" or to the end of the action; with no "&id=" it is
                // empty.
                int idStart = action.lastIndexOf("&id=") + 4;
                // For "x&id=12&restype=5)", the last "&" stands before restype, so the id is "12".
                // For "x(a&id=12)", the last "&" is the one in "&id=", so the id runs to ")" and
                // is again "12".
                int idEnd = action.lastIndexOf("&");
                if (idEnd < idStart) {
                    idEnd = action.indexOf(")", idStart);
                    if (idEnd < 0) {
                        idEnd = action.length();
                    }
                }
                // lastIndexOf returns -1 when "&id=" is absent, which makes idStart 3, so idStart
                // >= 4 means the marker was found.
                String bookId = idStart >= 4 ? action.substring(idStart, idEnd) : "";
                int restype = -1;
                // restype is read between "restype=" and the first ")". A missing part or a failed
                // parse leaves it at -1, and that value is still passed on.
                try {
                    restype = Integer.valueOf(action.substring(
                            action.indexOf("restype=") + 8,
                            action.indexOf(")")));
                } catch (Throwable e) {
                }
                if (!TextUtils.isEmpty(bookId)) {

                    Bundle bundle = new Bundle();
                    bundle.putString("code_visit_url", AppUtil.buildReadByteAction(restype, bookId));
                    bundle.putInt("PARAM_MODEL_CODE", 1);
                    Intent intent = new Intent(context, StyleActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        }
        return false;
    }
}
