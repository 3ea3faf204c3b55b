/*
 * Handles the server's reply to a blacklist add or remove request sent by BlankToggleListener. For
 * result state 10000 it flips the activity's inBlacklist flag, shows a toast, mirrors the change
 * in the local message database and relabels the navigation bar's right button. Any other state,
 * and transport errors, are only logged. All state it reads or changes lives on the
 * SmsDetailActivity reached through the listener.
 */
package com.tormelin.bookshelf.usergrade;

import android.util.Log;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.DatabaseManager;

class BlankResultCallback implements PullListener {

    /**
     * Gives access to the owning activity, whose flag, database helper, peer entry and navigation
     * bar are all read and changed here.
     */
    final BlankToggleListener toggleListener;

    BlankResultCallback(final BlankToggleListener call) {
        toggleListener = call;
    }

    @Override
    public void onPulled(int requestedId, Object result, NetDataLoader.LoadOptions options) {
        // The loader hands back an untyped object, so the cast relies on the request naming
        // ProtocolData.BaseResponse as its class, as BlankToggleListener does.
        onResult(requestedId, (ProtocolData.BaseResponse) result, options);
    }

    public void onResult(int requestedId, ProtocolData.BaseResponse result, NetDataLoader.LoadOptions options) {
        // A null result is ignored: no toast, no log and no state change.
        if (result != null) {
            if (result.resultState == 10000) {

                // The helper is created lazily so the database calls below can run even if the
                // activity never set it.
                if (toggleListener.activity.dbHelper == null)
                    toggleListener.activity.dbHelper = DatabaseManager.getMessageDB();
                try {
                    // The flag still holds the state from before the request, so true means the
                    // request removed the user and false means it added them.
                    if (toggleListener.activity.inBlacklist) {
                        toggleListener.activity.inBlacklist=false;
                        ToastUtils.showResShort(R.string.delete_from_blank_success);
                        toggleListener.activity.dbHelper
                                .deleteFromBlank(toggleListener.activity.peerEntry.uid);
                        // For this one uid the right button reads help instead of the add label,
                        // matching the special case in BlankToggleListener.
                        if (toggleListener.activity.peerEntry.uid
                                .equalsIgnoreCase("37535164")) {
                            toggleListener.activity.navigationBar
                                    .setRightText(toggleListener.activity.getString(R.string.help));
                        } else {
                            toggleListener.activity.navigationBar.setRightText(toggleListener.activity
                                    .getString(R.string.add_to_blank));
                        }
                    } else {
                        toggleListener.activity.inBlacklist = true;
                        ToastUtils.showResShort(R.string.add_to_blank_success);
                        // Stores the uid, nickname and avatar URL so the local blacklist can show
                        // the entry without another request.
                        toggleListener.activity.dbHelper.addToBlank(
                                toggleListener.activity.peerEntry.uid,
                                toggleListener.activity.peerEntry.nickName,
                                toggleListener.activity.peerEntry.headUrl);
                        toggleListener.activity.navigationBar.setRightText(toggleListener.activity
                                .getString(R.string.delete_from_blank));
                    }
                } catch (Exception e) {
                    // A failure in the database or UI calls is only printed, and the flag has
                    // already been flipped by then.
                    e.printStackTrace();
                }
            } else {
                Log.e("Changdu", "pullNdData 41001 error:" + result.resultState);
            }
        }
    }

    @Override
    public void onError(int requestedId, int errorCode, NetDataLoader.LoadOptions options) {
        Log.e("TextViewActivity", "pullNdData 41001 errorCode:" + errorCode);
    }

}
