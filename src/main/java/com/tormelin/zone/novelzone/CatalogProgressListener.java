/*
 * Copies download progress reports into the catalog's progress field, which
 * ChapterCatalog.getStatusCode then returns.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.download.DownloadHelper;

class CatalogProgressListener implements DownloadHelper.ResultCallback2 {
	
	CatalogProgressListener(ChapterCatalog catalog) {
		this.catalog = catalog;
	}
	
	final ChapterCatalog catalog;

	@Override
	public void onProgress(int progress) {
		catalog.progress = progress;
	}
	
}
