/*
 * TextView that reads the non-namespaced boolean XML attribute "book_name" and exposes it through
 * getBookName. When the view is built from code without attributes, the value is false.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DeclareTextView extends TextView {

	private boolean bookName;
	
	public DeclareTextView(Context context) {
		this(context, null);
	}

	public DeclareTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		bookName = attrs != null && attrs.getAttributeBooleanValue(null, "book_name", false);
	}

	public boolean getBookName() {
		return bookName;
	}
}
