/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tormelin.bookread.ndb.ui;

class Placeholder {
}
