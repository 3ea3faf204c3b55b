/*
 * Declares a nested callback interface whose single method returns a boolean.
 */
package com.tormelin.util.navbar;

public class NavBarCallbacks {
    public interface Checker{
        boolean initTopBar();
    }
}
