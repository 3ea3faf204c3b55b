// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a DataSpec, the part of a uri to read. b uri, c body to post, d absolute stream position, e
// position, f length (-1 for all the rest), g cache key, h flags.
package com.google.android.exoplayer2.h;

import android.net.Uri;

public final class l {
    public final Uri b;
    public final byte[] c;
    public final long d;
    public final long e;
    public final long f;
    public final String g;
    public final int h;

    public l(Uri uri, byte[] postBody, long absoluteStreamPosition, long position, long length, String key, int flags) {
        b = uri;
        c = postBody;
        d = absoluteStreamPosition;
        e = position;
        f = length;
        g = key;
        h = flags;
    }
}
