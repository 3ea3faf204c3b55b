/*
 * Lets callers name StatusBarTrustee's visibility listener through this class.
 */
package com.tormelin.common;

/**
 * Names the listener that StatusBarTrustee tells when its bars show or hide.
 */
public class ViewVisibilityHelper {

	public interface ViewVisibilityListener extends StatusBarTrustee.ViewVisibilityListener {
	}
}
