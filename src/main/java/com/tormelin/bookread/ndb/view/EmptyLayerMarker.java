/*
 * Declares a package-private class with no members.
 */
package com.tormelin.bookread.ndb.view;

class EmptyLayerMarker {
}
