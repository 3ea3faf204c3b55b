/*
 * Receives a ProtocolData.Response_1012 for the home splash ad and, based on its content, asks the
 * owner held by PandaInfoPullListener to fetch images. onPulled casts the result and forwards it
 * to onAdvDataLoaded, and load errors are ignored. The context, owner, pandaRootPath and advPath
 * all come from the PandaInfoPullListener given at construction.
 */
package com.tormelin.home;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;

/**
 * Listener for home page advertisement (Panda) loading.
 *
 * <p>On success, downloads the image of the first root info that passes the check via
 * {@link AdvManager#startPandaDownload}; without root infos, saves the advertisement list
 * and downloads the image of every item.
 */
class HomeAdvListener implements PullListener
{
    final PandaInfoPullListener pandaAdvInfoLoaded;

    HomeAdvListener(PandaInfoPullListener pandaAdvInfoLoaded)
    {
        this.pandaAdvInfoLoaded = pandaAdvInfoLoaded;
    }

    @Override
    public void onPulled(int dataType, Object result, NetDataLoader.LoadOptions loadOptions)
    {
        // Any other result type throws ClassCastException here.
        onAdvDataLoaded(dataType, (ProtocolData.Response_1012) result, loadOptions);
    }

    @Override
    public void onError(int dataType, int errorCode, NetDataLoader.LoadOptions loadOptions)
    {
    }

    public void onAdvDataLoaded(int pType, ProtocolData.Response_1012 result, NetDataLoader.LoadOptions loadOptions)
    {
        if (result == null)
        {
            return;
        }

        // When root infos exist the ad list is not looked at, even if no root info passes and
        // nothing is requested.
        if (result.pandaRootInfoList != null && !result.pandaRootInfoList.isEmpty())
        {
            int size = result.pandaRootInfoList.size();
            for (int i = 0; i < size; i++)
            {
                ProtocolData.PandaRootInfo info = result.pandaRootInfoList.get(i);
                if (info == null)
                {
                    continue;
                }

                boolean skip = AdvManager.shouldSkipAdv(pandaAdvInfoLoaded.context, info.name, info.version);
                if (skip)
                {
                    // The root image target is pandaRootPath followed by the info's iD, and the
                    // loop stops at the first match.
                    pandaAdvInfoLoaded.owner.downLoadADPic(pandaAdvInfoLoaded.pandaRootPath + info.iD, info.imgSrc);
                    return;
                }
            }
        }
        else if (result.pandaAdvInfoList != null && !result.pandaAdvInfoList.isEmpty())
        {
            // The stored imgPath values use the same advPath format that toAdvItems receives, so
            // the saved entries and the requested images share paths.
            AdvCache.saveAdvList(result.pandaAdvInfoList, pandaAdvInfoLoaded.advPath);

            ArrayList<AdItem> list = (ArrayList<AdItem>) pandaAdvInfoLoaded.owner.toAdvItems(result.pandaAdvInfoList, pandaAdvInfoLoaded.advPath);
            for (int i = 0; i < list.size(); i++)
            {
                AdItem item = list.get(i);
                if (item != null)
                {
                    long now = System.currentTimeMillis();
                    // title and url are read as begin and end time strings. An in-window item also
                    // has its type recorded with AppUtil.setAdImageStr, while every item has its
                    // image requested either way.
                    if (AppAdvertPopup.parseDateMillis(item.title) <= now
                            &&
                            AppAdvertPopup.parseDateMillis(item.url) >= now)
                    {
                        pandaAdvInfoLoaded.owner.downLoadADPic(item.description, item.type);
                        AppUtil.setAdImageStr(item.type);
                    }
                    else
                    {
                        pandaAdvInfoLoaded.owner.downLoadADPic(item.description, item.type);
                    }
                }
            }
        }
    }
}
