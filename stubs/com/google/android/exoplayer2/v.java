// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a Timeline (none is reported here).
package com.google.android.exoplayer2;

public final class v {
}
