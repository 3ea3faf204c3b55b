package com.tormelin.changdulib.book.record;

public interface ReadRecord extends com.tormelin.changdulib.core.listener.ChapterCallback {
}
