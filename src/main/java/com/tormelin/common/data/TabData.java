package com.tormelin.common.data;

/**
 * The data shown under one tab; a TabEntry holds it with its flags and key.
 */
public interface TabData {
}
