/*
 * Declares no members and has no state or behavior of its own.
 */
package com.ximalaya.ting.android.download;

class EmptyHolder {
}
