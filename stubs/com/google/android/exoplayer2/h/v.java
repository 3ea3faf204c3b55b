// Stand-in for the media player library under its short names (com.google.android.exoplayer2): an HttpDataSource; its factory a_2 makes one with b() (and c() as a DataSource).
package com.google.android.exoplayer2.h;

public interface v extends i {

    interface a_2 extends i.a_2 {
        v b();
    }
}
