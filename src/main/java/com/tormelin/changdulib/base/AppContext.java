package com.tormelin.changdulib.base;

/**
 * The library's AppContext under the package name the application sets it up through.
 */
public class AppContext extends com.tormelin.changdulib.app.AppContext {
}
