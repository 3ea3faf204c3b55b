package com.tormelin.n.page;

public interface TextResolver<T extends PageItem> {
	String resolve(T chapter, String text);

	String resolve(String text);
}
