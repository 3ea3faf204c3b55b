// Stand-in for the Umeng share SDK's platforms, each with the name that a share board shows.
package com.umeng.socialize;

public enum SHARE_MEDIA {
    SINA("Weibo"),
    TENCENT("Tencent Weibo"),
    QQ("QQ"),
    QZONE("Qzone"),
    WEIXIN("WeChat"),
    WEIXIN_CIRCLE("WeChat Moments"),
    FACEBOOK("Facebook"),
    TWITTER("Twitter");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    /** The platform's name as a user reads it. */
    public String getName() {
        return name;
    }
}
