/*
 * Prefetches the first part of the next chapter's audio on a worker thread. It finds the chapter
 * whose index is one past startChapterIndex and skips the work if a local .mp3 or .dat copy
 * already holds at least 204800 bytes. Otherwise it starts a ranged GET download into the .dat
 * path. The download URL comes from the chapter's extra field or, when that is empty, from a 20002
 * purchase request made from this thread. The Range header is set on the shared GET download
 * manager before any download starts and cleared again before run returns normally.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ZoneModeHelper;
import com.tormelin.zone.novelzone.ChapterInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

class ChapterVoiceDownloadTask implements Runnable {
    final TextViewerPanelListener owner;

    ChapterVoiceDownloadTask(TextViewerPanelListener owner) {
        this.owner = owner;
    }

    // Pre-downloads the first 200 KB of the next chapter's audio.
    @Override
    public void run() {
        int next = owner.activity.startChapterIndex + 1;
        ChapterInfo val = null;
        // A linear scan; if no chapter carries that index, run does nothing.
        for (ChapterInfo chapter : owner.activity.novelZone.getChapters()) {
            if (chapter.getIndex() == next) {
                val = chapter;
                break;
            }
        }

        if (val != null) {
            // The finished .mp3 and the partial .dat share this base path under /download, built
            // from the chapter's content URL and name.
            String relative = "/download/" + val.getContentUrl()
                    + File.separator + val.getChapterName();
            String filePath = StoragePaths.resolvePath(relative + ".mp3");
            File file = new File(filePath);
            // 200 * 1024 is 204800 bytes, so a shorter .mp3 counts as absent.
            if (file == null ||
                    !file.exists() ||
                    file.length() < 200 * 1024) {
                filePath = StoragePaths.resolvePath(relative + ".dat");
                file = new File(filePath);
                if (file != null && file.exists()) {
                    if (file.length() >= 200 * 1024) {
                        return;
                    }
                    // A .dat shorter than the limit is deleted, so the ranged download starts
                    // again from byte 0.
                    file.delete();
                }

                HashMap<String, Object> headers = new HashMap<String, Object>();
                // From here the shared GET manager sends this header on its downloads, asking for
                // bytes 0 through 204800.
                headers.put("Range", "bytes=0-" + (200 * 1024));
                DownloadManager.forMethod(DownloadHelper.HttpMethod.get).setHeaders(headers);

                // start receives the relative path; the resolved storage path above only serves
                // the size checks.
                relative = relative + ".dat";
                String url = val.getExtra();
                if (!TextUtils.isEmpty(url)) {
                    // Only the file name between the last slash and the last dot is re-encoded,
                    // and any '+' in the result becomes %20. For example, a name encoded as
                    // my+song ends up as .../my%20song.mp3, with host and extension kept.
                    int sep = url.lastIndexOf("/");
                    int dot = url.lastIndexOf(".");
                    if (sep > 0 && dot > sep) {
                        String name = url.substring(sep + 1, dot);
                        try {
                            name = UrlEncoder.encode(name, "utf-8");
                            name = name.replace("+", "%20");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        StringBuilder buffer = new StringBuilder(url.substring(0, sep + 1));
                        buffer.append(name)
                            .append(url.substring(dot));
                        url = buffer.toString();
                    } else {
                        // Without a usable slash and dot, the whole extra value is encoded and
                        // appended to the repository's voice base URL; if encoding fails, url
                        // keeps the raw extra.
                        try {
                            String name = UrlEncoder.encode(val.getExtra(), "utf-8");
                            name = name.replace("+", "%20");
                            url = owner.activity.novelZone.getRepository().getVoiceBase() + name;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtils.isEmpty(url)) {
                        DownloadManager.forMethod(DownloadHelper.HttpMethod.get).start(url, relative, -1);
                    }
                } else {                    
                    // Without access or a refresh need, this clears the headers and returns early.
                    if (owner.activity.novelZone.isChapterOwned(val) ||
                            ZoneModeHelper.needsRefresh(Integer.valueOf(val.getChapterKey()).intValue())) {
                        // Asks for the chapter's purchase data with request 20002, BookId and
                        // ChapterId; fetch hands back the response directly on this thread, and
                        // resultState 10000 marks success.
                        NetWriter writer = new NetWriter();
                        writer.append("BookId", val.getBookId());
                        writer.append("ChapterId", val.getChapterKey());
                        String prot = writer.url(20002);
                        ProtocolData.BuyResponse response = owner.activity.dataRequester.fetch(
                                NetDataLoader.DataType.ACT, 
                                20002, 
                                prot, 
                                ProtocolData.BuyResponse.class);
                        if (response != null && response.resultState == 10000) {
                            url = response.voiceDownloadUrl;
                            if (!TextUtils.isEmpty(url)) {
                                // The voice URL gets the same file-name encoding as the
                                // extra-based URL above.
                                int sep = url.lastIndexOf("/");
                                int dot = url.lastIndexOf(".");
                                if (sep > 0 && dot > sep) {
                                    String name = url.substring(sep + 1, dot);
                                    try {
                                        name = UrlEncoder.encode(name, "utf-8");
                                        name = name.replace("+", "%20");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    StringBuilder buffer = new StringBuilder(url.substring(0, sep + 1));
                                    buffer.append(name)
                                        .append(url.substring(dot));
                                    url = buffer.toString();
                                }
                            }
                            if (!TextUtils.isEmpty(url)) {
                                DownloadManager.forMethod(DownloadHelper.HttpMethod.get).start(url, relative, -1);
                            }
                        }
                    } else {
                        headers.clear();
                        DownloadManager.forMethod(DownloadHelper.HttpMethod.get).setHeaders(headers);
                        return;
                    }
                }

                // Clearing here keeps the Range header off later GET downloads made through the
                // same manager.
                headers.clear();
                DownloadManager.forMethod(DownloadHelper.HttpMethod.get).setHeaders(headers);
            }
        }
    }
}
