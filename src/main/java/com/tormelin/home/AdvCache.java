/*
 * Persists splash ad entries from the server as one JSON array string through AppUtil.setAdInfo,
 * and later reads that string back to pick a single ad inside its time window. saveAdvList turns
 * each ProtocolData.PandaAdvInfo into a JSON object with a per-index local image path.
 * loadValidAdv parses the stored string, filters entries by begin and end time and maps the fields
 * onto an AdItem. The JSON key names are the only link between the two methods, so they must stay
 * in step.
 */
package com.tormelin.home;

import android.text.TextUtils;

import com.tormelin.ads.GdsViewFactory;
import com.tormelin.ads.NoAdProvider;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvCache
{

    /**
     * advImage is a format string with one %d, such as AdvPaths.ADV_IMG_FORMAT; entry 2 gets that
     * path with 2 in place of %d. The index is the source list index, so skipped entries leave
     * gaps in the numbering.
     */
    public  static void saveAdvList(ArrayList<ProtocolData.PandaAdvInfo> pandaAdvInfoList, String advImage)
    {
        ArrayList<Object> infoList1 = new ArrayList<Object>();

        JSONArray infoList = new JSONArray();
        for (int i = 0; i < pandaAdvInfoList.size(); i++)
        {
            JSONObject obj = new JSONObject();
            try
            {
                // Entries carrying a gdsId are dropped while the provider is a NoAdProvider.
                if (!TextUtils.isEmpty(pandaAdvInfoList.get(i).gdsId)
                        &&
                        GdsViewFactory.getProvider() instanceof NoAdProvider)
                {
                    continue;
                }
                obj.put("beginTime", pandaAdvInfoList.get(i).beginTime);
                obj.put("endTime", pandaAdvInfoList.get(i).endTime);
                obj.put("duration", pandaAdvInfoList.get(i).duration);
                obj.put("href", pandaAdvInfoList.get(i).href);// imagepath
                obj.put("imgSrc", pandaAdvInfoList.get(i).imgSrc);// type
                obj.put("imgPath", String.format(advImage, i));// description
                obj.put("id", pandaAdvInfoList.get(i).id);// time
                obj.put("isFllScreen", pandaAdvInfoList.get(i).isFllScreen);// level
                obj.put("splashId", pandaAdvInfoList.get(i).gdsId);// key
                obj.put("ShowTimes", pandaAdvInfoList.get(i).showTimes);// sort
                infoList.put(obj);
            }
            catch (JSONException e)
            {
                // A JSON failure drops only this entry, and the loop goes on.
                e.printStackTrace();
            }
        }

        try
        {
            // The objects are joined by hand, each followed by a comma that is cut before the
            // closing bracket. With no entries, content stays "[" with no comma, so setAdInfo is
            // not called and nothing is stored.
            String content = "[";
            for (int i = 0; i < infoList.length(); i ++)
            {
                content += infoList.getString(i)+",";
            }

            if(content.indexOf(",") >= 0)
            {
                AppUtil.setAdInfo(content.substring(0,content.length()-1) + "]");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static AdItem loadValidAdv()
    {
        AdItem item = null;

        String info = AppUtil.getAdInfo();

        if(TextUtils.isEmpty(info))
        {
            return item;
        }
        try
        {
            JSONArray infoList = new JSONArray(info);
            for (int i = 0; i < infoList.length(); i++)
            {
                JSONObject jo = (JSONObject) infoList.get(i);
                long now = System.currentTimeMillis();
                // parseDateMillis yields 0 for an unparseable value, so a bad begin time passes
                // this check and a bad end time always rejects the entry.
                if (AppAdvertPopup.parseDateMillis(jo.getString("beginTime")) > now
                        ||
                        AppAdvertPopup.parseDateMillis(jo.getString("endTime")) < now)
                {
                    continue;//忽略非正常的广告
                }
                // AdItem fields hold the saved values under other names: title and url carry the
                // begin and end times, description the local image path, type the image source and
                // imagePath the href.
                item = new AdItem();
                item.title = jo.getString("beginTime");//title
                item.url = jo.getString("endTime");//url
                item.position = jo.getInt("duration");//tag (int)
                item.imagePath = jo.getString("href");//imagepath
                item.type = jo.getString("imgSrc");//type
                item.description = jo.getString("imgPath");//description
                item.startTime = jo.getLong("id");//time
                item.level = jo.getInt("isFllScreen");//level
                item.key = jo.getString("splashId");//key
                item.sortOrder = jo.getInt("ShowTimes");//sort order

                //因为是单图 所以只获取一个可用的即可
                if(TextUtils.isEmpty(item.key))
                    break;
                // The loop returns the first in-window entry whose splashId is empty. An entry
                // with a splashId is discarded and the search continues, so the result is null
                // when no entry qualifies.
                item = null;
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            // A missing key or bad value partway through the mapping would leave a half-filled
            // item, so the item is reset to null.
            item = null;
        }

        return item;
    }

}
