/*
 * Chains several rewriters into one, so callers see a single UrlRewriter.
 */
package com.tormelin.download.url;

final class CompositeUrlRewriter implements UrlRewriter
{
    final UrlRewriter[] rewriters;

    CompositeUrlRewriter(UrlRewriter[] rewriters)
    {
        this.rewriters = rewriters;
    }

    @Override
    public boolean isEnabled()
    {
        // True as soon as any child is enabled, and an empty array yields false.
        boolean result = false;
        for (UrlRewriter rewriter : rewriters)
        {
            if (rewriter.isEnabled())
            {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public String rewrite(String url)
    {
        // Enabled children run in array order, and each one receives the previous output. Disabled
        // ones are skipped, so with none enabled the input comes back unchanged.
        String result = url;
        for (UrlRewriter rewriter : rewriters)
        {
            if (rewriter.isEnabled())
            {
                result = rewriter.rewrite(result);
            }
        }
        return result;
    }
}
