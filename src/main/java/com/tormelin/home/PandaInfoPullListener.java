/*
 * Processes the protocol 1012 ad response for AdvManager in two passes and then closes the
 * manager. Unless this is a refresh, the first pass finds the first root entry that shouldSkipAdv
 * accepts and reports it to the callback, with either the cached image path or a started download.
 * The second pass compares the ad list with the cached list, and if they differ it saves the list
 * and downloads an image for each item. On error it clears the cache, reports failure and may
 * request 1012 again.
 */
package com.tormelin.home;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.AdaptConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.common.data.IPullListener;
import com.tormelin.common.data.NetDataLoader.DataType;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.netprotocol.ProtocolData.PandaRootInfo;
import com.tormelin.netprotocol.ProtocolData.Response_1012;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;

import java.io.File;
import java.util.ArrayList;

class PandaInfoPullListener implements IPullListener {
    final AdvManager owner;
    final boolean isRefresh;
    final Context context;
    final AdvManager.AdvCallback callback;
    final String pandaRootPath;
    final String advPath;
    final String cacheKey;

    PandaInfoPullListener(AdvManager owner, boolean isRefresh, Context context,
                          AdvManager.AdvCallback callback, String pandaRootPath, String advPath,
                          String cacheKey) {
        this.owner = owner;
        this.isRefresh = isRefresh;
        this.context = context;
        this.callback = callback;
        this.pandaRootPath = pandaRootPath;
        this.advPath = advPath;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onPulled(int pullCode, Object ndData, LoadOptions options) {
        handlePandaResponse(pullCode, (Response_1012) ndData, options);
    }

    @Override
    public void onError(int pullCode, int errorCode, LoadOptions options) {
        // Files cached under this key are removed before the retry below.
        owner.deleteCachedFiles(cacheKey);
        if (callback != null)
            callback.onAdvResult(false, null, 0, null, null);
        // The retry runs only when a default session id exists. Its type parameter is 1 when
        // special sort is enabled, otherwise 0.
        if (!TextUtils.isEmpty(AppUtil.getSessionIdDefault())) {
            NetWriter writer = new NetWriter();
            writer.append("clientver", ApplicationInit.appVersion);
            writer.append("type", AdaptConfig.getInstance().isSpecialSortEnabled() ? 1 : 0);
            String url_par = writer.url(1012);
            // The retry reuses the original pull code and cache key, but its result goes to a
            // HomeAdvListener wrapping this listener, with false as the last flag.
            owner.advData
                    .fetchAsync(DataType.ACT, pullCode, url_par, Response_1012.class, null,
                            cacheKey, new HomeAdvListener(this), false);
        }
    }

    public void handlePandaResponse(int pullCode, Response_1012 response, LoadOptions options) {
        // A refresh skips this root pass entirely but still runs the ad list pass below.
        if (response != null && !isRefresh) {
            if (response.pandaRootInfoList != null && !response.pandaRootInfoList.isEmpty()) {
                int pandaRootSize = response.pandaRootInfoList.size();
                for (int i = 0; i < pandaRootSize; i++) {
                    PandaRootInfo pandaRootInfo = response.pandaRootInfoList.get(i);
                    if (pandaRootInfo != null
                            && AdvManager.shouldSkipAdv(context, pandaRootInfo.name,
                            pandaRootInfo.version)) {
                        if (callback != null) {
                            // The entry's id is appended straight onto pandaRootPath with no
                            // separator added.
                            String pandaRootFilePath = pandaRootPath + pandaRootInfo.iD;
                            File file = new File(pandaRootFilePath);
                            AdvManager.AdvResult result = owner.new AdvResult();
                            result.rootInfo = pandaRootInfo;
                            // A missing, non-regular or empty file counts as absent. In that case
                            // the download starts and the callback gets a null file name;
                            // otherwise it gets the cached path.
                            if (!file.exists() || !file.isFile() || file.length() <= 0) {
                                owner.downLoadADPic(pandaRootFilePath, pandaRootInfo.imgSrc);
                                callback.onAdvResult(true, null, 0, result, null);
                            } else
                                callback.onAdvResult(true, pandaRootFilePath, 0, result, null);
                        }
                        // The loop breaks at the first accepted entry even when there is no
                        // callback, so at most one root entry is handled.
                        break;
                    }
                }
            }
        }

        if (response != null && response.pandaAdvInfoList != null && !response.pandaAdvInfoList.isEmpty()) {
            AdItem lastAdItem = AdvCache.loadValidAdv();
            // The list is rebuilt when there is no valid cached item, or the cached item's type
            // differs from the stored ad image string, or the list differs from the cached list,
            // or the cached item's file (its description) no longer exists.
            if (lastAdItem == null || !lastAdItem.type.equalsIgnoreCase(
                    AppUtil.getAdImageStr()) || !owner
                    .isSameAsCached(response.pandaAdvInfoList)
                    || !new File(lastAdItem.description).exists()) {
                AdvCache.saveAdvList(response.pandaAdvInfoList, advPath);
                // Both branches below download each non-null item's image. The date test only
                // decides which item's type becomes the stored ad image string.
                ArrayList<AdItem> advItems = (ArrayList<AdItem>) owner.toAdvItems(response.pandaAdvInfoList, advPath);
                int advSize = advItems.size();
                for (int i = 0; i < advSize; i++) {
                    AdItem adItem = advItems.get(i);
                    if (adItem != null) {
                        long time = System.currentTimeMillis();
                        // An item is live when it has no key and the current time lies between the
                        // dates parsed from its title and its url, inclusive. If several items are
                        // live, the last one's type is the one stored.
                        if (TextUtils.isEmpty(adItem.key)
                                && AppAdvertPopup.parseDateMillis(adItem.title) <= time
                                && AppAdvertPopup.parseDateMillis(adItem.url) >= time) {
                            owner.downLoadADPic(adItem.description, adItem.type);
                            AppUtil.setAdImageStr(adItem.type);
                        } else
                            owner.downLoadADPic(adItem.description, adItem.type);
                    }
                }
            }
        }
        // close runs on every path through this method, including a null response.
        owner.close();
    }
}
