package com.tormelin.changdulib.book.record;

import com.tormelin.changdulib.core.listener.ChapterCallback;

/**
 * A reading record (history, bookmark or note) that an online book is opened from.
 */
public interface ReadRecord extends ChapterCallback {
}
