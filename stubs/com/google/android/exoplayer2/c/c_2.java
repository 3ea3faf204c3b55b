// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a DefaultExtractorsFactory. The platform player behind f_2 reads the container itself.
package com.google.android.exoplayer2.c;

public final class c_2 {
}
