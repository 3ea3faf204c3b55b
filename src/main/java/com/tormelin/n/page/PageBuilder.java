/*
 * Builds the PageSet of page locations for one chapter item within viewport bounds, taking a
 * cancellation hook and an int head.
 */
package com.tormelin.n.page;

import com.tormelin.page.flip.Cancellable;
import com.tormelin.page.view.Viewport;

public interface PageBuilder<C extends PageItem, P extends PageLocation, DP extends Viewport> {

	PageSet<P> build(C chapter, DP bounds, Cancellable cancellable, int head);

}
