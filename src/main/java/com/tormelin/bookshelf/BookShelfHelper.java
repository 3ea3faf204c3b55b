package com.tormelin.bookshelf;

public class BookShelfHelper {
}
