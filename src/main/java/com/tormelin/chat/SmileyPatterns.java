package com.tormelin.chat;

import java.util.regex.Pattern;

/**
 * Patterns for text in chat and comments.
 */
public class SmileyPatterns {

	/** A web address: http(s):// or www. and what follows up to a space or a bracket. */
	public static final Pattern URL_PATTERN = Pattern.compile("(?:https?://|www\\.)[^\\s\\[\\]<>\"]+",
			Pattern.CASE_INSENSITIVE);
}
