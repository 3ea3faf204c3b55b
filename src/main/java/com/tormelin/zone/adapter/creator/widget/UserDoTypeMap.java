/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.tormelin.zone.adapter.creator.widget;

public class UserDoTypeMap {
}
