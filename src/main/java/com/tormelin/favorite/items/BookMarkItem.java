package com.tormelin.favorite.items;

public class BookMarkItem {
}
