package com.tormelin.changdulib.book.record;

public interface BookRecord {
}
