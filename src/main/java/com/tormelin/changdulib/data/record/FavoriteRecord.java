package com.tormelin.changdulib.data.record;

public interface FavoriteRecord extends com.tormelin.changdulib.book.record.BookRecord {
}
