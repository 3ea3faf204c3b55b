package com.tormelin.favorite.items;

public class Bookmark {
}
