package com.tormelin.mvp;

/**
 * 用于界面无需model的情况
 */
public class NullModel implements Model {
}
