/*
 * Actions the browser screen implements: exit, refresh, share the current game, open the info page
 * and share given content with a chosen target.
 */
package com.tormelin.zone.xwebview;

public interface XBrowserCallback {
    void onExit();

    void onRefresh();

    void onShare();

    void onInfo();

    /**
     * 分享
     *
     * @param imageUrl    分享图片地址
     * @param title       标题
     * @param content     内容
     * @param targetUrl   点击后跳转网址
     * @param targetClass 分享目标
     */
    void onShareContent(String imageUrl, String title, String content, String targetUrl, String targetClass);

}
