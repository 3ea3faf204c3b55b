/*
 * A class with no fields or methods.
 */
package com.tormelin.zone.adapter.creator;

class EmptyHolder
{
}
