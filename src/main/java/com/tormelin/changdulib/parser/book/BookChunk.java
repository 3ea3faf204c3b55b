package com.tormelin.changdulib.parser.book;

public class BookChunk {
}
