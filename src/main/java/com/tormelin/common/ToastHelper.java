package com.tormelin.common;

/**
 * The toasts of {@link ToastUtils} under the name some callers use.
 */
public class ToastHelper extends ToastUtils {
}
