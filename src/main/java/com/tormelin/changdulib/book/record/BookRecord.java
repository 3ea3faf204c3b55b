package com.tormelin.changdulib.book.record;

/**
 * A reading record (history, bookmark or note) that an online audio book is opened from.
 */
public interface BookRecord {
}
