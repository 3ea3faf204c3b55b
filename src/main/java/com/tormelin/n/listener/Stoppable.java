/*
 * A single stop() hook, which PageProvider extends.
 */
package com.tormelin.n.listener;

public interface Stoppable {
	void stop();
}
