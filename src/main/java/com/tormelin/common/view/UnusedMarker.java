/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tormelin.common.view;

class UnusedMarker {
}
