/*
 * Plain holder for one cached record: a label, its key and a timestamp.
 */
package com.tormelin.favorite;

public class FavoriteRecord {
	public String label;
	public String key;
	public long timestamp;
}
