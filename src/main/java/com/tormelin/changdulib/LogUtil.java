package com.tormelin.changdulib;

import com.tormelin.changdulib.util.Logger;

/**
 * Logger under the name that callers in this package use.
 */
public class LogUtil extends Logger {
}
