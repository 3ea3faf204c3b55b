package com.tormelin.util;

/**
 * The resource readers of {@link ResourceUtil2} under the name some callers use.
 */
public class ResourceUtils extends ResourceUtil2 {
}
