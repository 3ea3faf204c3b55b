/*
 * Uses the same string ordering as HostComparator when signing the proxy-address request. Whole
 * "key=value&" entries are compared lexicographically, so the order follows the key names.
 */
package com.tormelin.download.url;

import java.util.Comparator;

class KeyComparator implements Comparator
{
    final ProxyManager outer;

    KeyComparator(ProxyManager proxyManager)
    {
        outer = proxyManager;
    }

    @Override
    public int compare(Object object1, Object object2)
    {
        String hp1 = (String) object1;
        String hp2 = (String) object2;
        return compareStrings(hp1, hp2);
    }

    public int compareStrings(String s1, String s2)
    {
        return s1.compareTo(s2);
    }
}
