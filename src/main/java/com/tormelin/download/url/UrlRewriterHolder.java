/*
 * Supplies one process-wide rewriter, created once under the class lock. It wraps the ProxyManager
 * singleton in a composite so that more rewriters can be chained.
 */
package com.tormelin.download.url;

public class UrlRewriterHolder
{
    static UrlRewriter defaultRewriter = null;

    public static UrlRewriter combine(UrlRewriter... rewriters)
    {
        return new CompositeUrlRewriter(rewriters);
    }

    public static UrlRewriter getDefault()
    {
        synchronized (UrlRewriterHolder.class)
        {
            if (defaultRewriter == null)
            {
                defaultRewriter = combine(ProxyManager.getInstance());
            }
        }

        return defaultRewriter;
    }
}
