/*
 * Contract for objects whose alpha can be set from an integer value.
 */
package com.tormelin;

public interface AlphaSettable {
    void setAlpha(int i);
}
