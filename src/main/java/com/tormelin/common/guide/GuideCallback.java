/*
 * Declares two hooks for a guide: start it, and show or hide it.
 */
package com.tormelin.common.guide;

public interface GuideCallback {
	void start();
	void setVisible(boolean visible);
}
