// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a DefaultLoadControl. The platform player behind f_2 buffers by itself.
package com.google.android.exoplayer2;

public final class d_2 {
}
