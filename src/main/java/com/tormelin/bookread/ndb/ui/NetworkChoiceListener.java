/*
 * Maps the network confirmation buttons to a Boolean result. Negative reports false; positive
 * stores network type 2 and then reports true; any other button, such as neutral, reports true
 * without changing the stored type.
 */
package com.tormelin.bookread.ndb.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.tormelin.changdulib.parser.ndb.LayerListener;
import com.tormelin.changdulib.util.NetworkUtil;

final class NetworkChoiceListener implements DialogInterface.OnClickListener {
    final LayerListener listener;
    final Context context;

    NetworkChoiceListener(LayerListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int action) {
        if (action == DialogInterface.BUTTON_NEGATIVE) {
            listener.onResult(Boolean.valueOf(false));
        } else {
            if (action == DialogInterface.BUTTON_POSITIVE) {
                // confirmNetworkUse skips its dialog whenever getNetworkType returns 2.
                NetworkUtil.setNetworkType(context, 2);
            }
            DialogHelper.ignore();
            listener.onResult(Boolean.valueOf(true));
        }
    }
}
