/*
 * UI-thread dispatcher for ReadMetaNdAction. Messages 1 and 0 show and hide the waiting indicator,
 * message 2 starts the Intent carried in obj, and message 3 hides the indicator only when the
 * current activity is a bookshelf or search screen that is not enabled.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.zone.search.SearchActivity;

class ReadMetaHandler extends Handler {
    final ReadMetaNdAction action;
    ReadMetaHandler(final ReadMetaNdAction action) {
        this.action = action;
    }

    public void handleMessage(final Message msg) {
        switch(msg.what) {
            case 1:
                this.action.showWaiting3();
                break;
            case 0:
                this.action.hideWaiting3();
                break;
            case 2:
                // Intents that arrive after the user has left the page are dropped.
                if (this.action.isCurrentPage()) {
                    final Object targetObj = msg.obj;
                    if ((targetObj != null) && (targetObj instanceof Intent)) {
                        final Intent openIntent = (Intent) targetObj;
                        // For the listenbook and listenonline actions that have a view, the viewer
                        // is told not to auto-scroll and is flagged with 1 to start playback.
                        if ((this.action.getActionName().equals("listenbook") || this.action.getActionName().equals("listenonline")) && this.action.hasView) {
                            openIntent.putExtra("key_auto_scroll", false);
                            openIntent.putExtra("key_auto_playbook_from_bookshop", 1);
                        }
                        this.action.getActivity().startActivity(openIntent);
                    }
                }
                break;
            case 3:
                // ReadMetaTask sends this message 800 ms after it finishes, as a delayed second
                // chance to clear the indicator.
                if ((this.action.getActivity() != null) && ((this.action.getActivity() instanceof BookShelfActivity) || (this.action.getActivity() instanceof SearchActivity)) && !((BaseActivity) this.action.getActivity()).isEnable()) {
                    this.action.hideWaiting3();
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
