package com.tormelin.changdulib.util;

/**
 * PhoneStateUtil under the name activities use.
 */
public class PhoneStateRegistrar extends PhoneStateUtil {
}
