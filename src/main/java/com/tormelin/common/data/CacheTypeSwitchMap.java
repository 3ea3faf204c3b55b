/*
 * Declares an empty package-private class with no members.
 */
package com.tormelin.common.data;

class CacheTypeSwitchMap {
}
