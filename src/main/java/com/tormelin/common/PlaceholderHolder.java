package com.tormelin.common;

/**
 * just a place holder
 *
 */
class PlaceholderHolder {
}
