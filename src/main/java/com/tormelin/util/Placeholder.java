/*
 * Declares an empty public class with no members or behaviour.
 */
package com.tormelin.util;

public class Placeholder {
}
