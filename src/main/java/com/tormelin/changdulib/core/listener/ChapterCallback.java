package com.tormelin.changdulib.core.listener;

/**
 * The reading record that an online chapter load hands on to the reader (it opens at the record's
 * place). FavoriteItem and its bookmark and note subclasses are such records.
 */
public interface ChapterCallback {
}
