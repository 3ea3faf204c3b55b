/*
 * Ad platforms a provider can be asked to create or show ads for.
 */
package com.tormelin.ads;

public enum AdPlatform {
    TENCENT,
    BAIDU,
    ADMOB,
    FACEBOOK
}
