/*
 * Opens XimalayaCategoriesActivity, XimalayaRanksActivity or XimalayaTagsActivity, chosen by the
 * type parameter of the action URL. In each case attrs is passed as the category and title as the
 * category name. The URL text is parsed as a query string. An empty attrs shows a toast instead,
 * and a type outside 1 to 3 does nothing. Both entry points return 0.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.realvoice.ximalaya.XimalayaCategoriesActivity;
import com.tormelin.realvoice.ximalaya.XimalayaRanksActivity;
import com.tormelin.realvoice.ximalaya.XimalayaTagsActivity;

/**
 * 跳转到喜马拉雅Category
 *
 */
public class ToXimalayaCategory extends NdAction {

    @Override
    protected int handleWithoutView(ActionUrl action,
                                    NdActionHandler handler, boolean isSync) {
        // Runs the same path with no WebView. handleInWebView uses neither the view nor the
        // handler.
        return this.handleInWebView(null, action, handler);
    }

    @Override
    protected int handleInWebView(WebView webView, ActionUrl action,
                                  NdActionHandler handler) {
        // Reads getUrl() rather than the raw action, and no base handleInWebView call is made
        // first.
        Uri paraUri = Uri.parse("http://www.baidu.com?" + action.getUrl());
        String attrs = Uri.decode(paraUri.getQueryParameter("attrs"));

        String type = paraUri.getQueryParameter("type"); //标识要跳转的页面 1 分类；2 排行榜；3 标签
        String title = paraUri.getQueryParameter("title");

        if (!TextUtils.isEmpty(attrs)) {// 如果不是空，跳转
            // For type=2&attrs=5, the ranks screen opens with category 5. Any type other than 1, 2
            // or 3 falls through with no screen and no toast.
            if (TextUtils.equals(type, "1")) {// 跳转到分类
                Intent intent = new Intent(getActivity(), XimalayaCategoriesActivity.class);
                intent.putExtra("category", attrs);
                intent.putExtra("category_name", title);
                getActivity().startActivity(intent);
            } else if (TextUtils.equals(type, "2")) {// 跳转到排行榜
                Intent intent = new Intent(getActivity(), XimalayaRanksActivity.class);
                intent.putExtra("category", attrs);
                intent.putExtra("category_name", title);
                getActivity().startActivity(intent);
            } else if (TextUtils.equals(type, "3")) {// 跳转到标签
                Intent intent = new Intent(getActivity(), XimalayaTagsActivity.class);
                intent.putExtra("category", attrs);
                intent.putExtra("category_name", title);
                getActivity().startActivity(intent);
            }
        } else {
            com.tormelin.common.ToastUtils.showResShort(R.string.ximalaya_attrs_empty);
        }
        return 0;
    }

    @Override
    public String getActionName() {
        return "toximalayacategory";
    }

}
