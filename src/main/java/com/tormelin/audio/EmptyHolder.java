/*
 * A final class with no declared members, so it holds no state or behaviour.
 */
package com.tormelin.audio;

public final class EmptyHolder {
}
