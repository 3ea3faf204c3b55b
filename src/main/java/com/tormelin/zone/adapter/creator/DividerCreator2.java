/*
 * Declares an empty package-private class with no members.
 */
package com.tormelin.zone.adapter.creator;

class DividerCreator2 {
}
