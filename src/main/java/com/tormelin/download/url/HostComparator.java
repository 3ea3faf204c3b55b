/*
 * Orders request parameters as plain strings for request signing.
 */
package com.tormelin.download.url;

import java.util.Comparator;

class HostComparator implements Comparator
{
    final ProxyManager outer;

    HostComparator(ProxyManager proxyManager)
    {
        outer = proxyManager;
    }

    @Override
    public int compare(Object object1, Object object2)
    {
        // Both arguments must be Strings, or the casts throw ClassCastException. A null first
        // argument throws NullPointerException in compareTo.
        String hp1 = (String) object1;
        String hp2 = (String) object2;
        return compareStrings(hp1, hp2);
    }

    public int compareStrings(String hostAndPort1, String hostAndPort2)
    {
        return hostAndPort1.compareTo(hostAndPort2);
    }
}
