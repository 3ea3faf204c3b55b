package com.tormelin.changdulib.data.record;

import com.tormelin.changdulib.book.record.BookRecord;

/**
 * A reading record that the listen-online loader reads its place from.
 */
public interface FavoriteRecord extends BookRecord {
}
