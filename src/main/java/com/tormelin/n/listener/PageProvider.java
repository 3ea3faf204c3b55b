/*
 * Supplies the previous, current and next page renderers, and stop() ends the provider.
 */
package com.tormelin.n.listener;

import com.tormelin.page.view.PageRenderer;

public interface PageProvider extends Stoppable {

	@Override
	void stop();

	PageRenderer getPreviousSource();

	PageRenderer getNextSource();

	PageRenderer getCurrentSource();

}
