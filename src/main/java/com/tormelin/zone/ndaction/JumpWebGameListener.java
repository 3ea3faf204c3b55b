/*
 * Handles the 11023 reply that decides how a web game is launched. With resultState 10000, a reply
 * that is not IsPlay and carries a DownloadUrl either launches the installed package or queues a
 * download of it; every other successful reply starts the game activity through the action. A
 * failed resultState or a network error also falls back to startGameActivity with the arguments
 * captured at construction, so the game still opens when the query fails. After a success, the
 * chosen mode is stored as a session setting.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tormelin.Analytics;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.download.DownloadData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;

class JumpWebGameListener implements PullListener
{
    final JumpWebGameNdAction action;
    final String gameName;
    final String gameUrl;
    final int gameType;
    final String packageKey;
    final String appId;
    final String packageName;
    final String extra;
    final boolean flagA;
    final boolean flagB;
    final Activity activity;

    JumpWebGameListener(JumpWebGameNdAction action, String gameName,
            String gameUrl, int gameType, String packageKey, String appId,
            String packageName, String extra, boolean flagA,
            boolean flagB, Activity activity)
    {
        this.action = action;
        this.gameName = gameName;
        this.gameUrl = gameUrl;
        this.gameType = gameType;
        this.packageKey = packageKey;
        this.appId = appId;
        this.packageName = packageName;
        this.extra = extra;
        this.flagA = flagA;
        this.flagB = flagB;
        this.activity = activity;
    }

    @Override
    public void onPulled(int requestId, Object data, NetDataLoader.LoadOptions options)
    {
        handleGameResponse(requestId, (ProtocolData.Response_11023)data, options);
    }

    public void handleGameResponse(int requestId, ProtocolData.Response_11023 response, NetDataLoader.LoadOptions options)
    {
        if (response.resultState == 10000)
        {
            // type ends as 1 for the package path, whether launch or download, and as 2 when the
            // game activity starts; it is written only on the success branch.
            int type = 1;

            if (!response.IsPlay && !TextUtils.isEmpty(response.DownloadUrl))
            {
                // PackageName is trimmed before both the install check and the launch, so
                // whitespace around it in the reply does not hide an installed app.
                if (AppUtil.isPackageInstalled((Context) action.getActivity(), response.PackageName.trim()))
                {
                    AppUtil.launchPackageMainActivity(response.PackageName.trim());
                    Analytics.trackEventValue(action.getActivity(), "30028", "书城_微端打开次数");
                }
                else
                {
                    // The download is typed 20 with flag 1 and named by packageKey, not by the
                    // reply's PackageName.
                    DownloadData downloadData = new DownloadData();
                    downloadData.setUrl(response.DownloadUrl);
                    downloadData.setName(this.packageKey);
                    downloadData.setType(20);
                    downloadData.setFlag(1);
                    NdActionRouter.startDownloadWithData(this.activity, true, downloadData);
                    Analytics.trackEventValue(action.getActivity(), "30027", "书城_微端下载次数");
                }
            }
            else
            {
                this.action.startGameActivity(this.gameName, this.gameUrl, this.gameType, this.packageKey, this.appId, this.packageName, this.extra, this.flagA, this.flagB);
                type = 2;
            }

            // The key is this listener's packageName, not response.PackageName.
            AppUtil.setSessionIntSetting(this.packageName, type);
        }
        else
        {
            this.action.startGameActivity(this.gameName, this.gameUrl, this.gameType, this.packageKey, this.appId, this.packageName, this.extra, this.flagA, this.flagB);
        }
    }

    @Override
    public void onError(int requestId, int errorCode, NetDataLoader.LoadOptions options)
    {
        // Network errors are not shown to the user; the game opens through the normal path
        // instead.
        this.action.startGameActivity(this.gameName, this.gameUrl, this.gameType, this.packageKey, this.appId, this.packageName, this.extra, this.flagA, this.flagB);
    }
}
