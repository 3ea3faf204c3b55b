// Stand-in for an item that the Ximalaya track downloader (short names a.c.a) reports to a load
// listener; the listener reads nothing from it.
package com.ximalaya.ting.android.a.c;

public class a_2 {
}
