/*
 * Lets a renderer poll whether the task driving its render was cancelled.
 */
package com.tormelin.page.flip;

public interface Cancellable {
    boolean isCancelled();
}
