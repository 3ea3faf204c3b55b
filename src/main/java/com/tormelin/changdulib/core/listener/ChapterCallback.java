package com.tormelin.changdulib.core.listener;

public interface ChapterCallback {
}
