/*
 * Runs track-list outcomes on the handler's thread: 1001, sent by the track list callback when a
 * page has tracks, refreshes album info, and 1002, sent when the page is empty, shows a no-data
 * toast and closes the activity with a save.
 */
package com.tormelin.realvoice.ximalaya;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tormelin.R;

class PlayerMessageHandler extends Handler {
    final XimalayaPlayerActivity activity;

    PlayerMessageHandler(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001:
                activity.refreshAlbumInfo();
                break;
            case 1002:
                Toast.makeText(activity, R.string.has_not_data, Toast.LENGTH_LONG).show();
                activity.finishAndSave();
                break;
            default:
                break;
        }
    }
}
