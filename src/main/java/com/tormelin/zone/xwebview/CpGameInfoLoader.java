/*
 * Handles the reply to a network pull that lists game entries: on a successful reply it saves
 * every entry into the hgameinfo preferences, picks the key of the entry matching the current
 * game, and has the activity append session parameters to the visit URL with that key. Whatever
 * the outcome (success, null reply or network error), it then loads activity.signedUrl in the web
 * view, falling back to activity.visitUrl when signedUrl is empty.
 */
package com.tormelin.zone.xwebview;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class CpGameInfoLoader implements PullListener {


    @Override
    public void onPulled(int protocolId, Object data, NetDataLoader.LoadOptions options) {
        // The data must be a ProtocolData.Response_40067; any other type throws ClassCastException
        // here.
        handleCpGames(protocolId, (ProtocolData.Response_40067) data, options);

    }

    public void handleCpGames(int protocolId, ProtocolData.Response_40067 response, NetDataLoader.LoadOptions options) {
        String key = "";
        if (response != null) {
            // Only result state 10000 counts as success; other states skip saving and signing but
            // still reach the page load below.
            if (response.resultState == 10000) {
                if ( response.cpGameMap != null && response.cpGameMap.size() > 0) {
                    if (null != response.cpGameMap && response.cpGameMap.size() > 0) {
                        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("hgameinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        for (int i = 0; i < response.cpGameMap.size(); i++) {
                            // Each entry writes two pairs to the same file: game id to key, and
                            // package id to channel.
                            editor.putString(String.valueOf(response.cpGameMap.get(i).gameId), response.cpGameMap.get(i).key);

                            // The match compares the string form of the id, ignoring case; if
                            // several entries match, the last one's key wins. For example, an
                            // entry with gameId 42 matches a current id of "42".
                            if (activity.gameInfo.id.equalsIgnoreCase(String.valueOf(response.cpGameMap.get(i).gameId))) {
                                key = response.cpGameMap.get(i).key;
                            }

                            editor.putString(response.cpGameMap.get(i).packageId, response.cpGameMap.get(i).channel);
                        }

                        // commit writes synchronously, so the preferences are saved before the
                        // page load starts.
                        editor.commit();
                    }
                }

                if (!TextUtils.isEmpty(key)) {
                    activity.appendSessionParams(activity.visitUrl, key);
                }
            }
        }

        if (TextUtils.isEmpty(activity.signedUrl)) {
            activity.signedUrl = activity.visitUrl;
        }

        activity.webView.loadUrl(activity.signedUrl);
    }

    @Override
    public void onError(int protocolId, int errCode, NetDataLoader.LoadOptions options) {
        if (TextUtils.isEmpty(activity.signedUrl)) {
            activity.signedUrl = activity.visitUrl;
        }

        activity.webView.loadUrl(activity.signedUrl);
    }

    final XBrowserActivity activity;

   CpGameInfoLoader( XBrowserActivity activity) {
        this.activity = activity;
    }
}
