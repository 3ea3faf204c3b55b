// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a DefaultDataSourceFactory. Its sources read a file uri or a plain path from the file, and any
// other uri through the base factory's source.
package com.google.android.exoplayer2.h;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public final class q implements i.a_2 {

    private final i.a_2 baseFactory;

    public q(Context context, ad<? super i> listener, i.a_2 baseFactory) {
        this.baseFactory = baseFactory;
    }

    @Override
    public i c() {
        return new i() {
            private i source;

            @Override
            public long a(l dataSpec) throws IOException {
                String scheme = dataSpec.b.getScheme();
                source = scheme == null || "file".equals(scheme) ? new t() : baseFactory.c();
                return source.a(dataSpec);
            }

            @Override
            public int a(byte[] buffer, int offset, int readLength) throws IOException {
                return source.a(buffer, offset, readLength);
            }

            @Override
            public Uri a() {
                return source == null ? null : source.a();
            }

            @Override
            public void d() throws IOException {
                if (source != null) {
                    try {
                        source.d();
                    } finally {
                        source = null;
                    }
                }
            }
        };
    }
}
