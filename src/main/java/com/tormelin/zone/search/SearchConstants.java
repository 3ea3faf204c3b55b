/*
 * Holds the shared key name "keyword" used to pass a search keyword.
 */
package com.tormelin.zone.search;

public interface SearchConstants {
	static final String KEYWORD = "keyword";
}
