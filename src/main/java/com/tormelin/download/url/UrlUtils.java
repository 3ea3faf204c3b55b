package com.tormelin.download.url;

public class UrlUtils
{
    public static boolean isOtherHost(String url)
    {
        return !url.contains(ProxyManager.HOST);
    }

    public static String toHttps(String url)
    {
        if (isOtherHost(url))
        {
            // String.replace swaps every occurrence, not only a leading scheme.
            return url.replace("http://", "https://");
        }
        else
        {
            return url;
        }
    }
}
