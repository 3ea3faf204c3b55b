package com.tormelin.changdulib.util;

/**
 * String checks of version texts; the same as StringUtils.
 */
public class VersionUtils extends StringUtils {
}
