/*
 * Applies the server's voice purchase reply to the activity. On success with an .mp3 link, it
 * stores the link, with its file name encoded, and the voice length. A failed or non-.mp3 reply
 * clears both, while a network error leaves them as they were. Every outcome ends by hiding the
 * waiting indicator.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

import java.io.UnsupportedEncodingException;

class VoiceInfoPullListener implements PullListener {
    final TextViewerActivity activity;

    VoiceInfoPullListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int entryId, Object result, NetDataLoader.LoadOptions options) {
        applyVoiceResponse(entryId, (ProtocolData.BuyResponse) result, options);
    }

    public void applyVoiceResponse(int entryId, ProtocolData.BuyResponse response, NetDataLoader.LoadOptions options) {
        if (response == null || response.resultState != 10000) {
            activity.audioUrl = null;
            activity.audioIndex = 0;
            activity.hideWaiting();
            return;
        }
        
        String url = response.voiceDownloadUrl;
        if (TextUtils.isEmpty(url) || !url.endsWith(".mp3")) {
            activity.audioUrl = null;
            activity.audioIndex = 0;
        } else {
        
            int sep = url.lastIndexOf("/");
            int dot = url.lastIndexOf(".");
            // For example, a link ending /a/chapter one.mp3 keeps its path and .mp3 while the name
            // part is encoded and any '+' becomes %20. A link whose only slash is at position 0 or
            // missing is kept unchanged.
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
            activity.audioUrl = url;
            activity.audioIndex = response.voiceLength;
        }

        activity.hideWaiting();
    }

    @Override
    public void onError(int entryId, int errorCode, NetDataLoader.LoadOptions options) {
        activity.hideWaiting();
    }
}
