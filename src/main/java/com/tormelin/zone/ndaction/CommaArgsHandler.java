/*
 * Fills an NdAction.ActionUrl from a comma-separated argument string, passing each value through
 * UrlHelper.trimQuotes and choosing which fields to set by how many values there are.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlHelper;

/**
 * 解析以逗号分隔的参数: url[,index][,guid:...]
 */
final class CommaArgsHandler implements NdActionDispatcher.ActionHandler {
    @Override
    public void handle(NdAction.ActionUrl actionUrl, String args) {
        String[] values = TextUtils.split(args, ",");
        if (values != null) {
            // With three or more values, the second is always the index and only the third may
            // carry a case-insensitive "guid:" prefix, whose remainder is stored as guid_bytes;
            // any fourth or later value is ignored.
            if (values.length >= 3) {
                actionUrl.setUrl(UrlHelper.trimQuotes(values[0]));
                actionUrl.setIndex(UrlHelper.trimQuotes(values[1]));
                String nextChapterKey = UrlHelper.trimQuotes(values[2]);
                if (!TextUtils.isEmpty(nextChapterKey) && nextChapterKey.toLowerCase().startsWith("guid:")) {
                    actionUrl.putParam("guid_bytes", nextChapterKey.substring("guid:".length()));
                }
            } else if (values.length >= 2) {
                actionUrl.setUrl(UrlHelper.trimQuotes(values[0]));
                String index = UrlHelper.trimQuotes(values[1]);
                if (!TextUtils.isEmpty(index) && index.toLowerCase().startsWith("guid:")) {
                    actionUrl.putParam("guid_bytes", index.substring("guid:".length()));
                } else {
                    actionUrl.setIndex(index);
                }
            } else if (values.length >= 1) {
                actionUrl.setUrl(UrlHelper.trimQuotes(values[0]));
            }
        }
    }
}
