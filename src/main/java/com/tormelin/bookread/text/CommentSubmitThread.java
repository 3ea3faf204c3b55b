/*
 * Background thread that sends a comment request with a GET to the given URL and reads the XML
 * reply. It reports the result to the activity's upload handler: 0 for success, and 1 for failure
 * with the error text as obj when there is some. Every failure path, thrown exceptions included,
 * ends in message 1, so the waiting state is always cleared.
 */
package com.tormelin.bookread.text;

import android.os.Message;
import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlUtils;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class CommentSubmitThread extends Thread {

    final CommentActivity activity;
    final String url;

    CommentSubmitThread(CommentActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            // The network call blocks, which is why it runs on this thread and results travel back
            // only through the handler.
            Document doc = DownloadManager.getDownloader(DownloadHelper.HttpMethod.get).getDocument(this.url, -1);
            if (doc != null) {
                // The whole reply is logged at error level before parsing.
                Logger.error(XmlUtils.documentToString(doc));

                // Reads the first code element. If there is none, item(0) is null, the call
                // throws, and the catch block sends failure.
                NodeList list = ((Element) doc.getElementsByTagName("code").item(0)).getChildNodes();
                if (list != null && list.getLength() > 0) {
                    // 判断是否是错误
                    if ("0".equals(list.item(0).getNodeValue().trim())) {
                        activity.uploadHandler.sendEmptyMessage(0);
                    } else {
                        String errMsg = null;
                        // A missing error element throws here and is also reported as a plain
                        // failure through the catch block.
                        Node child = doc.getElementsByTagName("error").item(0)
                                .getFirstChild();
                        if (child != null) {
                            errMsg = child.getNodeValue().trim();
                        }

                        // Empty error text sends a bare 1 so the default failure string is used.
                        if (TextUtils.isEmpty(errMsg)) {
                            activity.uploadHandler.sendEmptyMessage(1);
                        } else {
                            Message message = activity.uploadHandler.obtainMessage(1);
                            message.obj = errMsg;
                            activity.uploadHandler.sendMessage(message);
                        }
                    }
                } else {
                    activity.uploadHandler.sendEmptyMessage(1);
                }
            } else {
                activity.uploadHandler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            Logger.error(e);
            // The handler is checked for null only on this exception path; the other paths use it
            // directly.
            if (activity.uploadHandler != null) {
                activity.uploadHandler.sendEmptyMessage(1);
            }
        }
    }
}
