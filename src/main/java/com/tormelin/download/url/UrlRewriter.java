/*
 * Contract for optional URL transformations that can be switched on or off.
 */
package com.tormelin.download.url;

public interface UrlRewriter
{
    /**
     * 是否启用
     */
    boolean isEnabled();

    /**
     * 重写URL
     */
    String rewrite(String url);
}
