/*
 * Cache event listener that ExoVoicePlayer hands to its cache data source factory; cached-byte
 * reads trigger nothing.
 */
package com.tormelin.realvoice;

class BandwidthListener implements com.google.android.exoplayer2.upstream.cache.CacheDataSource.EventListener {

	final ExoVoicePlayer owner;

	BandwidthListener(ExoVoicePlayer owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead) {
		
	}

}
