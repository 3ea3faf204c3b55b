package com.ralmetix.widget;

/**
 * Has no members.
 */
class EmptyHolder {
}
