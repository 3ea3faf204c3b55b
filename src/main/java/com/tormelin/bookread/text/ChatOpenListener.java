/*
 * Opens the chat page in the in-app browser on click. The URL comes from the online config key
 * all_chat_url or the app default. It gains the book id for online reading and the base
 * parameters. It is then passed along with the JavaScript callbacks that the browser runs on
 * start, pause and destroy.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.umeng.onlineconfig.OnlineConfigAgent;

class ChatOpenListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ChatOpenListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The click proceeds only when AppUtil.hasDelegateFlags returns true for this view's
            // hash code and 1000.
            if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
                String url = OnlineConfigAgent.getInstance().getConfigParams(
                        activity, "all_chat_url");
                if (TextUtils.isEmpty(url)) {
                    url = AppUtil.DEFAULT_CHAT_URL;
                }

                if (activity.isOnlineRead()) {
                    // Appended with an ampersand, so the URL is expected to carry a query string
                    // already.
                    url += "&bookid=";
                    url += activity.bookId;
                }

                url = NetWriter.addBaseParatoUrl(url, true);
                Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
                intent.putExtra("code_visit_url", url);
                Bundle extra = new Bundle();
                extra.putString("start_callback", "initChat();");
                extra.putString("pause_callback", "stopGetMessage();");
                extra.putString("destroy_callback", "stopGetMessage();");
                intent.putExtras(extra);
                activity.startActivity(intent);
            }
        } catch (Throwable e) {
            // Any failure is logged, so the click handler never throws.
            Logger.error(e);
        }
    }
}
