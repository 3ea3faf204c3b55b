/*
 * Looks up the text selected for the application's current item on a web search page. The word is
 * URL-encoded as UTF-8 and appended as the query parameter of a fixed search address. That address
 * is opened in the in-app browser activity, then the top popup is closed.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.zone.ShowInfoBrowserActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class NoteWebSearchClickListener implements View.OnClickListener {
    private final TextViewerMessageHandler messageHandler;

    NoteWebSearchClickListener(TextViewerMessageHandler handler) {
        this.messageHandler = handler;
    }

    @Override
    public void onClick(View v) {
        // 百科
        Bookmark tmpCurBook = ApplicationInit.getCurrentItem();
        String word = messageHandler.activity.getSelectedText(tmpCurBook);
        // 搜索词编码后再拼入链接
        if (word != null) {
            try {
                // Encoding turns spaces into plus signs and non-ASCII characters into percent
                // escapes, e.g. "a b" becomes "a+b"; if encoding throws, the word is appended as
                // it was.
                word = URLEncoder.encode(word, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error(e);
            }
        }

        String urlStr = "http://baidu.mobi/s?from=1429b&word=" + word;
        Intent intent = new Intent(messageHandler.activity, ShowInfoBrowserActivity.class);
        intent.putExtra("code_text_search", true);
        intent.putExtra("code_visit_url", urlStr);
        messageHandler.activity.startActivity(intent);
        messageHandler.activity.dismissTopPopup();
    }
}
