/*
 * Background task that downloads an XML document, reads a count from it and, on the UI thread,
 * gives the listener a CountResult with the default session id and that count. fetchCount returns
 * null unless the document exists, resultState/code is "0" and data/Count parses to a number above
 * zero, so the listener only ever sees positive counts.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.changdulib.parser.ndb.LayerListener;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlUtils;
import com.tormelin.common.UrlHelper;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.AppUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FetchCountTask extends AsyncTask {
    private LayerListener<CountResult> callback;

    public FetchCountTask(LayerListener<CountResult> listener) {
        callback = null;
        callback = listener;
    }

    // 运行在UI线程中
    @Override
    protected void onPostExecute(Object CountResult) {
        deliverResult((CountResult) CountResult);
    }

    // 异步线程运行
    @Override
    protected Object doInBackground(Object[] params) {
        return fetchCount((String[]) params);
    }

    protected CountResult fetchCount(String... params) {
        String url = UrlHelper.signUrl("");
        Document doc = DownloadManager.create(DownloadHelper.HttpMethod.get).getXmlDocument(url, -1);
        if (doc != null) {
            Element element = doc.getDocumentElement();
            if (XmlUtils.getNodeText(element, "resultState/code").equals("0")) {
                String textStr = XmlUtils.getNodeText(element, "data/Count");
                int count = 0;

                if (!TextUtils.isEmpty(textStr)) {
                    try {
                        // A non-numeric Count is logged and leaves count at 0, which then leads to
                        // a null result.
                        count = Integer.parseInt(textStr);
                    } catch (NumberFormatException e) {
                        Logger.printStackTrace(e);
                    }
                }

                if (count > 0) {

                    return new CountResult(AppUtil.getSessionIdDefault(), count);
                }

            }

        }
        return null;
    }

    /**
     * A null result or a missing listener leaves only the base call; nothing is delivered.
     */
    protected void deliverResult(CountResult CountResult) {
        super.onPostExecute(CountResult);
        if (callback != null && CountResult != null) {
            callback.onResult(CountResult);
        }
    }
}
