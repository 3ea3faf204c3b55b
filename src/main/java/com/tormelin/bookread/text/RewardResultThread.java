/*
 * Background thread that GETs an XML reply from url and reports to activity.coinHandler: message 0
 * when the first code element's text is "0", otherwise message 1 carrying the first error
 * element's text if it has any.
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

class RewardResultThread extends Thread {
	final ReWardActivity activity;
	final String url;

	RewardResultThread(ReWardActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			Document doc = DownloadManager.getInstance(DownloadHelper.HttpMethod.get).getDocument(url, -1);
			if (doc != null) {
				Logger.error(XmlUtils.toXmlString(doc));
				Element node = (Element) doc.getElementsByTagName("code").item(0);
				NodeList list = node.getChildNodes();

				if (list != null && list.getLength() > 0) {
					// The text is trimmed, so a code of " 0 " also counts as success.
					String result = list.item(0).getNodeValue().trim();

					if ("0".equals(result)) {
						activity.coinHandler.sendEmptyMessage(0);
					} else {
						String error = null;
						// A missing error element makes item(0) return null and throws here, and
						// the catch turns that into an empty message 1.
						Node node1 = doc.getElementsByTagName("error").item(0)
								.getFirstChild();

						if (node1 != null) {
							error = node1.getNodeValue().trim();
						}

						if (TextUtils.isEmpty(error)) {
							activity.coinHandler.sendEmptyMessage(1);
						} else {
							Message msg = activity.coinHandler.obtainMessage(1);
							msg.obj = error;
							activity.coinHandler.sendMessage(msg);
						}
					}
				} else {
					activity.coinHandler.sendEmptyMessage(1);
				}
			} else {
				activity.coinHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			// Any failure, such as a reply with no code element, is logged and reported as message
			// 1 with no text.
			Logger.printError(e);
			activity.coinHandler.sendEmptyMessage(1);
		}
	}

}
