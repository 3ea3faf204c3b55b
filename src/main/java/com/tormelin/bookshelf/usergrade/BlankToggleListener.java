/*
 * Click handler that asks the server to add the chat peer to the blacklist or remove them from it.
 * It picks protocol 41001 or 41002 from the activity's inBlacklist flag and sends the reply to
 * BlankResultCallback, which flips the flag, while the button label is set at once from the local
 * database.
 */
package com.tormelin.bookshelf.usergrade;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

class BlankToggleListener implements View.OnClickListener {

    final SmsDetailActivity activity;

    BlankToggleListener(final SmsDetailActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        String url;
        NetWriter writer = new NetWriter();
        int protocol = 41002;
        // Both branches send the same BanUserId parameter, and only the protocol number differs.
        if (activity.inBlacklist) {
            writer.append("BanUserId", activity.peerEntry.uid);
            url = writer.url(41002);
        } else {
            writer.append("BanUserId", activity.peerEntry.uid);
            protocol = 41001;
            url = writer.url(41001);

            // For this one uid the add action clicks the help view instead and returns before any
            // request is sent, while a removal for it still goes through.
            if (activity.peerEntry != null && activity.peerEntry.uid.equalsIgnoreCase("37535164")) {
                if (activity.helpInfoView != null)
                    activity.helpInfoView.performClick();
                return;
            }

        }
        // new net work loader
        new NetDataLoader().fetchAsync(NetDataLoader.DataType.ACT, protocol, url, ProtocolData.BaseResponse.class, null, null, new BlankResultCallback(this), true);
        // The label is set from the database before the async reply arrives, so it shows the
        // stored state until BlankResultCallback relabels the button on the server's answer.
        if (activity.dbHelper != null && activity.dbHelper.checkUserIsInBlank(activity.peerEntry.uid)) {
            activity.navigationBar.setRightText(activity.getString(R.string.delete_from_blank));

            if (activity.peerEntry.uid.equalsIgnoreCase("37535164")) {
                activity.navigationBar.setRightText(activity.getString(R.string.help));
            }
        } else {
            activity.navigationBar.setRightText(activity.getString(R.string.add_to_blank));
        }
    }


}
