/*
 * Takes a touch position and MotionEvent action, returning whether it was handled.
 */
package com.tormelin.bookread.text.readfile;

public interface TouchListener {

	public boolean onTouch(float x, float y, int action);

}
