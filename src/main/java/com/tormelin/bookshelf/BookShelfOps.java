package com.tormelin.bookshelf;

public class BookShelfOps {
}
